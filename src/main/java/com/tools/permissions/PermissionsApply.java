package com.tools.permissions;

import android.app.Activity;

/**
 * Describe：权限处理代理类。ActivityRoot hands the permission results to the proxy in use, if any;
 * with none in use (nothing in this program puts one in place) the Activity handles them itself.
 */
public abstract class PermissionsApply {

    private static PermissionsApply sPermissionsApply;

    public static PermissionsApply getPermissionsApply() {
        return sPermissionsApply;
    }

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
