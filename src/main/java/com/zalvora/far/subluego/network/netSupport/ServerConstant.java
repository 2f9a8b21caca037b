package com.zalvora.far.subluego.network.netSupport;

/**
 * 常量
 */
public interface ServerConstant {
    //日志类型
    int LOG_TYPE_IMAGE = 1;
    /**
     * Log types reuse 1 and 2 like card types, but form a separate code set.
     */
    int LOG_TYPE_VIDEO = 2;

    // 邮箱类型
    int CARD_IMAGE = 1; // 图片邮箱
    int CARD_VIDEO = 2; // 视频邮箱
    int CARD_NAVBOW_LOG = 3;
    int CARD_H1_LOG = 4;

    int CARD_ALTIVS = 5; //altivs邮
    int CARD_VAPOR = 6; // vapor
    int CARD_VAPOR_PLUS = 7; // vapor+
}
