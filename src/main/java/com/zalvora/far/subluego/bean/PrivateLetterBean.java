/*
 * Holds one private-letter entry of five Strings: image, name, text, time and number. Nothing is
 * parsed or checked. In particular the number stays text, so a caller that needs to add to it or
 * compare it numerically must convert it first.
 */
package com.zalvora.far.subluego.bean;

public class PrivateLetterBean {
    private String privateletterImage;
    private String privateletterName;
    private String privateletterText;
    /**
     * A String, so sorting letters by this field compares text. For example, "9:05" sorts after
     * "10:00".
     */
    private String privateletterTime;

    public String getPrivateletterNumber() {
        return privateletterNumber;
    }

    public void setPrivateletterNumber(String privateletterNumber) {
        this.privateletterNumber = privateletterNumber;
    }

    /**
     * Declared after its accessors. It starts null, not 0, because it is a String.
     */
    private String privateletterNumber;

    public String getPrivateletterImage() {
        return privateletterImage;
    }

    public void setPrivateletterImage(String privateletterImage) {
        this.privateletterImage = privateletterImage;
    }

    public String getPrivateletterName() {
        return privateletterName;
    }

    public void setPrivateletterName(String privateletterName) {
        this.privateletterName = privateletterName;
    }

    public String getPrivateletterText() {
        return privateletterText;
    }

    public void setPrivateletterText(String privateletterText) {
        this.privateletterText = privateletterText;
    }

    public String getPrivateletterTime() {
        return privateletterTime;
    }

    public void setPrivateletterTime(String privateletterTime) {
        this.privateletterTime = privateletterTime;
    }
}
