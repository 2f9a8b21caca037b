/*
 * Reports whether the Play Store package is installed by asking the package manager for its info;
 * a lookup failure means it is not installed.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app store is installed on the phone.
 */
public class AppStoreIsinstalled {
    public static final String GOOGLE_PLAY = "com.android.vending";

    public static boolean isGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
