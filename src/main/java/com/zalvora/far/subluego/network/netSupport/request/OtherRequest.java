/*
 * Wraps the app-version and alert endpoints, each a GET through the shared HttpConnectionManager
 * with a typed callback.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import android.text.TextUtils;

import com.appConfig.Config;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.AdvertAlert;
import com.zalvora.far.subluego.network.netSupport.data.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Alert and app-version endpoints, with URLs fixed from Config.setIxnedexGoIp() when the instance
 * is constructed.
 */
public class OtherRequest {
    String urlGetAlert = Config.setIxnedexGoIp() + "alert/getAlert";
    String urlGetNewAppVersion = Config.setIxnedexGoIp() + "appVersionUpgrade/getNewAppVersion";

    public void getNewAppVersion(OnModelCallBack<Version> callBack) {
        Map<String, Object> params = new HashMap<>();
        // The type is sent as the string "1", not as an int.
        params.put("type", "1");
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetNewAppVersion, callBack);
    }

    public void getAlert (String country,OnModelCallBack<AdvertAlert> callBack) {

        Map<String, Object> params = new HashMap<>();

        // A null or empty country is left out, so the request then carries no parameters.
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetAlert, callBack);
    }
}
