package com.zalvora.far.subluego.network.netSupport.data;

/**
 * A FAQ category of one device type (faq/getFaqType).
 */
public class Faq {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
