package com.zalvora.far.subluego.network.netSupport.data;

/**
 * Popup advert of alert/getAlert. Shown only when imgUrl is set; htmlUrl is opened on tap.
 */
public class AdvertAlert {

    private String imgUrl;
    private String htmlUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
