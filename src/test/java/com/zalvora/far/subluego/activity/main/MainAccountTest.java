/*
 * Opens MainActivity through AppStart with a signed package and checks what it does at start
 * without user input: the advert pop-up, the update prompt, the login prompt on the My tab and the
 * logout when the server rejects a stored session. setUp points LoginTest's shared app at this
 * test's application so that the imported helpers work. The login-gate test also drives
 * LoginActivity and hands its result back to main by hand.
 */
package com.zalvora.far.subluego.activity.main;

import static com.zalvora.far.subluego.activity.login.LoginTest.click;
import static com.zalvora.far.subluego.activity.login.LoginTest.requestCode;
import static com.zalvora.far.subluego.activity.login.LoginTest.type;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitFor;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.login.LoginTest;
import com.zalvora.far.subluego.activity.login.WebViewActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.dialog.AdvertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Update prompt, home pop-up advert, login gate (then back to the tab that asked), forced re-login on 300110. */
@RunWith(RobolectricTestRunner.class)
public class MainAccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        app = RuntimeEnvironment.getApplication();
        LoginTest.app = app;
        AppStart.signPackage(app);
    }

    @After
    public void tearDown() throws Exception {
        AppStart.leave();   // the main screen's requests (feed, banner, version) would answer into the next test
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void homeAdvertShowsAfterTheVersionCheck() throws Exception {
        AppStart.open(MainActivity.class);
        // Waiting on the AdvertDialog type skips any other dialog that shows first.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdvertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog advert = ShadowDialog.getLatestDialog();
        // Tapping the image both closes the dialog and opens its page.
        AppStart.tap(advert.findViewById(R.id.image));
        assertTrue(!advert.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/dive-week", page.getStringExtra("htmlUrl"));
    }

    @Test
    public void olderAppIsOfferedTheStorePage() throws Exception {   // update prompt from the start of the main screen
        // A version code of 0 makes the installed app older than the version the server reports,
        // which brings up the update prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity main = AppStart.open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        AppStart.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.sure));
        waitFor(main::isFinishing);
        // Confirming the prompt finishes main and opens the store page as a data URI.
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvora.far.subluego", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginGateReturnsToTheTabThatAsked() throws Exception {
        MainActivity main = AppStart.open(MainActivity.class);
        // With no user stored, the My tab asks to log in first.
        click(main, R.id.my_layout);
        AppStart.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.sure));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Main uses this request code to recognize the login's result when it comes back.
        assertEquals(934, asked.requestCode);
        LoginActivity login = AppStart.open(LoginActivity.class, asked.intent);
        type(login, R.id.phone_edit, "13700137000");
        type(login, R.id.verification_code_et, requestCode(login));
        click(login, R.id.agree_layout);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login result is handed back to main as the system would on return.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        // Runs the fragment switch that the result triggered, so the check below sees it.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyInfoFragment").isAdded());
    }

    @Test
    public void serverSayingNotLoggedInAsksToLogInAgain() throws Exception {
        SPUtil.put(app, "userId", "10000001");
        // A stored session that the server rejects with its not-logged-in answer.
        SPUtil.put(app, "token", "SID=expired");
        MainActivity main = AppStart.open(MainActivity.class);
        waitForToast(R.string.user_no_login);
        AppStart.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.sure));
        // The default x tells an empty stored value apart from the default, so this shows that the
        // key was set to empty.
        assertEquals("", SPUtil.get(app, "userId", "x"));
        assertEquals("", SPUtil.get(app, "token", "x"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
