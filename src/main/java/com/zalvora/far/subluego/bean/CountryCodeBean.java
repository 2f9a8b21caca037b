package com.zalvora.far.subluego.bean;

import java.io.Serializable;

/**
 * One row of the country picker: the dialling code (digits as text, e.g. "86"), the ISO 3166
 * alpha-2 district code (e.g. "CN") and the shown country name. Serializable, since the picker
 * hands it back in an Intent extra.
 */
public class CountryCodeBean implements Serializable {

    private String code;
    private String districtCode;
    private String countryname;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }
}
