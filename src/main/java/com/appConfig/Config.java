/*
 * Supplies the server base address and the page addresses built on it, and asks the user for
 * runtime permissions. Each public permission method picks a permission set, which can depend on
 * the OS level, and hands it to request. It then forwards request's single yes/no answer to its
 * own listener type. request skips the prompt when nothing is missing. On a ComponentActivity it
 * registers a one-off launcher under a fresh key, launches it, and unregisters it once the answer
 * arrives.
 */
package com.appConfig;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server addresses and the runtime-permission requests of the app.
 * The backend base address comes from the system property "subluego.server" (for example
 * -Dsubluego.server=http://127.0.0.1:8080/); without it the formal host is used.
 */
public class Config {
    /**
     * setIxnedexGoIp reads this system property anew on every call, and a blank value counts as
     * unset.
     */
    public static final String SERVER_PROPERTY = "subluego.server";
    public static final String formalHOST = "app.example";
    public static final String testHOST = "test.app.example";

    /**
     * These six addresses are built once, when the class is loaded, so setting the property later
     * changes what setIxnedexGoIp and setShareIp return but not these. The base always ends in
     * '/', so the relative page paths join without a doubled or missing slash.
     */
    public static final String sURL_Policy = setIxnedexGoIp() + "html/policy.html";
    public static final String sURL_Policy_en = setIxnedexGoIp() + "html/policy_en.html";
    public static final String sURL_UserAgreement = setIxnedexGoIp() + "html/agreement.html";
    public static final String sURL_UserAgreement_en = setIxnedexGoIp() + "html/agreement_en.html";
    public static final String sURL_LOGOUT = setIxnedexGoIp() + "html/logout.html";
    public static final String sURL_LOGOUT_EN = setIxnedexGoIp() + "html/logout_en.html";

    /** Base address of the app's server, ending in '/'. */
    public static String setIxnedexGoIp() {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return "http://" + formalHOST + "/";
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** Base of the web page a shared post's QR code opens; the caller appends "cardId=". */
    public static String setShareIp() {
        return setIxnedexGoIp() + "share/index.html?";
    }

    public interface OnPassReadWriteListener {
        void readWrite(boolean isPass);
    }

    public interface OnPassCameraListener {
        void onCamera(boolean isPass);
    }

    public interface OnPassWifiListener {
        void onWifi(boolean isOpen);
    }

    public interface OnPassLocationListener {
        void onPass(boolean isPass);
    }

    private interface OnResult {
        void onResult(boolean granted);
    }

    /**
     * Supplies unique registry keys: each request registers as "config_permission_N" with a new N,
     * so overlapping requests never replace one another's callback, which a repeated key would do.
     */
    private static final AtomicInteger sRequestKey = new AtomicInteger();

    private static String[] storagePermissions() {
        // From API 33 the broad storage permissions no longer cover media, so images and videos
        // are requested separately.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static String[] locationPermissions() {
        // From API 31, Bluetooth scanning and connecting need their own permissions alongside fine
        // location.
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Keeps a's order and appends b after it; for example, join({R, W}, CAMERA) gives {R, W,
     * CAMERA}.
     */
    private static String[] join(String[] a, String... b) {
        List<String> all = new ArrayList<>();
        for (String s : a) all.add(s);
        for (String s : b) all.add(s);
        return all.toArray(new String[0]);
    }

    /**
     * Answers at once when every permission is held; otherwise asks the user and answers with
     * the user's choice.
     */
    private static void request(Activity activity, String[] permissions, final OnResult result) {
        // With no activity to ask through, the answer is a refusal and no prompt is shown.
        if (activity == null) {
            result.onResult(false);
            return;
        }
        // Only permissions not yet granted are requested and later checked, so one that is already
        // granted cannot turn the answer false.
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            result.onResult(true);
            return;
        }
        // Without an activity result registry the system prompt is still shown, with request code
        // 0. The answer given here is false at once, and the user's choice reaches only that
        // activity's own onRequestPermissionsResult.
        if (!(activity instanceof ComponentActivity)) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
            result.onResult(false);
            return;
        }
        // A one-element array lets the callback, which is created before register returns, still
        // reach the launcher so it can unregister it.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // This register overload is not tied to a lifecycle, so it works at any time, but the
        // registration stays until unregister is called.
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "config_permission_" + sRequestKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> granted) {
                        // An empty result map, which the contract returns when the request is
                        // cancelled, counts as refused. Otherwise every missing permission must
                        // map to true; for example, {CAMERA=true, RECORD_AUDIO=false} gives false.
                        boolean all = !granted.isEmpty();
                        for (String p : missing) {
                            all &= Boolean.TRUE.equals(granted.get(p));
                        }
                        // Unregistering before answering frees the key, so the listener can start
                        // another request straight away.
                        holder[0].unregister();
                        result.onResult(all);
                    }
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    /** Asks for the storage permissions without waiting for the answer. */
    public static void setPermission(Activity activity) {
        // The empty callback discards the answer, but with a ComponentActivity the launcher is
        // still unregistered when the answer arrives.
        request(activity, storagePermissions(), new OnResult() {
            @Override
            public void onResult(boolean granted) {
            }
        });
    }

    public static void getReadWritePermission(Activity activity, final OnPassReadWriteListener listener) {
        request(activity, storagePermissions(), new OnResult() {
            @Override
            public void onResult(boolean granted) {
                listener.readWrite(granted);
            }
        });
    }

    /** The camera, and with withAudio also the microphone (for recording video). */
    public static void getCameraPermission(Activity activity, boolean withAudio, final OnPassCameraListener listener) {
        // Storage permissions are always included, so granting the camera alone does not give
        // true. On API 33 with audio the set is READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, CAMERA and
        // RECORD_AUDIO.
        String[] permissions = withAudio
                ? join(storagePermissions(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                : join(storagePermissions(), Manifest.permission.CAMERA);
        request(activity, permissions, new OnResult() {
            @Override
            public void onResult(boolean granted) {
                listener.onCamera(granted);
            }
        });
    }

    /** Joining a device's Wi-Fi needs the location permission. */
    public static void getWifiPermission(Activity activity, final OnPassWifiListener listener) {
        // Only fine location is requested here, on every API level, unlike deviceScanPermission.
        request(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new OnResult() {
            @Override
            public void onResult(boolean granted) {
                listener.onWifi(granted);
            }
        });
    }

    /** Bluetooth LE scanning: location, and on Android 12+ the Bluetooth scan/connect permissions. */
    public static void deviceScanPermission(Activity activity, final OnPassLocationListener listener) {
        request(activity, locationPermissions(), new OnResult() {
            @Override
            public void onResult(boolean granted) {
                listener.onPass(granted);
            }
        });
    }
}
