/*
 * Mutable holder of two strings, a jurisdiction name and a tag, set in the constructor and
 * replaceable through setters; nothing is validated, so either may be null.
 */
package com.tools.permissions;

public class Jurisdictions {
    private String JurisdictionName;
    private String Tag;

    public Jurisdictions(String jurisdictionName,String tag){
        JurisdictionName = jurisdictionName;
        Tag = tag;
    }

    public String getJurisdictionName() {
        return JurisdictionName;
    }

    public String getTag() {
        return Tag;
    }

    public void setJurisdictionName(String jurisdictionName) {
        JurisdictionName = jurisdictionName;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
