/*
 * Base activity that routes permission results to the PermissionsApply instance when one exists,
 * and otherwise to the parent activity's default handling.
 */
package com.tools.permissions;

import com.ixnedex.LibBaseActivity;

/**
 * Describe：权限处理基类
 */

public abstract class ActivityRoot extends LibBaseActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsApply apply = PermissionsApply.getPermissionsApply();
        //如果权限代理类不为空，则用权限代理类对结果进行操作
        if (apply != null) {
            apply.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
