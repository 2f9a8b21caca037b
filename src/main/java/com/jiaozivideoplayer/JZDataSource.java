package com.jiaozivideoplayer;

/**
 * A video's address and title for {@link JzvdStd}: the served JiaoZiVideoPlayer data source under the module's own name.
 */
public class JZDataSource extends cn.jzvd.JZDataSource {

    public JZDataSource(String url, String title) {
        super(url, title);
    }
}
