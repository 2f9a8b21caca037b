package com.zalvora.far.subluego.network.netSupport.data;

/**
 * A hot search keyword (cardKeyword/getKeyword).
 */
public class KeyWord {

    private String keywordContent;

    public String getKeywordContent() {
        return keywordContent;
    }
}
