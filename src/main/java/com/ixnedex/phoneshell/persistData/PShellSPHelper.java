/*
 * Stores and reads camera display settings in one private SharedPreferences table: a video
 * resolution index and four on/off flags. Every accessor reopens the table through the Context
 * given to init, so init must run before any save or read, or sContext is null and the call throws
 * a NullPointerException. Saves use commit, which writes to disk synchronously on the calling
 * thread. When nothing has been saved, the resolution falls back to RESOLUTION_PREVIEW_1080P, the
 * data flag to true and the other flags to false.
 */
package com.ixnedex.phoneshell.persistData;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnedex.phoneshell.support.PShellCameraManagerWrapper;

public class PShellSPHelper {

    /**
     * Shared by every static method below; it stays null until init has been called.
     */
    static Context sContext;
    public static void init(Context context) {
        sContext = context;
    }

    public static final String SharedPreferencesGlobalTable = "SharedPreferencesGlobalTable";
    public static final String SharedPreferencesResolutionKey = "SharedPreferencesResolutionKey";
    public static final String SharedPreferencesWatermarkKey = "SharedPreferencesWatermarkKey";
    public static final String SharedPreferencesCompassKey = "SharedPreferencesCompassKey";
    public static final String SharedPreferencesAuxiliaryLineKey = "SharedPreferencesAuxiliaryLineKey";
    public static final String SharedPreferencesDataKey = "SharedPreferencesDataKey";
    /**
     * Android caches SharedPreferences by name within a process, so looking the table up on every
     * call reuses one instance.
     */
    private static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences(SharedPreferencesGlobalTable,Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static void saveVideoResolution(int resolutionIdx)
    {
        // The value stored is an index into the camera wrapper's resolution choices, not a pixel
        // size.
        getEditor().putInt(SharedPreferencesResolutionKey, resolutionIdx).commit();
    }

    public static int getVideoResolution()
    {
        // A fresh install with no saved value reports RESOLUTION_PREVIEW_1080P.
        return getSharedPreferences().getInt(SharedPreferencesResolutionKey, PShellCameraManagerWrapper.RESOLUTION_PREVIEW_1080P);
    }

    public static void saveShowWatermark(boolean show)
    {
        getEditor().putBoolean(SharedPreferencesWatermarkKey, show).commit();
    }

    public static boolean isShowWatermark()
    {
        return getSharedPreferences().getBoolean(SharedPreferencesWatermarkKey, false);
    }

    public static void saveShowCompass(boolean show)
    {
        getEditor().putBoolean(SharedPreferencesCompassKey, show).commit();
    }

    public static boolean isShowCompass()
    {
        return getSharedPreferences().getBoolean(SharedPreferencesCompassKey, false);
    }
    public static void saveShowAuxiliaryLine(boolean show)
    {
        getEditor().putBoolean(SharedPreferencesAuxiliaryLineKey, show).commit();
    }
    public static boolean isShowAuxiliaryLine()
    {
        return getSharedPreferences().getBoolean(SharedPreferencesAuxiliaryLineKey, false);
    }
    public static void saveShowData(boolean show)
    {
        getEditor().putBoolean(SharedPreferencesDataKey, show).commit();
    }
    public static boolean isShowData()
    {
        // Unlike the other flags, the data overlay defaults to shown when nothing has been saved.
        return getSharedPreferences().getBoolean(SharedPreferencesDataKey, true);
    }
}
