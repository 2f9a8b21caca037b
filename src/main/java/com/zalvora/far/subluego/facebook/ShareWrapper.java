/*
 * Shares a single bitmap to Facebook through the SDK's ShareDialog, with one overload for an
 * Activity host and one for a Fragment host that follow the same steps. Each call checks that the
 * Facebook app is present, wraps the bitmap in a one-photo SharePhotoContent, and attaches a
 * result callback only when a CallbackManager is supplied. The caller's callback is used if given;
 * otherwise a default one logs the outcome and toasts on success. The dialog opens only if the SDK
 * reports it can show this content; otherwise the user is asked to check their Facebook login.
 */
package com.zalvora.far.subluego.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evvotec.AppConfigHelper;

/**
 *
 * Facebook分享辅助工具类
 */
public class ShareWrapper {

    String TAG = ShareWrapper.class.getSimpleName();

    public void sharePhoto(Activity activity, Bitmap bitmap, CallbackManager mCallbackManager, FacebookCallback<Sharer.Result> facebookCallback) {
        // Returns before building any content when the Facebook package is missing, so no dialog
        // is created.
        if (!AppConfigHelper.isPackageExistedFacebook()) {
            ToastUtil.showToast(activity, R.string.checkFacebookIfInstall);
            return;
        }

        // The content holds exactly one photo, built from the given bitmap.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent shareContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        // The dialog is bound to the activity, which must forward onActivityResult to the same
        // CallbackManager for the registered callback to run.
        ShareDialog shareDialog = new ShareDialog(activity);

        // Without a CallbackManager no callback is registered; the share still proceeds but its
        // outcome is not reported to any code.
        if (mCallbackManager != null) {
            if (facebookCallback != null) {
                shareDialog.registerCallback(mCallbackManager, facebookCallback);
            } else {
                //facebookCallback = null时提供默认的回调监听
                shareDialog.registerCallback(mCallbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Log.i(TAG, "onSuccess: ");
                                // The success toast uses the application instance, not the
                                // activity passed in.
                                ToastUtil.showToast(BaseApplication.getInstance(), R.string.shareSuccess);
                            }

                            @Override
                            public void onCancel() {
                                Log.i(TAG, "onCancel: ");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                // Errors and cancels are only logged; the user sees no message for
                                // them.
                                Log.i(TAG, "onError: ");
                            }
                        });
            }
        }

        // Logs the canShow result; the same check is evaluated again just below.
        Log.i(TAG, "sharePhoto: " + shareDialog.canShow(shareContent));

        // When canShow is false the SDK has no way to present this photo content, and the toast
        // asks the user to check their login instead.
        if (shareDialog.canShow(shareContent)) {
            shareDialog.show(shareContent);
        } else {
            ToastUtil.showToast(activity, R.string.checkFacebookIfLogin);
        }
    }

    /**
     * Same flow as the Activity overload, but toasts use the fragment's context and the dialog is
     * bound to the fragment, so the share result comes back through the fragment's
     * onActivityResult.
     */
    public void sharePhoto(Fragment fragment, Bitmap bitmap, CallbackManager mCallbackManager, FacebookCallback<Sharer.Result> facebookCallback) {
        if (!AppConfigHelper.isPackageExistedFacebook()) {
            // getContext is null once the fragment is detached, so this overload expects an
            // attached fragment.
            ToastUtil.showToast(fragment.getContext(), R.string.checkFacebookIfInstall);
            return;
        }

        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent shareContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        ShareDialog shareDialog = new ShareDialog(fragment);

        if (mCallbackManager != null) {
            if (facebookCallback != null) {
                shareDialog.registerCallback(mCallbackManager, facebookCallback);
            } else {
                //facebookCallback = null时提供默认的回调监听
                shareDialog.registerCallback(mCallbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Log.i(TAG, "onSuccess: ");
                                ToastUtil.showToast(BaseApplication.getInstance(), R.string.shareSuccess);
                            }

                            @Override
                            public void onCancel() {
                                Log.i(TAG, "onCancel: ");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                // Unlike the Activity overload, the error's message is included in
                                // the log.
                                Log.i(TAG, "onError: " + error.getMessage());
                            }
                        });
            }
        }

        // Unlike the Activity overload, canShow is not logged before this check.
        if (shareDialog.canShow(shareContent)) {
            shareDialog.show(shareContent);
        } else {
            ToastUtil.showToast(fragment.getContext(), R.string.checkFacebookIfLogin);
        }
    }


}
