package com.ixnedex.phoneshell.support;

/**
 * Recording limits in milliseconds: 600,000 for 4K and 3,600,000 for 1080p.
 */
public interface ConstantShell {
    int RECORD_MAX_DURATION_IN_4K = 10 * 60 * 1000;// 4k 最多录制10分钟
    int RECORD_MAX_DURATION_IN_1080P = 60 * 60 * 1000;// 1080p 最多录制60分钟
}
