/*
 * Sends log requests for several device families by building or forwarding a parameter map and
 * handing it to the shared HttpConnectionManager with a URL and a callback. The timestamp queries
 * send the caller's stName under the key "deviceId". The Vapor methods use an isPro flag to choose
 * between the Vapor and VaporPro URLs. The add-log methods take a map built by the caller and post
 * it unchanged, so the field names depend entirely on the caller.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import com.appConfig.Config;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.TimeStamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Log endpoints. The instance-field URLs are fixed from Config.setIxnedexGoIp() when the instance
 * is constructed.
 */
public class LogRequest {
    String urlGetDeviceLogDetail = Config.setIxnedexGoIp() + "card/getDeviceLogDetail";
    String urlAddDeviceLogAltivs = Config.setIxnedexGoIp() + "deviceLogAltivs/addDeviceLogAltivs";
    String urlDeviceLogAltivsGetTimeStamp = Config.setIxnedexGoIp() + "deviceLogAltivs/getTimeStamp";
    String urlDeviceLogNavbowProGetTimeStamp = Config.setIxnedexGoIp() + "deviceLogNavbowPro/getTimeStamp";
    String urlDeviceLogVaporGetTimeStamp = Config.setIxnedexGoIp() + "deviceLogVapor/getTimeStamp";
    String urlDeviceLogVaporProGetTimeStamp = Config.setIxnedexGoIp() + "DeviceLogVaporPro/getTimeStamp";
    String urlGetTimeStamp = Config.setIxnedexGoIp() + "deviceLogCommon/getTimeStamp";
    String urlAddDeviceLogVapor = Config.setIxnedexGoIp() + "deviceLogVapor/addDeviceLogVapor";
    String urlAddDeviceLogVaporPro = Config.setIxnedexGoIp() + "DeviceLogVaporPro/addDeviceLogVaporp";


    /**
     * The stName argument is sent under the key "deviceId".
     */
    public void logAltivsGetTimeStamp(String stName, OnModelCallBack<List<TimeStamp>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", stName);
        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.GET, urlDeviceLogAltivsGetTimeStamp, callBack);
    }

    public void logVaporGetTimeStamp(boolean isPro, String stName, OnModelCallBack<List<TimeStamp>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", stName);
        // isPro true selects the DeviceLogVaporPro timestamp URL and false the deviceLogVapor one.
        // The parameters are the same either way.
        String url = isPro ? urlDeviceLogVaporProGetTimeStamp : urlDeviceLogVaporGetTimeStamp;

        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.GET, url, callBack);
    }

    /**
     * Same request shape as the family-specific timestamp methods, but sent to the deviceLogCommon
     * URL.
     */
    public void logGetTimeStamp(String stName, OnModelCallBack<List<TimeStamp>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", stName);
        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.GET, urlGetTimeStamp, callBack);
    }

    public void logNavbowProGetTimeStamp(String stName, OnModelCallBack<List<TimeStamp>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", stName);
        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.GET, urlDeviceLogNavbowProGetTimeStamp, callBack);
    }

    /**
     * The caller's map is posted as is; nothing is added or checked here.
     */
    public void addDeviceLogAltivs(Map<String, Object> params, OnModelCallBack<String> callBack) {
        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.POST, urlAddDeviceLogAltivs, callBack);
    }

    public void addDeviceLogVapor(boolean isPro, Map<String, Object> params, OnModelCallBack<String> callBack) {
        // For example, isPro true posts to DeviceLogVaporPro/addDeviceLogVaporp, and false posts
        // to deviceLogVapor/addDeviceLogVapor.
        String url = isPro ? urlAddDeviceLogVaporPro : urlAddDeviceLogVapor;

        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.POST, url, callBack);
    }


    /**
     * Fetches a log's detail using the card id, not a log id.
     */
    public void getDeviceLogDetail(String cardId, OnModelCallBack<LogDetail> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        HttpConnectionManager
                .getManager()
                .request(params,
                        HttpMethod.GET, urlGetDeviceLogDetail,
                        callBack);
    }
}
