package com.jiaozivideoplayer;

import java.util.LinkedHashMap;

/**
 * A player source (named addresses, title, headers, looping), as the app's screens name it:
 * JiaoZi's data source (cn.jzvd).
 */
public class JZDataSource extends cn.jzvd.JZDataSource {
    public JZDataSource(LinkedHashMap urlsMap, String title) {
        super(urlsMap, title);
    }
}
