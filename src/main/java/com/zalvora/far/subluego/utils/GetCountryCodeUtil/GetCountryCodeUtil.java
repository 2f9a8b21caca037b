package com.zalvora.far.subluego.utils.GetCountryCodeUtil;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The phone's country as a lower-case ISO code ("cn", "us"): from the SIM, else from the locale.
 */
public class GetCountryCodeUtil {
    public static String getCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = context.getResources().getConfiguration().locale.getCountry();
        }
        return iso == null ? "" : iso.toLowerCase(Locale.ROOT);
    }
}
