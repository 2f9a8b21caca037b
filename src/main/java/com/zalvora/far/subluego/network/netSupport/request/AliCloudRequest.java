package com.zalvora.far.subluego.network.netSupport.request;

import com.appConfig.Config;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.OssToken;

import java.util.HashMap;

/**
 * Endpoint wrapper for fetching an OSS token. The URL is read from Config.setIxnedexGoIp() once,
 * when the instance is built.
 */
public class AliCloudRequest {
    String urlGetOssToken = Config.setIxnedexGoIp() + "aliyun/getOssToken?";



    /**
     * Sends an empty parameter map. The URL already ends in "?".
     */
    public void getOssToken(OnModelCallBack<OssToken> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        HttpConnectionManager
                .getManager()
                .request(
                        params,
                        HttpMethod.GET, urlGetOssToken,
                        callBack);
    }
}
