/*
 * Four distinct int codes, 1 to 4, used to pick a request kind.
 */
package com.zalvora.far.subluego.network;

/**
 * 用于标识HTTP请求方式
 */
public interface HttpMethod {
    int GET = 1;
    int POST = 2;
    int FILE = 3;
    int BAIDUGET = 4;
}
