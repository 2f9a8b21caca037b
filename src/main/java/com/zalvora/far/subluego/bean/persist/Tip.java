/*
 * A LitePal-stored, per-user record of when a notice was last shown. findData either loads the
 * user's row or returns a new, unsaved Tip, so callers must save after changing lastNoticeTime.
 */
package com.zalvora.far.subluego.bean.persist;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class Tip extends LitePalSupport {
    String userId;
    long lastNoticeTime = 0;

    /**
     * A new Tip starts at lastNoticeTime 0 and is not stored until it is saved.
     */
    public static Tip findData(String userId){
        Tip tip = LitePal.where("userId = ?", userId).findFirst(Tip.class);
        if (tip == null) {
            tip = new Tip();
            tip.setUserId(userId);
        }
        return tip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLastNoticeTime() {
        return lastNoticeTime;
    }

    public void setLastNoticeTime(long lastNoticeTime) {
        this.lastNoticeTime = lastNoticeTime;
    }
}
