/*
 * Static lookups about the device and installed packages, using the application instance's
 * PackageManager or a passed context: a device identifier, a Base64 hash of an app signing
 * certificate, and whether a given package is installed.
 */
package com.evvotec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 关于application 内的一些配置
 */
public class AppConfigHelper {
    public static String getAndroidId(Context context) {
        // Falls back to Build.SERIAL when the secure ANDROID_ID setting is null or empty.
        String android_id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(android_id)) {
            android_id= Build.SERIAL;
        }
        return android_id;
    }

    /**
     * 获取facebook所使用的签名, 用于填写fb后台的key hash
     *
     * @return
     */
    public static String getBase64Signature() {
        // Looks up a fixed package name rather than the running context's own, so the hash covers
        // that package's certificate.
        String packageName = "com.zalvora.far.subluego";
        PackageInfo info = null;
        try {
            info = BaseApplication.getInstance().getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature sign = signatures[0];
                // Hashes only the first signature with SHA, which Java maps to SHA-1; Base64 flag
                // 0 is DEFAULT, which ends the text with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", keyHash);
                return keyHash;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e1) {
        }
        // Reached when the package is not found, the algorithm is missing or there are no
        // signatures.
        return "";
    }

    /**
     * 判断是否安装FAcebook
     * @return
     */
    public static boolean isPackageExistedFacebook() {
        return isPackageExisted("com.facebook.katana");
    }
    public static boolean isPackageExisted(String targetPackage) {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false; flags 0 asks for no extra details.
            info = pm.getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
