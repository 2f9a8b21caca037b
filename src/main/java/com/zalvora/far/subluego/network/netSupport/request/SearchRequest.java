/*
 * Sends search calls as GET requests through the shared HttpConnectionManager. One call asks for
 * keyword entries with no parameters; the other asks for a page of video or image results. Results
 * reach the caller only through the passed OnModelCallBack, and the class keeps no state between
 * calls.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.Urls;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.KeyWord;

import java.util.HashMap;
import java.util.List;

public class SearchRequest {
    public void searchKeyword(final OnModelCallBack<List<KeyWord>> onModelCallBack) {
        HttpConnectionManager.getManager().request(new HashMap<>(), HttpMethod.GET, Urls.SEARCH_GET_KEYWORD, onModelCallBack);
    }

    /**
     * page and pageSize pass through unchanged as currentPage and pageSize, and str goes out as
     * textContent with no check for null or empty.
     */
    public void searchVideoOrImageList(int type, int page, int pageSize, String str, OnModelCallBack<List> onModelCallBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("currentPage", page);
        hashMap.put("pageSize", pageSize);
        hashMap.put("textContent", str);
        HttpConnectionManager.getManager().request(hashMap, HttpMethod.GET, Urls.EVENT_SEARCH_VIDEO_IMAGE_LIST, onModelCallBack);
    }
}
