/*
 * Builds parameter maps for support features and hands each map to the shared
 * HttpConnectionManager with its endpoint and the caller's OnModelCallBack. The features are user
 * manuals, tutorial videos, FAQ types and answers, feedback and product suggestions. Endpoint URLs
 * are formed once per instance by appending a path to Config.setIxnedexGoIp(). Reads use GET and
 * the two submissions use POST. Optional text fields are left out of the map when null or empty,
 * so the server gets no key for them rather than a blank value.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import android.text.TextUtils;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.Faq;
import com.zalvora.far.subluego.network.netSupport.data.FaqAnswer;
import com.zalvora.far.subluego.network.netSupport.data.PdfUrl;
import com.zalvora.far.subluego.network.netSupport.data.VideoTutorial;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportRequest {
    /**
     * These are instance field initializers, so each new SupportRequest reads
     * Config.setIxnedexGoIp() when it is constructed and keeps the resulting URLs for its
     * lifetime.
     */
    String urlGetFaqType = Config.setIxnedexGoIp() + "faq/getFaqType";
    String urlGetFaqList = Config.setIxnedexGoIp() + "faq/getFaqList";
    String urlAddProductSuggestion = Config.setIxnedexGoIp() + "productSuggestion/addProductSuggestion";
    String urlGetTeachingVideoList = Config.setIxnedexGoIp() + "teachingVideo/getTeachingVideoList";
    String urlAddFeedback = Config.setIxnedexGoIp() + "feedback/addFeedback";
    String urlGetUserManual = Config.setIxnedexGoIp() + "userManual/getUserManual";

    public void getUserManual(String deviceTypeId, final OnModelCallBack<List<PdfUrl>> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceTypeId", deviceTypeId);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlGetUserManual, onModelCallBack);
    }

    /**
     * mail and description are always put in the map, even when null or empty. Each other field is
     * added only if TextUtils.isEmpty reports it non-empty, so passing null or "" for one of them
     * drops that key entirely.
     */
    public void addFeedback(String mail, String description, String name, String phone, String country, String deviceType, String sn, String file, final OnModelCallBack<Boolean> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("mail", mail);
        map.put("description", description);
        if (!TextUtils.isEmpty(name)){
            map.put("name", name);
        }

        if (!TextUtils.isEmpty(phone)){
            map.put("phone", phone);
        }

        if (!TextUtils.isEmpty(country)){
            map.put("country", country);
        }

        if (!TextUtils.isEmpty(deviceType)){
            map.put("deviceType", deviceType);
        }

        if (!TextUtils.isEmpty(sn)){
            map.put("sn", sn);
        }

        if (!TextUtils.isEmpty(file)){
            map.put("file", file);
        }
        HttpConnectionManager.getManager().request(map, HttpMethod.POST, urlAddFeedback, onModelCallBack);
    }

    /**
     * firmwareVersion is optional: for example ("5", "") sends only deviceTypeId, while ("5",
     * "2.1") sends both keys.
     */
    public void getTeachingVideoList(String deviceTypeId, String firmwareVersion, final OnModelCallBack<List<VideoTutorial>> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceTypeId", deviceTypeId);
        if (!TextUtils.isEmpty(firmwareVersion)) {
            map.put("firmwareVersion", firmwareVersion);
        }
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlGetTeachingVideoList, onModelCallBack);
    }

    /**
     * mail and description are required and are checked in that order before any request is made.
     * When either is empty, a toast is shown and only onAfter is called on the callback, so it
     * gets no result and no request is sent. If both are empty, only the email toast appears
     * because the method returns at the first check.
     */
    public void addProductSuggestion(String deviceTypeName, String name, String mail, String img, String description, final OnModelCallBack<Boolean> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();

        if(TextUtils.isEmpty(mail)){
            ToastUtil.showToast(BaseApplication.mContext, R.string.checkEmail);
            onModelCallBack.onAfter();
            return;
        }else {
            map.put("mail", mail);
        }

        if (TextUtils.isEmpty(description)){
            ToastUtil.showToast(BaseApplication.mContext, R.string.saySuggest);
            onModelCallBack.onAfter();
            return;
        }else {
            map.put("description", description);
        }
        if (!TextUtils.isEmpty(deviceTypeName)) {
            map.put("deviceTypeName", deviceTypeName);
        }

        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }

        if (!TextUtils.isEmpty(img)) {
            map.put("img", img);
        }

        HttpConnectionManager.getManager().request(map, HttpMethod.POST, urlAddProductSuggestion, onModelCallBack);
    }

    /**
     * faqTypeId is put in the map without any check, and the answers for that type come back as a
     * list.
     */
    public void getFaqList(String faqTypeId, final OnModelCallBack<List<FaqAnswer>> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("faqTypeId", faqTypeId);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlGetFaqList, onModelCallBack);
    }

    /**
     * type is sent as an int alongside deviceTypeId, and neither value is checked here.
     */
    public void getFaqType(String deviceTypeId,int type, final OnModelCallBack<List<Faq>> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceTypeId", deviceTypeId);
        map.put("type", type);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlGetFaqType, onModelCallBack);
    }
}
