/*
 * Exercises the WeChat and Facebook sign-in paths of LoginActivity by faking each SDK's callback,
 * then completes the first-time phone binding. The WeChat case replays the message the WeChat app
 * would send, so WXEntryActivity receives an authorization code. The Facebook case answers the
 * login screen's activity result with a token built here, and then repeats the sign-in to show
 * that a bound account goes straight to main. Both binding screens reuse LoginTest's helpers for
 * typing, requesting codes and waiting.
 */
package com.zalvora.far.subluego.activity.login;

import static com.zalvora.far.subluego.activity.login.LoginTest.click;
import static com.zalvora.far.subluego.activity.login.LoginTest.requestCode;
import static com.zalvora.far.subluego.activity.login.LoginTest.type;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitFor;
import static com.zalvora.far.subluego.activity.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.facebook.FacebookBindPhoneActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

/**
 * WeChat and Facebook sign-in run by the app from the SDKs' callbacks on (their
 * sign-in services are not here), then the first-time binding against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.ensure();
        app = RuntimeEnvironment.getApplication();
        // The imported helpers read LoginTest.app, which is otherwise set only by LoginTest's own
        // setUp.
        LoginTest.app = app;
    }

    @Test
    public void weixinCodeStartsTokenExchangeAndBindingLogsIn() throws Exception {
        LoginActivity login = LoginTest.openFromSplash();
        click(login, R.id.agree_layout);
        click(login, R.id.weixin_login);
        // The button ends in the no-client toast, so the sign-in grant is simulated by hand below.
        waitForToast(R.string.no_weixin_client);
        // WeChat grants the sign-in: it calls the app's WXEntryActivity back, which hands the code on
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code";
        MMessageActV2.Args callback = new MMessageActV2.Args();
        callback.targetPkgName = app.getPackageName();
        callback.bundle = new Bundle();
        // The SDK's token constants mark the bundle as a message.
        callback.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        granted.toBundle(callback.bundle);
        // The wrapper reports the WeChat app's package as its own, so the message appears to come
        // from WeChat rather than from this app.
        MMessageActV2.send(new ContextWrapper(app) {   // sent by the WeChat app
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, callback);
        // The send results in an activity start; building WXEntryActivity from it delivers the
        // code, and that activity finishes during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
        // A showing dialog is taken as the sign that the code reached LoginActivity and the
        // exchange began.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the server answers 201 for a new openid: LoginActivity opens the binding screen with it
        assertTrue(TestServer.get(null, "winxinLogin/openidExist?weixinOpenid=wx-1").contains("201"));
        // The binding screen is built directly with openid wx-1, the openid for which the server
        // gave the 201 answer just above.
        WeixinBindPhoneActivity bind = Robolectric.buildActivity(WeixinBindPhoneActivity.class,
                new Intent(app, WeixinBindPhoneActivity.class).putExtra("openid", "wx-1").putExtra("access", "t")).setup().get();
        assertFalse(bind.findViewById(R.id.mail_edit).isShown());   // it opens on the phone tab
        type(bind, R.id.phone_edit, "13900139001");
        String code = requestCode(bind);
        click(bind, R.id.login_btn);
        // Pressing login with no code entered is refused with the security-code toast.
        waitForToast(R.string.edit_securityCode);
        type(bind, R.id.verification_code_et, "000000".equals(code) ? "111111" : "000000");
        click(bind, R.id.login_btn);
        // A wrong code ends in Login_Failed here, not the verifyCode_wrong toast the plain login
        // shows.
        waitForToast(R.string.Login_Failed);
        type(bind, R.id.verification_code_et, code);
        click(bind, R.id.login_btn);
        waitFor(bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        String uid = (String) SPUtil.get(app, "userId", "");
        // After binding, the openid query returns the new user id, showing that the account is now
        // linked.
        assertTrue(TestServer.get(null, "winxinLogin/openidExist?weixinOpenid=wx-1").contains(uid));
        assertTrue(!"".equals(SPUtil.get(app, "lastLoginTime", "")));
    }

    @Test
    public void facebookFirstLoginBindsThenLogsIn() throws Exception {
        // The first login with fb-1 starts the binding screen.
        LoginActivity login = facebookLogin("fb-1");
        Intent bindIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookBindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(FacebookBindPhoneActivity.class, bindIntent).setup().get();
        type(bind, R.id.phone_edit, "13900139002");
        String code = requestCode(bind);
        type(bind, R.id.verification_code_et, "000000".equals(code) ? "111111" : "000000");
        click(bind, R.id.login_btn);
        waitForToast(R.string.Login_Failed);
        type(bind, R.id.verification_code_et, code);
        click(bind, R.id.login_btn);
        waitFor(bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Reaching main also finishes the LoginActivity that started the binding.
        assertTrue(login.isFinishing());

        // Clearing the user id shows that the second login obtains one again rather than keeping
        // the stored id.
        SPUtil.put(app, "userId", "");
        login = facebookLogin("fb-1");
        // The same Facebook id, now bound, goes straight to main without a binding screen.
        assertTrue(login.isFinishing());
        assertTrue(!"".equals(SPUtil.get(app, "userId", "")));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the Facebook button and returns the result Facebook's login screen would give. */
    private LoginActivity facebookLogin(String fbUserId) throws Exception {
        LoginActivity login = LoginTest.openFromSplash();
        click(login, R.id.agree_layout);
        click(login, R.id.facebook_login);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The request is read back from the started intent, so the fake result below can be tied
        // to it.
        LoginClient.Request request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // Only fbUserId changes between calls, so repeating an id presents the same Facebook
        // account.
        AccessToken token = new AccessToken("fb-token", "YOUR_FACEBOOK_APP_ID", fbUserId, Collections.singleton("public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, new Date(), null);
        // createTokenResult pairs the token with the captured request, and the pair is returned
        // under the login fragment's result key.
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Earlier starts are cleared so that the wait below sees only what the result causes.
        shadowOf(app).clearNextStartedActivities();
        // Waits until the result leads to a new activity start, either the binding screen or main.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return login;
    }
}
