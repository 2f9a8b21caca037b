/*
 * Carries a temporary key pair and session token, filled by JSON decoding of the server answer;
 * there are no setters, so fields are only read.
 */
package com.zalvora.far.subluego.network.netSupport.data;

/**
 * Temporary object-storage credentials of aliyun/getOssToken.
 */
public class OssToken {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
