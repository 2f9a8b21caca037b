/*
 * Starts SplashActivity and SplashAdvertisingActivity under Robolectric to check the policy
 * refusal, the advert hand-off offline and online, and where each advert tap leads. The
 * agree-policy flag in the stored Global record decides whether the policy dialog appears, so the
 * tests that skip the dialog set that flag and save it first. AppStart.settle yields the intent
 * the splash started within the given milliseconds. That intent is then used to build the advert
 * screen, so it receives the extras exactly as the splash set them.
 */
package com.zalvora.far.subluego.activity.login;

import static com.zalvora.far.subluego.activity.login.LoginTest.click;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appConfig.Config;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.bean.persist.Advert;
import com.zalvora.far.subluego.bean.persist.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Refusing the policy leaves the app; the splash advert: see, open, skip, count down; none offline. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void refusingThePolicyExitsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        AppStart.clickText(policy.getWindow().getDecorView(), app.getString(R.string.policy_dialog_disagree));
        Dialog sure = ShadowDialog.getLatestDialog();
        // Disagreeing opens a second, distinct confirmation dialog rather than leaving at once.
        assertTrue(sure != policy && sure.isShowing());
        AppStart.afterEarlierTaps();
        AppStart.clickText(sure.getWindow().getDecorView(), app.getString(R.string.exitApp));
        assertTrue(splash.isFinishing());
        // The refusal is not stored as agreement.
        assertFalse(Global.findItem().isAgreePolicy());
    }

    @Test
    public void offlineStartGoesStraightHome() throws Exception {   // the splash without a network
        Global global = Global.findItem();
        global.setAgreePolicy(true);
        global.save();
        // A null active network is how the activity is made to see the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The offline start settles within 3 s; the online test below allows 6 s because it waits
        // for the advert reply.
        Intent advert = AppStart.settle(app, 3000);
        assertEquals(SplashAdvertisingActivity.class.getName(), advert.getComponent().getClassName());
        // Offline, the splash still routes through the advert screen, but with an empty imgUrl.
        assertEquals("", advert.getStringExtra("imgUrl"));
        // With no image, the advert screen finishes during setup and then forwards to main.
        assertTrue(Robolectric.buildActivity(SplashAdvertisingActivity.class, advert).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), AppStart.settle(app, 1000).getComponent().getClassName());
    }

    @Test
    public void splashAdvertCanBeOpenedSkippedOrWaitedOut() throws Exception {
        Global global = Global.findItem();
        global.setAgreePolicy(true);
        global.save();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent advert = AppStart.settle(app, 6000);
        assertEquals(SplashAdvertisingActivity.class.getName(), advert.getComponent().getClassName());
        // Online, the image URL comes from the server and is also kept in the stored Advert
        // record.
        assertTrue(advert.getStringExtra("imgUrl").endsWith("files/img/ad_splash.png"));
        assertEquals(advert.getStringExtra("imgUrl"), Advert.findItem().getImgUrl());

        SplashAdvertisingActivity ad = Robolectric.buildActivity(SplashAdvertisingActivity.class, advert).setup().get();
        AppStart.afterEarlierTaps();
        // Tapping R.id.tv skips the advert straight to main.
        click(ad, R.id.tv);
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // putExtra changes the shared intent, so the screen built further down also carries this
        // htmlUrl.
        ad = Robolectric.buildActivity(SplashAdvertisingActivity.class, advert.putExtra("htmlUrl", "https://ad.example/")).setup().get();
        click(ad, R.id.bg_relealayout);
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ad.example/", web.getStringExtra("htmlUrl"));

        SplashAdvertisingActivity waited = Robolectric.buildActivity(SplashAdvertisingActivity.class, advert).setup().get();
        // With no tap, the countdown finishes the screen and opens main, so the countdown must end
        // within waitFor's roughly 5 s budget.
        waitFor(waited::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAdvertOpensItsStoredPage() throws Exception {   // offline start, then tap when back online
        Global global = Global.findItem();
        global.setAgreePolicy(true);
        global.save();
        Advert stored = Advert.findItem();
        // Stores an advert as an earlier online start would have left it.
        stored.setImgUrl(Config.setIxnedexGoIp() + "files/img/ad_splash.png");
        stored.setHtmlUrl("https://ad.example/");
        stored.save();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent advert = AppStart.settle(app, 3000);
        // Offline, the splash passes no image even though one is stored.
        assertEquals("", advert.getStringExtra("imgUrl"));

        // Back online before the advert screen is built, the tap opens the page saved in the
        // Advert record.
        shadowOf(cm).setActiveNetworkInfo(online);
        SplashAdvertisingActivity ad = Robolectric.buildActivity(SplashAdvertisingActivity.class, advert).setup().get();
        click(ad, R.id.bg_relealayout);
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ad.example/", web.getStringExtra("htmlUrl"));
    }
}
