package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether WeChat is installed, so that sharing to it can be offered.
 */
public class IsInstallWeixinUtils {
    private static final String WECHAT = "com.tencent.mm";

    public static boolean isWxAppInstalledAndSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
