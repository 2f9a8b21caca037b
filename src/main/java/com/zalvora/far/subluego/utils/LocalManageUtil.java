package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language: the phone's system language, read before the app's own configuration
 * applies, and applied to every screen's context.
 */
public class LocalManageUtil {
    private static Locale sSystemLocale;

    /** Remembers the phone's current system language. */
    public static void saveSystemCurrentLanguage(Context context) {
        Configuration config = Resources.getSystem().getConfiguration();
        sSystemLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** The language the app shows: the phone's language now (it may change while the process lives). */
    public static Locale getSetLanguageLocale(Context context) {
        saveSystemCurrentLanguage(context);
        return sSystemLocale != null ? sSystemLocale : Locale.getDefault();
    }

    /** A context whose resources use the app's language. */
    public static Context setLocal(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getSetLanguageLocale(context));
        return context.createConfigurationContext(config);
    }
}
