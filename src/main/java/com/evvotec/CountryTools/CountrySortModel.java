/*
 * Country entry that adds the sortLetters group used by CountryComparator for ordering, plus a
 * spelling holder.
 */
package com.evvotec.CountryTools;

public class CountrySortModel extends CountryModel {
    public String sortLetters;  //显示数据拼音的首字母
    public CountrySortToken sortToken = new CountrySortToken();//数据拼音的转换对象

    public CountrySortModel(String countryName, String countrySortKey) {
        super(countryName, countrySortKey);
    }
}
