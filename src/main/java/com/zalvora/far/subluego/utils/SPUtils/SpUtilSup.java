package com.zalvora.far.subluego.utils.SPUtils;

import android.text.TextUtils;

import com.zalvora.far.subluego.app.BaseApplication;

/**
 * Typed reads of the values the app stores through SPUtil.
 */
public class SpUtilSup {

    /** The logged-in user's id ("userId"), or "" when nobody is logged in. */
    public static String getUid() {
        return (String) SPUtil.get(BaseApplication.getInstance(), "userId", "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUid());
    }

    /** Depth shown in feet ("depthunit" is "255"), otherwise in metres. */
    public static boolean isDeepFt() {
        return "255".equals(SPUtil.get(BaseApplication.getInstance(), "depthunit", "0"));
    }

    /** Temperature shown in Fahrenheit ("tempunit" is "255"), otherwise in Celsius. */
    public static boolean isTempF() {
        return "255".equals(SPUtil.get(BaseApplication.getInstance(), "tempunit", "0"));
    }
}
