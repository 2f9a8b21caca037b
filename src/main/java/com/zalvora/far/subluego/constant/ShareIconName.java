package com.zalvora.far.subluego.constant;

/**
 * Names of the share-sheet entries; ShareIconBean.name holds one of them.
 */
public interface ShareIconName {
    String weixinfriend = "weixinfriend";
    String weixincircle = "weixincircle";
    String facebook = "facebook";
    String ins = "ins";
    String savetolocal = "savetolocal";
    String reportpost = "reportpost";
    String deletepost = "deletepost";
}
