/*
 * Wraps device endpoints by building a parameter map per call and handing it to the shared
 * HttpConnectionManager, along with an HTTP method, a URL and a callback. Some URLs are instance
 * fields built when the object is constructed, while others are Urls constants. Two methods create
 * H1 log cards: one makes a random id internally, while the synchronized one takes an id that the
 * caller can get in advance from getCardId(). readDeviceUseLog turns a device-type name into a
 * ServerConstant card type before sending, and the addH1PlusLog overloads let a stored H1PlusLog
 * be sent with its description fields left out.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import android.text.TextUtils;
import android.util.Log;

import com.appConfig.Config;
import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.bean.persist.H1PlusLog;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.Urls;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.network.netSupport.data.DeviceInfo;
import com.zalvora.far.subluego.network.netSupport.data.DeviceTypeIdAndName;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateStatus;
import com.zalvora.far.subluego.network.netSupport.data.Firmware;
import com.zalvora.far.subluego.network.netSupport.data.LogItem;
import com.zalvora.far.subluego.network.netSupport.data.RegDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device endpoints. Some URLs are fields built from Config.setIxnedexGoIp() when the instance is
 * constructed; others come from Urls constants.
 */
public class DeviceRequest {

    /**
     * Used only by the log line in recordDeviceConnect.
     */
    String TAG = "DeviceRequest";
    String urlGetLogList = Config.setIxnedexGoIp() + "card/getDeviceLogList";
    String urlDelete = Config.setIxnedexGoIp() + "card/delCard";

    String urlGetDeviceTypeIdAndNameList = Config.setIxnedexGoIp() + "deviceType/getDeviceTypeIdAndNameList";
    String urlGetTypeIdNameForProductSeries = Config.setIxnedexGoIp() + "deviceType/getDeviceTypeIdAndNameListOfProductSeries";

    String urlDeviceIsUpdate = Config.setIxnedexGoIp() + "device/deviceIsUpdate";

    String urlAddDeviceRepairLogVapor = Config.setIxnedexGoIp() + "deviceRepairLogVapor/addDeviceRepairLogVapor";
    String urlAddDeviceTotalRunVapor = Config.setIxnedexGoIp() + "deviceTotalRunVapor/addDeviceTotalRunVapor";

    String urlGetDeviceInfoBySn = Config.setIxnedexGoIp() + "device/getDeviceInfoBySn";

    String urlAddDeviceTotalRun = Config.setIxnedexGoIp() + "deviceTotalRun/addDeviceTotalRun";

    /**
     * Sends runTime and firstBoot as longs by POST. The Vapor variant below uses the same keys but
     * takes ints and goes to a different URL.
     */
    public void addDeviceTotalRun(String did, long runTime, long firstBoot, OnModelCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", did);
        params.put("runTime", runTime);
        params.put("firstBoot", firstBoot);
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, urlAddDeviceTotalRun, callBack);
    }

    public void getDeviceInfoBySn(String sn, OnModelCallBack<DeviceInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetDeviceInfoBySn, callBack);
    }


    /**
     * Same keys as addDeviceTotalRun, but with int values and the Vapor URL.
     */
    public void addDeviceTotalRunVapor(String did, int runTime, int firstBoot, OnModelCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", did);
        params.put("runTime", runTime);
        params.put("firstBoot", firstBoot);
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, urlAddDeviceTotalRunVapor, callBack);
    }

    /**
     * Posts only the stName.
     */
    public void deviceIsUpdate(String stName, OnModelCallBack<DeviceUpdateInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("stName", stName);
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, urlDeviceIsUpdate, callBack);
    }

    /**
     * Sends an empty map; the URL alone selects the product-series list.
     */
    public void getDeviceTypeIdAndNameListOfProductSeries(OnModelCallBack<List<DeviceTypeIdAndName>> callBack) {
        HttpConnectionManager.getManager().request(new HashMap<>(), HttpMethod.GET, urlGetTypeIdNameForProductSeries, callBack);
    }

    public void getDeviceTypeIdAndNameList(OnModelCallBack<List<DeviceTypeIdAndName>> callBack) {
        HttpConnectionManager
                .getManager()
                .request(
                        new HashMap<>(), HttpMethod.GET, urlGetDeviceTypeIdAndNameList,
                        callBack
                );
    }

    /**
     * Deletes a card by its id through the card/delCard URL, using GET.
     */
    public void delete(String cardId, OnModelCallBack<Boolean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlDelete, callBack);
    }

    /**
     * Forwards all four paging and filter values without checks.
     */
    public void getLogList(String userId, int accessType, int currentPage, int pageSize, OnModelCallBack<List<LogItem>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("accessType", accessType);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetLogList, callBack);
    }

    /**
     * Generates the card id itself, so the caller cannot learn it from this call. A UUID string of
     * 36 characters minus its 4 hyphens gives 32 hex characters. The map is turned into a JSON
     * string before it is stored under "data".
     */
    public void addH1PlusLogCard(String deviceLogId, OnModelCallBack<Card> callBack) {
        Map map = new HashMap();
        map.put("id", UUID.randomUUID().toString().replace("-", ""));
        map.put("deviceLogId", deviceLogId);
        map.put("type", ServerConstant.CARD_H1_LOG);
        Map<String, Object> params = new HashMap<>();
        params.put("data", new JSONObject(map).toString());
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, Urls.DEVICE_ADD_H1PLUS_LOG_CARD, callBack);
    }


    /**
     * Produces an id in the same 32-character format as addH1PlusLogCard, so a caller can hold the
     * id before calling syncAddH1PlusLogCard.
     */
    public static String getCardId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The lock is the DeviceRequest instance, so calls are serialized only among callers sharing
     * this object. The lock is held only while this method runs, including the handoff to the
     * manager.
     */
    public synchronized void syncAddH1PlusLogCard(String deviceLogId, String cardId, OnModelCallBack<Card> callBack) {
        Map map = new HashMap();
        map.put("id", cardId);
        map.put("deviceLogId", deviceLogId);
        map.put("type", ServerConstant.CARD_H1_LOG);
        Map<String, Object> params = new HashMap<>();
        params.put("data", new JSONObject(map).toString());
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, Urls.DEVICE_ADD_H1PLUS_LOG_CARD, callBack);
    }


    /**
     * Sends one H1 log record by POST. The boxed numeric fields are put as given, so a null is
     * stored as a null value rather than omitted.
     */
    public void addH1PlusLog(String deviceId, String deviceTypeId, Long logTimestamp, Double maxDepth, Double mixTemperature, Double averageDepth,
                             String depthList, Integer depthInterval, Double averageTemperature, String temperatureList, Integer temperatureInterval, Integer activityTime,
                             String activity, String waterFlow, String animal, String weather, String stName, OnModelCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        // A null or empty deviceId is normalised to "", so the key is always present. For example,
        // deviceId null is sent as deviceId "".
        if (TextUtils.isEmpty(deviceId))
            params.put("deviceId", "");
        else
            params.put("deviceId", deviceId);
        params.put("deviceTypeId", deviceTypeId);
        params.put("logTimestamp", logTimestamp);
        params.put("maxDepth", maxDepth);
        params.put("mixTemperature", mixTemperature);
        params.put("averageDepth", averageDepth);
        params.put("depthList", depthList);
        params.put("depthInterval", depthInterval);
        params.put("averageTemperature", averageTemperature);
        params.put("temperatureList", temperatureList);
        params.put("temperatureInterval", temperatureInterval);
        params.put("activityTime", activityTime);
        // The four description fields are each omitted when they are null or empty. This is how
        // the H1PlusLog overload keeps them out of the request.
        if (!TextUtils.isEmpty(activity))
            params.put("activity", activity);
        if (!TextUtils.isEmpty(waterFlow))
            params.put("waterFlow", waterFlow);
        if (!TextUtils.isEmpty(animal))
            params.put("animal", animal);
        if (!TextUtils.isEmpty(weather))
            params.put("weather", weather);
        // The stName is always included, with no emptiness check.
        params.put("stName", stName);

        HttpConnectionManager.getManager().request(params, HttpMethod.POST, Urls.DEVICE_ADD_H1PLUS_LOG, callBack);
    }

    /**
     * Passes null for activity, waterFlow, animal and weather, so requests built from a stored log
     * never carry those keys.
     */
    public void addH1PlusLog(H1PlusLog h1PlusLog, OnModelCallBack<String> callBack) {
        addH1PlusLog(h1PlusLog.getDeviceId(), h1PlusLog.getDeviceTypeId(), h1PlusLog.getLogTimestamp(), h1PlusLog.getMaxDepth(), h1PlusLog.getMixTemperature(),
                h1PlusLog.getAverageDepth(), h1PlusLog.getDepthList(), h1PlusLog.getDepthInterval(), h1PlusLog.getAverageTemperature(), h1PlusLog.getTemperatureList(),
                h1PlusLog.getTemperatureInterval(), h1PlusLog.getActivityTime(), null, null, null, null, h1PlusLog.getStName(), callBack);

    }

    /**
     * The firmware version is sent even if it is null; there is no emptiness check here.
     */
    public void updateStatus(String deviceId, int status, String firmwareVersion, OnModelCallBack<DeviceUpdateStatus> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("status", status);

        params.put("firmwareVersion", firmwareVersion);

        HttpConnectionManager.getManager().request(params, HttpMethod.POST, Urls.DEVICE_UPDATE_STATUS, callBack);
    }

    /**
     * Writes stName into the caller's own map, replacing any existing stName entry, so the map
     * must be mutable and the caller sees the change afterward. The full map is logged before
     * sending.
     */
    public void recordDeviceConnect(String stName, Map<String, Object> map, OnModelCallBack<DeviceUpdateInfo> callBack) {
        map.put("stName", stName);
        Log.i(TAG, "recordDeviceConnect: " + map.toString());
        HttpConnectionManager.getManager().request(map, HttpMethod.POST, Urls.DEVICE_RECORD_DEVICE_CONNECT, callBack);
    }

    /**
     * The version strings go at the top level, while name, latitude and longitude are nested under
     * "gps" as a JSONObject, not as a string.
     */
    public void regDevice(String deviceTypeId, String serialNumber, String name, double latitude, double longitude, String hVersion, String sVersion, String blVersion, OnModelCallBack<RegDevice> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceTypeId", deviceTypeId);
        params.put("serialNumber", serialNumber);
        params.put("hVersion", hVersion);
        params.put("sVersion", sVersion);
        params.put("blVersion", blVersion);
        Map gpsMap = new HashMap<>();
        gpsMap.put("name", name);
        gpsMap.put("latitude", latitude);
        gpsMap.put("longitude", longitude);
        params.put("gps", new JSONObject(gpsMap));
        HttpConnectionManager.getManager().request(params, HttpMethod.POST, Urls.EVENT_DEVICE_ACTIVATION, callBack);
    }

    /**
     * All five identifying values are sent as given, with no emptiness checks.
     */
    public void getFirmware(String deviceTypeId, String firmwareVersion, String hardwareVersion, String blVersion, String specialVersion, OnModelCallBack<Firmware> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceTypeId", deviceTypeId);
        params.put("firmwareVersion", firmwareVersion);
        params.put("hardwareVersion", hardwareVersion);
        params.put("blVersion", blVersion);
        params.put("specialVersion", specialVersion);

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, Urls.EVENT_GET_FIRMWARE_INFO, callBack);
    }


    /**
     * Looks up device details by deviceId, using GET.
     */
    public void getDeviceInfo(String deviceId, OnModelCallBack<DeviceInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, Urls.EVENT_GET_DEVICE_DETAIL_INFO, callBack);
    }

    /**
     * Renames the arguments to the server keys: softwareVersion becomes sVersion and
     * hardwareVersion becomes hVersion.
     */
    public void updateDeviceVersion(String deviceId, String softwareVersion, String hardwareVersion, OnModelCallBack<String> callBack) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("deviceId", deviceId);
        parameters.put("sVersion", softwareVersion);
        parameters.put("hVersion", hardwareVersion);
        HttpConnectionManager
                .getManager()
                .request(
                        parameters,
                        HttpMethod.GET, Urls.EVENT_UPDATE_DEVICE_VERSION,
                        callBack
                );
    }

    /**
     * Sends the caller's map unchanged to the same URL, so the caller must already use the
     * sVersion and hVersion keys.
     */
    public void updateDeviceVersion(Map<String, Object> parameters, OnModelCallBack<String> callBack) {
        HttpConnectionManager
                .getManager()
                .request(
                        parameters,
                        HttpMethod.GET, Urls.EVENT_UPDATE_DEVICE_VERSION,
                        callBack
                );
    }

    /**
     * Picks a cardType by exact, case-sensitive match on deviceType. For example, "vaporP" maps to
     * CARD_VAPOR_PLUS, while "VaporP" or an unknown name adds no cardType and sends only
     * deviceLogId. deviceType must be non-null because equals is called on it.
     */
    public void readDeviceUseLog(String deviceLogId, String deviceType, OnModelCallBack<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        if (deviceType.equals("seabowPro")) {
            map.put("cardType", ServerConstant.CARD_NAVBOW_LOG);
        } else if (deviceType.equals("h1Pro")) {
            map.put("cardType", ServerConstant.CARD_H1_LOG);
        } else if (deviceType.equals("altivs")) {
            map.put("cardType", ServerConstant.CARD_ALTIVS);
        } else if (deviceType.equals("vaporP")) {
            map.put("cardType", ServerConstant.CARD_VAPOR_PLUS);
        } else if (deviceType.equals("vapor")) {
            map.put("cardType", ServerConstant.CARD_VAPOR);
        }
        map.put("deviceLogId", deviceLogId);

        HttpConnectionManager
                .getManager()
                .request(map,
                        HttpMethod.GET,
                        Urls.EVENT_DEVICE_USELOG_NO_READ,
                        callBack
                );

    }
}
