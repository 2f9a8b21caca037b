/*
 * Pairs a jurisdiction name with a tag, both given to the only constructor. The setters can later
 * replace either value independently.
 */
package com.zalvora.far.subluego.bean;

public class Jurisdictions {
    /**
     * Field names start with capitals, which differs from the accessor-derived property names
     * jurisdictionName and tag.
     */
    private  String  JurisdictionName;
    private  String  Tag;

    public Jurisdictions(String jurisdictionName, String tag) {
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
