package com.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;

import cn.jpush.android.api.JPushInterface;

/**
 * Registration with the push service: consent and start (only after the user agreed to the
 * policy), and the logged-in user's id as the alias pushes are addressed to.
 */
public class JHelper {
    private static int sSequence;

    public static void setAuth() {
        JPushInterface.setAuth(BaseApplication.getInstance(), true);
    }

    public static void init() {
        JPushInterface.init(BaseApplication.getInstance());
    }

    /** Registers the logged-in user's id as the alias; nobody logged in registers nothing. */
    public static void setAlias(Context context) {
        String uid = SpUtilSup.getUid();
        if (!TextUtils.isEmpty(uid)) {
            JPushInterface.setAlias(context, ++sSequence, uid);
        }
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, ++sSequence);
    }
}
