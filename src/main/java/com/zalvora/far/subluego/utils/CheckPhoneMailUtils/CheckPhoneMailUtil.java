package com.zalvora.far.subluego.utils.CheckPhoneMailUtils;

import java.util.regex.Pattern;

/**
 * Format checks of the phone number and e-mail address typed on the login screens.
 */
public class CheckPhoneMailUtil {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mainland mobile number: 11 digits starting with 1 (callers check it only for country code 86). */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isMailBox(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }
}
