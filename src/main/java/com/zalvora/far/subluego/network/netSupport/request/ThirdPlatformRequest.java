/*
 * Links a Facebook openid to an account and asks whether an openid is already known. Both are GET
 * requests through the shared HttpConnectionManager, and their URLs are built per instance from
 * Config.setIxnedexGoIp(). Each reply reaches the caller as a String through the passed
 * OnModelCallBack.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import com.appConfig.Config;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;

import java.util.HashMap;
import java.util.Map;

public class ThirdPlatformRequest {
    String urlFacebookOpenidExist = Config.setIxnedexGoIp() + "winxinLogin/facebookOpenidExist";
    String urlAddFacebookOpenid = Config.setIxnedexGoIp() + "winxinLogin/addFacebookOpenid";

    public void addFacebookOpenid(String facebookOpenid, int type, String verifyCode, String phone, String mail, int countryCode, String districtCode, OnModelCallBack<String> onModelCallBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("facebookOpenid", facebookOpenid);
        hashMap.put("type", type);
        // type picks the contact field: 1 sends telephone, 2 sends mail, and any other value sends
        // neither. verifyCode, countryCode and districtCode are included in every case.
        if (type == 1) {
            hashMap.put("telephone", phone);
        } else if (type == 2) {
            hashMap.put("mail", mail);
        }
        hashMap.put("verifyCode", verifyCode);
        hashMap.put("countryCode", countryCode);
        hashMap.put("districtCode", districtCode);
        HttpConnectionManager.getManager().request(hashMap, HttpMethod.GET, urlAddFacebookOpenid, onModelCallBack);
    }

    public void facebookOpenidExist(String facebookOpenid, final OnModelCallBack<String> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("facebookOpenid", facebookOpenid);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlFacebookOpenidExist, onModelCallBack);
    }
}
