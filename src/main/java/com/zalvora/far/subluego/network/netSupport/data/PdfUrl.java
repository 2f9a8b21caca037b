package com.zalvora.far.subluego.network.netSupport.data;

/**
 * A user manual of a device type: its title and PDF URL.
 */
public class PdfUrl {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
