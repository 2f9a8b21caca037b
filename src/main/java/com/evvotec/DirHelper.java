package com.evvotec;

import android.content.Context;
import android.os.Environment;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;

/**
 * The app's folders. "Open" ones are on shared storage (photos and videos in DCIM/ixnedexGo, as
 * MediaStoreHelper files them, plus logs); "private" ones are in the app's external files dir.
 * Each check... method creates its folder when missing and returns it. PATH_OPEN_DCIM and
 * PATH_PRIVATE_VIDEO end in "/": callers append a file name to them.
 */
public class DirHelper {
    private static final String OPEN_ROOT = Environment.getExternalStorageDirectory().getPath();
    private static final String PRIVATE_ROOT = privateRoot(BaseApplication.getInstance());

    public static final String PATH_OPEN_DCIM = OPEN_ROOT + "/DCIM/ixnedexGo/";
    public static final String PATH_OPEN_NAVBOWLOG = OPEN_ROOT + "/ixnedexGo/navbowLog";
    private static final String PATH_OPEN_CRASH_LOG = OPEN_ROOT + "/ixnedexGo/crashLog";
    public static final String PATH_PRIVATE_IMAGE = PRIVATE_ROOT + "/image";
    public static final String PATH_PRIVATE_VIDEO = PRIVATE_ROOT + "/video/";
    public static final String PATH_PRIVATE_FIRMWARE = PRIVATE_ROOT + "/firmware";

    private static String privateRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    private static File check(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File checkOpenDCIM() {
        return check(PATH_OPEN_DCIM);
    }

    public static File checkOpenCrashLog() {
        return check(PATH_OPEN_CRASH_LOG);
    }

    public static File checkPrivateImage() {
        return check(PATH_PRIVATE_IMAGE);
    }

    public static File checkPrivateVideo() {
        return check(PATH_PRIVATE_VIDEO);
    }

    public static File checkPrivateFirmware() {
        return check(PATH_PRIVATE_FIRMWARE);
    }
}
