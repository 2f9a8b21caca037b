/*
 * LitePal-stored record of whether the user accepted the privacy policy and when they last
 * rejected it. findItem returns the first stored row or, if the table is empty, a new unsaved
 * instance with default values. Changes made through the setters persist only after the record is
 * saved.
 */
package com.zalvora.far.subluego.bean.persist;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 存储用户拒绝隐私政策的全局状态，以及拒绝时间
 */
public class Global extends LitePalSupport {

    boolean isAgreePolicy = false;
    /**
     * -1 means no rejection has been recorded.
     */
    long LastRejectionTime = -1L;

    public boolean isAgreePolicy() {
        return isAgreePolicy;
    }

    public void setAgreePolicy(boolean agreePolicy) {
        isAgreePolicy = agreePolicy;
    }

    public long getLastRejectionTime() {
        return LastRejectionTime;
    }

    public void setLastRejectionTime(long lastRejectionTime) {
        LastRejectionTime = lastRejectionTime;
    }

    public static Global findItem() {
        Global global = LitePal.findFirst(Global.class);
        // The empty-table case returns a fresh instance with isAgreePolicy false, and nothing is
        // written to the database.
        if (global == null) {
            return new Global();
        }
        return global;
    }
}
