package com.jiaozivideoplayer;

import java.util.LinkedHashMap;

/**
 * The player's source (named URLs and a title): the served cn.jzvd one under the name the code uses.
 */
public class JZDataSource extends cn.jzvd.JZDataSource {

    public JZDataSource(LinkedHashMap urlsMap, String title) {
        super(urlsMap, title);
    }
}
