package com.evvotec;

import java.util.Locale;

public class International {
    /**
     * Returns true for any Chinese default locale, because CHINA, TAIWAN and CHINESE all share the
     * language code zh, and also when the language is null.
     */
    public static boolean isChinese() {
        String language = Locale.getDefault().getLanguage();
        return language == null || language.equals(Locale.CHINA.getLanguage())
                || language.equals(Locale.TAIWAN.getLanguage()) || language.equals(Locale.CHINESE.getLanguage()); // 中文
    }
}
