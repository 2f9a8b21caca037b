/*
 * Logs at verbose level the package name and each permission requested by a fixed application
 * package, or a no-permissions line when none are declared. The activity only supplies the package
 * manager. A missing package is caught and its stack trace printed.
 */
package com.evvotec;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionHelper {

    static String TAG = "PermissionHelper";

    public static void getAppPermissions(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.zalvora.far.subluego", PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            Log.v(TAG, packageInfo.packageName);
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    Log.v(TAG, permissions[i]);
                }
            } else {
                Log.v(TAG, packageInfo.packageName + ": no permissions");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
