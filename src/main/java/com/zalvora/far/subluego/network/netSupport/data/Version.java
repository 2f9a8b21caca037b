package com.zalvora.far.subluego.network.netSupport.data;

/**
 * Newest app version of appVersionUpgrade/getNewAppVersion. versionNumber is a version code as
 * text; isForce 1 makes the update mandatory; url is the download address.
 */
public class Version {

    private String versionNumber;
    private int isForce;
    private String url;

    public String getVersionNumber() {
        return versionNumber;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getUrl() {
        return url;
    }
}
