/*
 * Drives LoginActivity under Robolectric through phone and e-mail sign-in, the country picker and
 * the 30-day skip, and provides static helpers that the other login and main-screen tests import.
 * The helpers read the static app field, so a test class that uses them without this class's setUp
 * must assign that field first. A typical flow is type, then click, then requestCode. requestCode
 * confirms the number, waits for the success toast and reads the issued code back from the server
 * object by reflection. waitFor and waitForToast poll the main looper because replies arrive on
 * other threads.
 */
package com.zalvora.far.subluego.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Log in with a phone number (country from the list) or e-mail address and a code; skip login within 30 days. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static so the static helpers can reach strings and preferences; it is reassigned for every
     * test because each test may get a different Application.
     */
    public static Application app;

    @Before
    public void setUp() throws Exception {
        // The server is ensured before the application is fetched, and every test here relies on
        // it to answer code requests and logins.
        TestServer.ensure();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (network replies come from other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms of looper time plus 25 ms of real sleep, so about 5 s
        // of wall time before giving up; the sleep gives the network threads time to post their
        // replies before the next idle.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checks the condition once more after the loop, so a timeout fails with the last toast's
        // text in the message.
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    public static void waitForToast(int resId) throws InterruptedException {
        // Resolves the string once up front, so the poll compares against the text in the current
        // locale.
        String text = app.getString(resId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into an EditText of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // Idling the main looper after the tap runs whatever the tap posted, such as dialogs and
        // toasts, so the caller can assert on them right away.
        AppStart.tap(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses "get code", confirms the number and waits for the server's code; returns it. */
    public static String requestCode(Activity activity) throws Exception {
        click(activity, R.id.get_verification_code);
        // The confirmation dialog is optional: if none is showing, the method simply goes on to
        // wait for the success toast.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null && confirm.isShowing()) {
            AppStart.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // The success toast shows that the request has been answered, so the code is read only
        // after the server has issued it.
        waitForToast(R.string.Send_Successfully);
        // The server object is found through a system property and called reflectively, so no
        // compile-time type is needed; it must offer a no-argument lastLoginCode returning a
        // String, or getMethod or the cast fails the test.
        Object server = System.getProperties().get("subluego.testServer");
        return (String) server.getClass().getMethod("lastLoginCode").invoke(server);
    }

    /** Started as SplashActivity starts it (with an imgUrl extra) when there is no advert. */
    static LoginActivity openFromSplash() {
        // Clearing lastLoginTime keeps the 30-day rule from finishing the activity at start, so
        // each test begins on the login form.
        SPUtil.put(app, "lastLoginTime", "");
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("imgUrl", "")).setup().get();
    }

    @Test
    public void phoneLoginChecksInputThenOpensMain() throws Exception {
        LoginActivity login = openFromSplash();
        assertFalse(login.findViewById(R.id.mail_edit).isShown());   // the phone tab shows no mail field
        click(login, R.id.get_verification_code);
        // With the phone field empty, the request is refused with the empty-number toast.
        waitForToast(R.string.edit_photoNumber);
        type(login, R.id.phone_edit, "1391234");
        click(login, R.id.get_verification_code);
        // The 7-digit number is refused as malformed; the 11-digit one below passes.
        waitForToast(R.string.checkPhone);
        type(login, R.id.phone_edit, "13800138000");
        String code = requestCode(login);
        // The number is saved to preferences as soon as the code is requested, before any login.
        assertEquals("13800138000", SPUtil.get(app, "telephone", ""));

        type(login, R.id.verification_code_et, code);
        click(login, R.id.login_btn);
        // Logging in with the box unticked raises a dialog, and the flow goes no further.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());  // the agreement is not ticked yet
        ViewGroup form = (ViewGroup) login.findViewById(R.id.agree_tv).getParent();   // the tick box stands right above User agreement
        // Requires the tick box's parent to be the sibling directly before agree_tv in the same
        // ViewGroup, so reordering the form breaks this assertion.
        assertSame(login.findViewById(R.id.click_agree_iv).getParent(), form.getChildAt(form.indexOfChild(login.findViewById(R.id.agree_tv)) - 1));
        click(login, R.id.agree_layout);
        // Picks a code that always differs from the real one: 000000, unless the real code is
        // itself 000000, in which case 111111.
        type(login, R.id.verification_code_et, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.login_btn);
        waitForToast(R.string.verifyCode_wrong);

        type(login, R.id.verification_code_et, code);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A normal login opens main with Flags "0"; the skip path below sends "1".
        assertEquals("0", main.getStringExtra("Flags"));
        assertTrue(!"".equals(SPUtil.get(app, "userId", "")));
        // Both a user id and a login time must be stored; the time is what the 30-day skip
        // compares against.
        assertTrue(!"".equals(SPUtil.get(app, "lastLoginTime", "")));
    }

    @Test
    public void countryPickedFromTheListGoesWithTheCode() throws Exception {   // country code list
        LoginActivity login = openFromSplash();
        click(login, R.id.select_country_layout);
        // The country screen is started for a result, so it is built from the captured intent and
        // its result is handed back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        SelectCountryListActivity countries = Robolectric.buildActivity(SelectCountryListActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is reached by position, as the second child of the content view's root, so a
        // layout change there breaks this lookup.
        RecyclerView rows = (RecyclerView) ((ViewGroup) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Measuring and laying out at 1080x1920 makes the adapter bind rows, so the holder at
        // position 3 exists when it is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        AppStart.tap(rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.country_layout));   // Australia, +61
        // Delivers the country screen's result code and intent to LoginActivity as the system
        // would on return.
        shadowOf(login).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("61", ((TextView) login.findViewById(R.id.tv_countryCode)).getText().toString());
        type(login, R.id.phone_edit, "412345678");
        requestCode(login);
        // Both the dialling code and the two-letter region are saved when the code is requested.
        assertEquals("61", SPUtil.get(app, "countryCode", ""));
        assertEquals("AU", SPUtil.get(app, "districtCode", ""));
    }

    @Test
    public void mailLoginChecksAddress() throws Exception {
        LoginActivity login = openFromSplash();
        click(login, R.id.mail_tv);
        // On the mail tab the phone field is hidden, the mirror of the first check in the phone
        // test.
        assertFalse(login.findViewById(R.id.phone_edit).isShown());
        type(login, R.id.mail_edit, "diver.example");
        click(login, R.id.get_verification_code);
        // The address diver.example is refused with the e-mail format toast.
        waitForToast(R.string.checkEmail);
        type(login, R.id.mail_edit, "diver@mail.example");
        type(login, R.id.verification_code_et, requestCode(login));
        assertEquals("diver@mail.example", SPUtil.get(app, "mail", ""));
        // Here the agreement is ticked after the code is entered, just before login.
        click(login, R.id.agree_layout);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithin30DaysIsSkipped() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stores a login time one day ago in yyyy-MM-dd HH:mm:ss form; one day is within 30, so
        // the activity finishes during setup and forwards with Flags "1".
        SPUtil.put(app, "lastLoginTime", format.format(new Date(System.currentTimeMillis() - 86400000L)));
        // Built without the imgUrl extra, unlike openFromSplash.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("1", shadowOf(login).getNextStartedActivity().getStringExtra("Flags"));

        // 31 days back is past the limit, so the same start keeps the login form open; the product
        // is computed as long because one operand is long.
        SPUtil.put(app, "lastLoginTime", format.format(new Date(System.currentTimeMillis() - 31 * 86400000L)));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.login_btn));
        assertTrue(!login.isFinishing());
    }
}
