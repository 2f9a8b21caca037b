package com.zalvora.far.subluego;

import com.appConfig.Config;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.ReplacementServer;

/**
 * The replacement server at the address Config hands out (system property subluego.server, set
 * by the pom to http://127.0.0.1:18080/): started once, in this JVM, unless something already
 * listens there (a server started with stubs/server/run.sh, or one started by an earlier sandbox).
 */
public final class TestServer {
    private static ReplacementServer sServer;

    public static synchronized void ensure() throws Exception {
        // The request manager keeps the Application it was made with in a static field (it reads the
        // session cookie from its preferences); Robolectric makes a new one per test: hand it this one.
        if (BaseApplication.getInstance() != null) new HttpConnectionManager(BaseApplication.getInstance());
        URI base = URI.create(Config.setIxnedexGoIp());
        if (sServer != null || !"127.0.0.1".equals(base.getHost())) {
            return;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", base.getPort()), 500);
            return;
        } catch (java.io.IOException free) {
            sServer = ReplacementServer.start(base.getPort());
            System.getProperties().put("subluego.testServer", sServer);
        }
    }

    /**
     * Logs a phone number in on the in-process server as LoginActivity does (the code the server
     * prints) and returns {cookie, userId}; a new number makes a new user.
     */
    public static String[] login(String phone) throws Exception {
        ensure();
        get(null, "user/sendAppLoginVerifyCode?countryCode=86&telephone=" + phone);
        String path = "user/appPhoneLogin?countryCode=86&telephone=" + phone + "&verifyCode=" + lastLoginCode();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(Config.setIxnedexGoIp() + path).build()).execute()) {
            String body = r.body().string();
            return new String[]{r.header("Set-Cookie"), body.replaceAll(".*\"model\":\"([^\"]+)\".*", "$1")};
        }
    }

    /** The login code the in-process server gave out last (also when an earlier sandbox started it). */
    private static String lastLoginCode() throws Exception {
        Object server = System.getProperties().get("subluego.testServer");
        return (String) server.getClass().getMethod("lastLoginCode").invoke(server);
    }

    /** Stores the user's session where the app keeps it (SP token and userId), as a login does. */
    public static void useSession(String[] user) {
        // The app's request manager keeps the Application it was first made with in a static field;
        // Robolectric makes a new one per test, so hand it this test's (its constructor sets it).
        new HttpConnectionManager(BaseApplication.getInstance());
        SPUtil.put(BaseApplication.getInstance(), "token", user[0]);
        SPUtil.put(BaseApplication.getInstance(), "userId", user[1]);
    }

    /** One API call as the given user (cookie may be null); returns the JSON answer. */
    public static String get(String cookie, String pathAndQuery) throws Exception {
        Request.Builder b = new Request.Builder().url(Config.setIxnedexGoIp() + pathAndQuery);
        if (cookie != null) b.header("Cookie", cookie);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    /** Posts an image post with that text as the user (as PostImageActivity would); returns its id. */
    public static String post(String[] user, String text) throws Exception {
        String img = Config.setIxnedexGoIp() + "files/img/notice_1.png";
        String data = "{\"type\":1,\"textContent\":\"" + text + "\",\"mediaInfo\":[{\"imgUrl\":\"" + img
                + "\",\"width\":64,\"height\":36,\"thumbnailUrl\":\"" + img + "\"}]}";
        return get(user[0], "card/add?data=" + java.net.URLEncoder.encode(data, "UTF-8").replace("+", "%20")).replaceFirst(".*?\"id\":\"([^\"]+)\".*", "$1");
    }
}
