package com.zalvora.far.subluego.bean;

/**
 * A system notice as the unread-tip check sees it: only its time, "yyyy-MM-dd HH:mm:ss".
 */
public class Notice {

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }
}
