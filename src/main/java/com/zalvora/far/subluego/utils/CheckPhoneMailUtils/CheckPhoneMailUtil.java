package com.zalvora.far.subluego.utils.CheckPhoneMailUtils;

import java.util.regex.Pattern;

/**
 * Format checks of the phone number and e-mail address typed on the login screens.
 */
public class CheckPhoneMailUtil {
    private static final Pattern MOBILE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Digits only, 5 to 15 of them (numbers of every country; the country code is chosen apart). */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isMailBox(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }
}
