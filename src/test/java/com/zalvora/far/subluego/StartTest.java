/*
 * Checks that the launcher screen asks for policy consent only on the first start. It runs
 * SplashActivity twice from the launcher intent: the first run must show a PolicyDialog, store the
 * agreement once it is tapped and then start a next screen; the second run, with the agreement
 * stored, must show no dialog and still move on.
 */
package com.zalvora.far.subluego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.login.SplashActivity;
import com.zalvora.far.subluego.activity.login.SplashAdvertisingActivity;
import com.zalvora.far.subluego.bean.persist.Global;
import com.zalvora.far.subluego.widget.dialog.PolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The launcher screen asks for consent on the first start only, then moves on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForConsentOnceThenMovesOn() throws Exception {
        TestServer.ensure();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must resolve to SplashActivity, or the rest of this check would
        // drive the wrong screen.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PolicyDialog && policy.isShowing());
        // The agreement starts out unset; this shows that the click below is what sets it.
        assertFalse(Global.findItem().isAgreePolicy());
        AppStart.clickText(policy.getWindow().getDecorView(), app.getString(R.string.agreeAndGo));
        assertTrue(Global.findItem().isAgreePolicy());
        // settle returns null while a PolicyDialog still waits after 500 ms, so an agree tap that
        // failed ends here as a failure.
        assertNextScreen(AppStart.settle(app, 6000));

        // Without the reset, getLatestDialog would still return the first run's PolicyDialog and
        // the null check below could never pass.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertNextScreen(AppStart.settle(app, 6000));
    }

    private static void assertNextScreen(Intent next) {
        // String.valueOf puts the intent, or "null", into the failure message; either follow-on
        // screen is accepted.
        assertTrue(String.valueOf(next), next != null && Arrays.asList(SplashAdvertisingActivity.class.getName(),
                LoginActivity.class.getName()).contains(next.getComponent().getClassName()));
    }
}
