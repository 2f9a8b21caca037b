package com.zalvora.far.subluego.bean;

/**
 * One icon of the share sheet; name is one of the ShareIconName values.
 */
public class ShareIconBean {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
