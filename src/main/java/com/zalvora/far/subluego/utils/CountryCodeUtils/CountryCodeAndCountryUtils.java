/*
 * Puts the country name that TextHelper.getCountryName returns for a code directly into the given
 * TextView.
 */
package com.zalvora.far.subluego.utils.CountryCodeUtils;

import android.widget.TextView;

import com.evvotec.StringTools.TextHelper;

/**
 * 功能: 国家码和国家对应
 */
public class CountryCodeAndCountryUtils {
    public static void countryCodeToCountry(String CountryCode,TextView textview){
        textview.setText(TextHelper.getCountryName(CountryCode));
    }


}
