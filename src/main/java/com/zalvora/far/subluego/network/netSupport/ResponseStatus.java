/*
 * Lists msgCode values for callers to compare. The value 501 appears twice, so its meaning depends
 * on which request returned it.
 */
package com.zalvora.far.subluego.network.netSupport;

/**
 *  请求结束的状态
 */
public interface ResponseStatus {

    int THIRD_LOGIN_CODE_NO_EXIST = 201; // 三方登录的Code不存在
    int THIRD_LOGIN_CODE_UN_BIND_PHONE = 202; // 三方登陆未绑定手机号码
    int LOG_WRONG_DEVICE_TYPE = 501; //使用日志错误的设备参数
    int LOG_NO_EXIST_DEVICE = 200016; //使用日志不存在的设备ID
    int USER_LOGOUT = 300048; // 用户已退出

    int CARD_EXIST = 501; //邮箱ID已存在
}
