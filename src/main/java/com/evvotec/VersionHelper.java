/*
 * Checks the server for a newer app version and, if one exists, shows an update prompt that opens
 * a download link. checkVersion must complete with isUpdate true before showDialog does anything,
 * because only that path stores mVersion; otherwise showDialog returns silently. The dialog's
 * confirm action opens the version's URL, or a fallback, in a viewer and then closes all
 * activities.
 */
package com.evvotec;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.Version;
import com.zalvora.far.subluego.network.netSupport.request.OtherRequest;
import com.zalvora.far.subluego.utils.PackageUtils;

public class VersionHelper {
    /**
     * Fallback APK location used when the server gives no URL; a system property can override its
     * host.
     */
    private static final String DEFAULT_APK_URL = "http://" + System.getProperty("subluego.apkHost", "203.0.113.10") + "/app/android/App_V02.apk";

    OtherRequest mOtherRequest = new OtherRequest();
    /**
     * Set only when the server reports a newer version; read by showDialog and updateInCn.
     */
    Version mVersion;
    Activity mActivity;

    public VersionHelper(Activity activity) {
        mActivity = activity;
    }

    public interface OnVersionStatusListener {
        void OnVersionStatus(boolean isUpdate, String versionName);
    }

    public void checkVersion( final OnVersionStatusListener listener) {
        mOtherRequest.getNewAppVersion(new OnModelCallBack<Version>() {
            @Override
            public void onResponse(Version version) {
                // The server version string is parsed as an integer and compared with the
                // installed version code, e.g. installed 12 against "13" reports an update; a
                // non-numeric string throws NumberFormatException inside the callback.
                if (PackageUtils.getVersionCode(BaseApplication.mContext) < Integer.parseInt(version.getVersionNumber())) {
                    mVersion = version;
                    // No version name is passed in the update case; the current name is given only
                    // when the app is already up to date.
                    listener.OnVersionStatus(true, null);
                } else {
                    listener.OnVersionStatus(false, PackageUtils.getVersionName(BaseApplication.mContext));
                }
            }
        });
    }

    public void showDialog(DialogInterface.OnDismissListener dismissListener) {
        if (mVersion == null)
            return;

        PromptDialog mDialog = new PromptDialog(mActivity);
        mDialog.setAnimationEnable(true)
                .setTitleText(mActivity.getString(R.string.prompt));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mActivity.getString(R.string.update_app_info));
        stringBuilder.append("\n1，" + mActivity.getString(R.string.update_app_scanzxing));
        int isForce = mVersion.getIsForce();
        // isForce 0 is optional: a warning dialog with confirm and cancel that can also be
        // dismissed by back or an outside touch.
        if (isForce == 0) {
            mDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING);
            stringBuilder.append("\n2，" + mActivity.getString(R.string.updateInOfficialUrl));
            mDialog.setPositiveListener(mActivity.getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                    updateInCn();
                }
            }).setNegativeListener(mActivity.getResources().getString(R.string.cancel), new PromptDialog.OnNegativeListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                }
            });

            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        } else if (isForce == 1) {
            mDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO);
            stringBuilder.append("\n2，" + mActivity.getString(R.string.updateInOfficialUrl));

            mDialog.setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                    updateInCn();
                }
            });

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }

        // Any other isForce value still shows the dialog with its text, but without the buttons
        // set here.
        mDialog.setContentText(stringBuilder);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    private void updateInGoogle() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.zalvora.far.subluego"));
        intent.setPackage("com.android.vending");

        if(intent.resolveActivity(mActivity.getPackageManager())!=null){
            //存在谷歌商店
            mActivity.startActivity(intent);
        }else{
            //不存在谷歌商店，打开网页
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zalvora.far.subluego"));
            if(intent.resolveActivity(mActivity.getPackageManager())!=null) {
                mActivity.startActivity(intent);
            }
        }

        BaseApplication.getInstance().exitAllActivity();
    }

    private void updateInCn() {
        String url = DEFAULT_APK_URL;

        String tUrl = mVersion.getUrl();
        // A null or empty server URL keeps the fallback.
        if (!TextUtils.isEmpty(tUrl)) {
            url = tUrl;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
        // Every activity is closed right after the download view is launched, in both the optional
        // and the forced case.
        BaseApplication.getInstance().exitAllActivity();
    }
}
