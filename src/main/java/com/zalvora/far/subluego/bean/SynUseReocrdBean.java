/*
 * Holds one usage-record entry, a time key paired with a use time, both as Strings. Implementing
 * Serializable lets instances be written through Java serialization, and both String fields
 * serialize with it.
 */
package com.zalvora.far.subluego.bean;

import java.io.Serializable;

public class SynUseReocrdBean implements Serializable{

    private String timekey;

    private String usetime;

    public String getTimekey() {
        return timekey;
    }

    public void setTimekey(String timekey) {
        this.timekey = timekey;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }
}
