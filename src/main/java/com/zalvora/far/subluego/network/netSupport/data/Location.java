package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;

/**
 * Place of a log or card: a name and its coordinates as text. Serializable, as part of LogDetail
 * and LogItem.
 */
public class Location implements Serializable {

    private String name;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
