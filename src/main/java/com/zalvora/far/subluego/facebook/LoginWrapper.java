/*
 * Wraps the Facebook SDK login for the app's screens. A CallbackManager created per instance
 * receives the login result once the host activity forwards onActivityResult to it, and
 * registerCallback ties a caller's FacebookCallback to that manager. login asks only for the
 * public profile permission, logging out any still-valid token first. Once a token exists,
 * checkFacebookIdExist asks the server whether the Facebook user id is known: a known id signs the
 * user in locally and opens the main screen, and an unknown or phone-less account is sent to phone
 * binding.
 */
package com.zalvora.far.subluego.facebook;

import android.app.Activity;
import android.content.Intent;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.ResponseStatus;
import com.zalvora.far.subluego.network.netSupport.request.ThirdPlatformRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evvotec.Lg;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

/**
 *
 * 共享Facebook登录类
 */
public class LoginWrapper {
    ThirdPlatformRequest mThirdPlatformRequest = new ThirdPlatformRequest();
    String TAG = LoginWrapper.class.getSimpleName();
    public CallbackManager mCallbackManager;
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String APP = "app";

    public LoginWrapper() {
        // Each wrapper owns its own manager, so registerCallback and onActivityResult must be
        // called on the same instance for a login result to reach the callback.
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(mCallbackManager,
                callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult; without it the registered
        // FacebookCallback never fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Logged in means a current token exists and has not expired; a missing or expired token
        // gives false.
        return accessToken != null && !accessToken.isExpired();
    }

    public void login(Activity context) {
        // A valid session is dropped before the new request, so the login starts with no existing
        // token.
        if (isLoggedIn()) {
            Lg.i(TAG, "isLoggedIn = TRUE");
            LoginManager.getInstance().logOut();
        }
        //只申请用户公开的基础信息权限
        LoginManager.getInstance().logInWithReadPermissions(context,
                Arrays.asList(PUBLIC_PROFILE));

    }

    public void logout() {
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void checkFacebookIdExist(AccessToken accessToken, Activity activity) {
        mThirdPlatformRequest.facebookOpenidExist(accessToken.getUserId(), new OnModelCallBack<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtil.showToast(activity, R.string.Login_Successfully);
                // Stores the id returned by the server, then the login time formatted with the
                // device clock in 24-hour, zero-padded form.
                SPUtil.put(activity, "userId", data);
                //登录成功，更新最近登录时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtil.put(activity, "lastLoginTime", sdf.format(date));
                MainActivity.launch(2);
                activity.finish();
                // Closes both the calling activity and any open LoginActivity after the main
                // screen is launched.
                BaseApplication.getInstance().finishActivity(LoginActivity.class);
            }

            /**
             * 请求成功 但返回值为错误时
             * @param baseData 请求回来的返回值实体类
             */
            @Override
            public void onDateError(BaseData baseData) {
                // Only these two codes lead to phone binding, keyed by the Facebook user id; any
                // other error code is ignored here.
                switch (baseData.getMsgCode()) {
                    case ResponseStatus.THIRD_LOGIN_CODE_NO_EXIST:
                    case ResponseStatus.THIRD_LOGIN_CODE_UN_BIND_PHONE:
                        FacebookBindPhoneActivity.launch(accessToken.getUserId());
                        break;
                }
            }
        });
    }

    /**
     * 获取访问授权
     */
    public Set<String> getAccessPermissions() {
        // Requires a current access token; with none, getCurrentAccessToken returns null and this
        // call throws.
        return AccessToken.getCurrentAccessToken().getPermissions();
    }
}
