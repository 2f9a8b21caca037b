/*
 * Builds the parameter map for each card and card-read endpoint and passes it, with an HTTP
 * method, a URL and a typed callback, to the shared manager from
 * HttpConnectionManager.getManager(). The results come back only through those callbacks, and the
 * methods share no state apart from the URL strings. Each URL string is built once, when the
 * object or class is created, so a base address that changes later is not picked up by an existing
 * instance. add() is the only method that builds a nested JSON body; the others send flat
 * key/value maps.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import android.text.TextUtils;

import com.appConfig.Config;
import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.CardRead;
import com.zalvora.far.subluego.network.netSupport.data.Location;
import com.zalvora.far.subluego.network.netSupport.data.MediaInfo;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.evvotec.ListHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card endpoints. Each instance-field URL is fixed from Config.setIxnedexGoIp() when the instance
 * is constructed. The static urlGetCardsByRand is fixed when the class loads.
 */
public class CardRequest {
    public static String urlGetCardsByRand = Config.setIxnedexGoIp() + "card/getCardsByRand";
    String urlUpdateSurroundingsInfo = Config.setIxnedexGoIp() + "card/updateSurroundingsInfo";
    String urlGetCardReadListByUserId = Config.setIxnedexGoIp() + "cardRead/getCardReadListByUserId";
    String urlDeleteCardRead = Config.setIxnedexGoIp() + "cardRead/deleteCardRead";
    String urlAdd = Config.setIxnedexGoIp() + "card/add";
    String urlDeleteAllCardRead = Config.setIxnedexGoIp() + "cardRead/deleteAllCardRead";
    String urlChangeCollect = Config.setIxnedexGoIp() + "card/changeCollectNum";

    /**
     * The user id is not a parameter; it is read from SpUtilSup.getUid() at call time, so callers
     * supply only the card and the new status.
     */
    public void changeCollect(String cardId, int status, OnModelCallBack<Object> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("userId", SpUtilSup.getUid());
        params.put("status", status);
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlChangeCollect, callBack);
    }

    /**
     * Sends an empty map, so the request carries only what the URL and the manager itself attach.
     */
    public void deleteAllCardRead(OnModelCallBack<String> onModelCallBack) {
        HttpConnectionManager.getManager().request(new HashMap<>(), HttpMethod.GET, urlDeleteAllCardRead, onModelCallBack);
    }

    /**
     * The keyword is sent under the key "cardId". When the keyword is null or empty, the map stays
     * empty and the endpoint gets no parameters at all.
     */
    public void getCardsByRand(String keyword, OnModelCallBack<List<Card>> callback) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            params.put("cardId", keyword);
        }
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetCardsByRand, callback);
    }

    /**
     * Builds one JSON object and sends it as the single "data" entry. Title, textContent and
     * deviceLogId are left out when they are null or empty. Tabs and location are added only when
     * they are non-null, and mediaInfo only when ListHelper.isValidCollection accepts the list.
     * For example, a call with title "" and location null yields a body with just type, id and any
     * media.
     */
    public void add(String title, String textContent, int type, JSONArray tabs, Location location, List<MediaInfo> mediaInfoList, String id, String deviceLogId, OnModelCallBack<Card> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(title)) {
                jsonObject.put("title", title);
            }
            if (!TextUtils.isEmpty(textContent)) {
                jsonObject.put("textContent", textContent);
            }
            // The type is always written, even when it is 0, unlike the optional text fields
            // above.
            jsonObject.put("type", type);
            if (tabs != null) {
                jsonObject.put("tabs", tabs);
            }

            if (location != null) {
                // The location is nested as its own object holding name, latitude and longitude,
                // not flattened into the top level.
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("name", location.getName());
                jsonObject2.put("latitude", location.getLatitude());
                jsonObject2.put("longitude", location.getLongitude());
                jsonObject.put("location", jsonObject2);
            }
            // The array is created unconditionally but is attached only inside the check, so an
            // empty or rejected media list sends no "mediaInfo" key.
            JSONArray jsonArray = new JSONArray();
            if (ListHelper.isValidCollection(mediaInfoList)) {
                for (MediaInfo mediaInfo : mediaInfoList) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("width", mediaInfo.getWidth());
                    jsonObject1.put("height", mediaInfo.getHeight());
                    jsonObject1.put("videoTime", mediaInfo.getVideoTime());
                    jsonObject1.put("imgUrl", mediaInfo.getImgUrl());
                    jsonObject1.put("thumbnailUrl", mediaInfo.getThumbnailUrl());
                    jsonArray.put(jsonObject1);
                }
                jsonObject.put("mediaInfo", jsonArray);
            }
            // The id is written without an emptiness check, unlike deviceLogId below.
            jsonObject.put("id", id);
            if (!TextUtils.isEmpty(deviceLogId)) {
                jsonObject.put("deviceLogId", deviceLogId);
            }

            Map<String, Object> params = new HashMap<>();
            // The JSONObject itself is placed in the map, not its string form; DeviceRequest's
            // log-card methods pass a string instead.
            params.put("data", jsonObject);
            HttpConnectionManager.getManager().request(params, HttpMethod.POST, urlAdd, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The ids arrive as one string and are sent unchanged, so joining several ids is the caller's
     * job.
     */
    public void deleteCardRead(String cardReadIds, OnModelCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardReadIds", cardReadIds);
        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlDeleteCardRead, callBack);
    }

    /**
     * The paging values are forwarded without bounds checks.
     */
    public void getCardReadListByUserId(String userId, int currentPage, int pageSize, OnModelCallBack<List<CardRead>> callBack) {
        Map<String, Object> params = new HashMap<>();

        params.put("userId", userId);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetCardReadListByUserId, callBack);
    }

    /**
     * The cardId and type are always sent. Each of the four description fields is sent only when
     * it is non-empty, so the server sees just the fields the caller filled in.
     */
    public void updateSurroundingsInfo(String cardId, int type, String activity, String waterFlow, String animal, String weather, OnModelCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("type", type);
        if (!TextUtils.isEmpty(activity)) {
            params.put("activity", activity);
        }
        if (!TextUtils.isEmpty(waterFlow)) {
            params.put("waterFlow", waterFlow);
        }
        if (!TextUtils.isEmpty(animal)) {
            params.put("animal", animal);
        }
        if (!TextUtils.isEmpty(weather)) {
            params.put("weather", weather);
        }

        HttpConnectionManager.getManager().request(params, HttpMethod.POST, urlUpdateSurroundingsInfo, callBack);
    }
}
