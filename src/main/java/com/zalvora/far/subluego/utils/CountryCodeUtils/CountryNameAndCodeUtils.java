/*
 * Fills the countryname field of a CountryCodeBean with a localized display name, looked up from
 * string resources by a two-letter uppercase country code. The selection list activity is used
 * only as the source of Resources, so names follow its current locale configuration. Codes outside
 * the chain leave the bean untouched rather than clearing or defaulting it.
 */
package com.zalvora.far.subluego.utils.CountryCodeUtils;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.bean.CountryCodeBean;

/**
 * 功能: 国家码和国家名字转换
 */
public class CountryNameAndCodeUtils {
    /**
     * Returns nothing; the caller reads the result from the bean it passed in, which must be
     * non-null whenever the code matches a branch. Each branch resolves its text through
     * getResources().getString. Adding a country means adding one else-if with a new R.string
     * entry, and a reference to an R.string id that does not exist fails the build.
     */
    public static void countryCodeToCountry(String CountryCode, CountryCodeBean bean, SelectCountryListActivity countryListActivity){
        // The comparison is called on CountryCode itself, so a null code throws
        // NullPointerException before any branch runs. Matching is exact and case-sensitive, so
        // "cn" or " CN" matches nothing and leaves the bean as it was.
        if(CountryCode.equals("CN")){
            // For example, code "CN" sets countryname to whatever R.string.china holds in the
            // activity's current locale, and no later test runs because the chain stops at the
            // first match.
            bean.setCountryname(countryListActivity.getResources().getString(R.string.china));
        }else if(CountryCode.equals("US")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.America));
        }else if(CountryCode.equals("CA")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Canada));
        }else if(CountryCode.equals("AU")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Australia));
        }else if(CountryCode.equals("FR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.France));
        }else if(CountryCode.equals("JP")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Japan));
        }else if(CountryCode.equals("KR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Korea));
        }else if(CountryCode.equals("DE")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Germany));
        }else if(CountryCode.equals("ES")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Spain));
        }else if(CountryCode.equals("GB")){
            // Matching is on the code string alone, and the resource shown for each code is fixed
            // by its branch, so changing what a code displays means editing the R.string reference
            // in that branch.
            bean.setCountryname(countryListActivity.getResources().getString(R.string.England));
        }else if(CountryCode.equals("PT")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Portugal));
        }else if(CountryCode.equals("TR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Turkey));
        }else if(CountryCode.equals("HK")){
            // Codes are tested in order with one equals call per branch, so a code near the end
            // such as "YE" is compared against every earlier code first; since no code appears
            // twice, reordering the branches does not change any result.
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Hongkong));
        }else if(CountryCode.equals("MU")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Mauritius));
        }else if(CountryCode.equals("AL")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Albania));
        }else if(CountryCode.equals("NL")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Netherlands));
        }else if(CountryCode.equals("PL")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Poland));
        }else if(CountryCode.equals("MC")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Monaco));
        }else if(CountryCode.equals("FJ")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Fiji));
        }else if(CountryCode.equals("IL")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Israel));
        }else if(CountryCode.equals("IT")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Italy));
        }else if(CountryCode.equals("MX")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Mexico));
        }else if(CountryCode.equals("BE")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Belgium));
        }else if(CountryCode.equals("CY")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Cyprus));
        }else if(CountryCode.equals("ID")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Indonesia));
        }else if(CountryCode.equals("MT")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Malta));
        }else if(CountryCode.equals("BR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Brazil));
        }else if(CountryCode.equals("MV")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Maldives));
        }else if(CountryCode.equals("RU")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Russia));
        }else if(CountryCode.equals("CR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.CostaRica));
        }else if(CountryCode.equals("DO")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.DominicaRep));

        }else if(CountryCode.equals("ZA")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.SouthAfrica));
        }else if(CountryCode.equals("SG")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Singapore));
        }else if(CountryCode.equals("MY")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Malaysia));
        }else if(CountryCode.equals("TH")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Thailand));
        }else if(CountryCode.equals("TW")){
            // Each lookup is independent and nothing is cached between calls, so a locale change
            // on the activity is picked up by the next call.
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Taiwan));
        }else if(CountryCode.equals("GP")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Guadeloupe));
        }else if(CountryCode.equals("MQ")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Martinique));
        }else if(CountryCode.equals("GR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Greece));
        }else if(CountryCode.equals("CH")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Switzerland));
        }else if(CountryCode.equals("UA")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Ukraine));
        }else if(CountryCode.equals("HR")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Croatia));
        }else if(CountryCode.equals("NZ")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.NewZealand));
        }else if(CountryCode.equals("PH")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Philippines));
        }else if(CountryCode.equals("VN")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Vietnam));
        }else if(CountryCode.equals("BG")){
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Bulgaria));
        }else if(CountryCode.equals("YE")){
            // This is the final test and there is no else, so an unlisted code such as "FI"
            // returns without writing anything, and the bean keeps any countryname set earlier.
            bean.setCountryname(countryListActivity.getResources().getString(R.string.Yemen));
        }
    }
}
