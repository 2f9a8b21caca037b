/*
 * Opens each terms page and web page activity, checks the URL its WebView loads, and then fetches
 * that URL over HTTP to confirm that an HTML page is served. loadedUrl builds whatever activity
 * the intent names and reads the WebView's last loaded URL through its Robolectric shadow. It then
 * requires a 200 response with an HTML content type. Locale qualifiers select the Chinese or
 * German variants, and the last test covers the store page and its back key.
 */
package com.zalvora.far.subluego.activity.login;

import static com.zalvora.far.subluego.activity.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Agreement, policy and deletion terms from the login and deletion screens, and the store and support pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void agreementAndPolicyOpenFromTheLoginScreen() throws Exception {
        TestServer.ensure();
        Application app = RuntimeEnvironment.getApplication();
        // Assigned here because this class has no setUp, and openFromSplash reads LoginTest.app.
        LoginTest.app = app;
        LoginActivity login = LoginTest.openFromSplash();
        click(login, R.id.agree_tv);
        // The default locale gets the English agreement.
        assertEquals(Config.sURL_UserAgreement_en, loadedUrl(shadowOf(app).getNextStartedActivity(), R.id.webView_policy));
        click(login, R.id.policy_tv_short);
        assertEquals(Config.sURL_Policy_en, loadedUrl(shadowOf(app).getNextStartedActivity(), R.id.webView_policy));
        // The deletion terms screen is opened directly, not from the login screen.
        assertEquals(Config.sURL_LOGOUT_EN, loadedUrl(new Intent(app, LogoutDealActivity.class), R.id.webView_policy));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    public void chineseTermsPagesForAChinesePhone() throws Exception {
        TestServer.ensure();
        Application app = RuntimeEnvironment.getApplication();
        // The zh-rCN qualifier selects the Chinese URLs for the same three screens.
        assertEquals(Config.sURL_UserAgreement, loadedUrl(new Intent(app, UserAgreementActivity.class), R.id.webView_policy));
        assertEquals(Config.sURL_Policy, loadedUrl(new Intent(app, PrivacyPolicyActivity2.class), R.id.webView_policy));
        assertEquals(Config.sURL_LOGOUT, loadedUrl(new Intent(app, LogoutDealActivity.class), R.id.webView_policy));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void germanPhoneOpensTheLongPolicyFromTheServer() throws Exception {   // the configured server's policy_gb page
        TestServer.ensure();
        Application app = RuntimeEnvironment.getApplication();
        LoginTest.app = app;
        // Under the German locale, the long policy link points at the configured server's
        // policy_gb page rather than at a Config constant.
        click(LoginTest.openFromSplash(), R.id.policy_tv_long);
        assertEquals(Config.setIxnedexGoIp() + "html/policy_gb.html", loadedUrl(shadowOf(app).getNextStartedActivity(), R.id.webView_policy));
    }

    @Test
    public void storePageLoadsAndBackGoesHome() throws Exception {
        WebViewActivity.launch("https://shop.example");
        // The launch is made without an activity, so the intent is picked up from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://shop.example", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The back key leads to MainActivity rather than only closing the page.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** The URL the screen's WebView loads, once the server has answered it with an HTML page. */
    private static String loadedUrl(Intent intent, int webViewId) throws Exception {
        // The class is resolved from the intent, so one helper serves every page activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(cls, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
        // A real HTTP request; try-with-resources closes the response.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The code and the content type are compared as one string, with the URL as the
            // failure message, so a failure shows both which page failed and what came back.
            assertEquals(url, "200 text/html; charset=utf-8", served.code() + " " + served.header("Content-Type"));
        }
        return url;
    }
}
