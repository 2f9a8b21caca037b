/*
 * Wraps three message and notice endpoints, each a GET through the shared HttpConnectionManager
 * with a typed callback. Only the notice list sends parameters; the other two send an empty map.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import com.appConfig.Config;
import com.zalvora.far.subluego.bean.Notice;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message and notice endpoints, with URLs fixed from Config.setIxnedexGoIp() when the instance is
 * constructed.
 */
public class MessageRequest {
    String urlGetMessageNotRead = Config.setIxnedexGoIp() + "message/getMessageNotRead";
    String urlGetNoticeList = Config.setIxnedexGoIp() + "notice/getNoticeList";
    String urlAllMessageAlreadyRead = Config.setIxnedexGoIp() + "message/allMessageAlreadyRead";

    /**
     * No parameters are sent, so the URL alone defines the action.
     */
    public void allMessageAlreadyRead(OnModelCallBack<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        HttpConnectionManager
                .getManager()
                .request(params, HttpMethod.GET, urlAllMessageAlreadyRead, callback);
    }

    public void getNoticeList(OnModelCallBack<List<Notice>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Always asks for page 1 with a page size of 9999, so one call returns up to 9999 notices
        // and nothing beyond that.
        params.put("currentPage", 1);
        params.put("pageSize", 9999);

        HttpConnectionManager.getManager().request(params, HttpMethod.GET, urlGetNoticeList, callback);
    }

    public void getMessageNotRead(OnModelCallBack<Integer> callBack) {
        HttpConnectionManager
                .getManager()
                .request(new HashMap<>(), HttpMethod.GET, urlGetMessageNotRead, callBack);
    }
}
