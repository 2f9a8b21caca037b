/*
 * Robolectric tests that drive the settings screen and the account deletion screen against the
 * test server, each starting from a fresh signed-in session set up in setUp. The tests click
 * views, confirm dialogs through their buttons or text, wait for the stored user id to clear and
 * then check which activity opens next. The version test serves an edited copy of the seed data
 * from its own server and points the app at it only while the screen is built.
 */
package com.zalvora.far.subluego.activity.login;

import static com.zalvora.far.subluego.activity.login.LoginTest.click;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitFor;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.my.SetActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ReplacementServer;

/** From the settings screen: the update prompt, logging out and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountEndTest {
    private Application app;
    /**
     * The login result as used here: user[0] goes first to TestServer.get and user[1] is the
     * userId in the lookup query.
     */
    private String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static click, waitFor and waitForToast helpers from LoginTest read this field, so it
        // must be set before any test step uses them.
        LoginTest.app = app;
        user = TestServer.login("13600136000");
        TestServer.useSession(user);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.tv_exit_login);
        AppStart.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The "x" default keeps a missing key from passing; only a stored empty string ends the
        // wait.
        waitFor(() -> "".equals(SPUtil.get(app, "userId", "x")));
        assertEquals("", SPUtil.get(app, "lastLoginTime", "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheAccountNeedsTheTermsTicked() throws Exception {
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // With the terms not yet ticked, next only shows the toast and deletes nothing.
        click(logout, R.id.next);
        waitForToast(R.string.pleaseSelectLogoutDeal);
        click(logout, R.id.deal);
        // The terms link is started from the application, so its shadow is asked rather than the
        // activity's.
        assertEquals(LogoutDealActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(logout, R.id.circle);
        click(logout, R.id.next);
        AppStart.afterEarlierTaps();
        assertTrue(AppStart.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.sure)));
        waitFor(() -> "".equals(SPUtil.get(app, "userId", "x")));
        assertEquals(LoginActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        // The server's own record is checked too: the lookup for the old user id must answer with
        // that code.
        assertTrue(TestServer.get(user[0], "user/getUserById?userId=" + user[1]).contains("300110"));
    }

    /** The settings screen's version check, against a server that offers a newer forced version. */
    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        // Entry "1" is raised to version 9999 and marked forced, so any build counts as older.
        seed.getAsJsonObject("appVersion").getAsJsonObject("1").addProperty("versionNumber", "9999");
        seed.getAsJsonObject("appVersion").getAsJsonObject("1").addProperty("isForce", 1);
        // A temporary copy keeps the shared seed file unchanged for other tests.
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; baseUrl reports the one it chose.
        ReplacementServer newer = ReplacementServer.start(0, file.toPath());
        String base = System.getProperty("subluego.server");
        System.setProperty("subluego.server", newer.baseUrl());
        SetActivity set;
        try {
            set = Robolectric.buildActivity(SetActivity.class).setup().get();
        } finally {
            // Restored in finally so the later tests talk to the usual server even if building the
            // screen throws.
            System.setProperty("subluego.server", base);
        }
        // The version check finishes after setup, so the test polls until the New label shows.
        waitFor(() -> set.findViewById(R.id.versionNewLabel).getVisibility() == android.view.View.VISIBLE);
        assertNotNull(((android.widget.ImageView) set.findViewById(R.id.versionNewLabel)).getDrawable());   // the New mark shows
        click(set, R.id.versionUpdate);
        AppStart.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Intent download = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(newer.baseUrl() + "files/app/subluego.apk", download.getDataString());
        // A forced update closes the settings screen once the download is opened.
        assertTrue(set.isFinishing());
        newer.stop();
    }
}
