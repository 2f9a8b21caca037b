/*
 * Plain data holder for one country entry; the constructor sets the name and sort key, and the
 * other public fields can be assigned directly.
 */
package com.evvotec.CountryTools;

import android.graphics.drawable.Drawable;

public class CountryModel {

    public String countryNumber;
    public String countryName;
    public String countrySortKey;
    public Drawable contactPhoto;
    public String simpleCountryNumber;

    public CountryModel(String countryName, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
    }

}
