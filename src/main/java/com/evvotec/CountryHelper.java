/*
 * Locale helpers that read the default or system locale to name countries and to detect a Chinese
 * language setting.
 */
package com.evvotec;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * 关于国家的公共
 */
public class CountryHelper {

    /**
     * 转换为当前所处国家的国家名称
     * @param countryCode 国家code
     * @return 语言制定国家的话名称
     */
    public static String getCountryName(String countryCode) {
        String language = Locale.getDefault().getLanguage();
        // Chinese keeps its language and any other language becomes English, so a French default
        // with code "DE" builds Locale("en", "DE") and returns the English country name.
        if (language == null || language.equals(Locale.CHINA.getLanguage()) ) {

        } else  if (!language.equals(Locale.TAIWAN.getLanguage())) {
            language = Locale.ENGLISH.getLanguage();
        }
        Locale locale = new Locale(language, countryCode);
        return locale.getDisplayCountry(locale);
    }

    public static boolean isChina() {
        String language = Locale.getDefault().getLanguage();
        // True only when the default language is Chinese, whatever its region.
        if ( !TextUtils.isEmpty(language) ) {
            if (language.equals(Locale.CHINESE.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    public static String getCountryName() {
        // Returns the region code, which can be empty when the locale has none.
        return getLocale().getCountry();
    }

    public static Locale getLocale() {
        try {
            // Reads the first system configuration locale; any failure falls back to the JVM
            // default locale.
            return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            return Locale.getDefault();
        }
    }
}
