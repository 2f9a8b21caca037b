/*
 * Fetches a user's record and count figures by id and logs the current user off. Each call goes
 * through the shared HttpConnectionManager, with endpoint URLs appended to Config.setIxnedexGoIp()
 * when an instance is built. Lookups use GET, while logoff uses POST.
 */
package com.zalvora.far.subluego.network.netSupport.request;

import com.appConfig.Config;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpMethod;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.data.UserCount;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;

import java.util.HashMap;
import java.util.Map;

public class UserRequest {
    String urlUserCount = Config.setIxnedexGoIp() + "user/getCount";
    String urlUser = Config.setIxnedexGoIp() + "user/getUserById";
    String urlLogoff = Config.setIxnedexGoIp() + "user/logoff";

    /**
     * Takes no user id: it reads the stored id from SpUtilSup.getUid() at call time, so it acts on
     * whichever id is saved at that moment.
     */
    public void logoff(final OnModelCallBack<Boolean> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtilSup.getUid());
        HttpConnectionManager.getManager().request(map, HttpMethod.POST, urlLogoff, onModelCallBack);
    }

    /**
     * Unlike logoff, the id here comes from the caller and is sent unchecked.
     */
    public void getCount(String userId, final OnModelCallBack<UserCount> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlUserCount, onModelCallBack);
    }

    public void getUserById(String userId, final OnModelCallBack<User> onModelCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpConnectionManager.getManager().request(map, HttpMethod.GET, urlUser, onModelCallBack);
    }
}
