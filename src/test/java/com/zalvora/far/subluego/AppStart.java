package com.zalvora.far.subluego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.widget.dialog.PolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceStandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone does: Robolectric creates BaseApplication from the manifest, the
 * launcher activity is resolved through the package manager and started, and every screen the app
 * opens after it is started in turn, up to the main screen; the replacement server answers and
 * the device stand-ins are in Bluetooth range. Each screen's texts are printed and a
 * picture of it is saved as target/screens/NN-Name.png. The first-run policy is agreed to.
 * Run: mvn -B test -Dtest=AppStart [-Dsubluego.server=http://127.0.0.1:8080/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private final File mDir = new File("target/screens");
    private int mShot;

    @Test
    public void start() throws Exception {
        TestServer.ensure();
        mDir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        DeviceStandIns.inRange(app);
        // A phone's package is signed; MainActivity reads the signature when it starts.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1})};
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[start] server " + com.appConfig.Config.setIxnedexGoIp() + ", launcher " + intent.getComponent());
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle(app, cls == MainActivity.class ? 3000 : 6000);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    show(activity.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName(),
                            dialog.getWindow().getDecorView());
                    if (dialog instanceof PolicyDialog) {
                        clickText(dialog.getWindow().getDecorView(), app.getString(R.string.agreeAndGo));
                        intent = settle(app, 6000);
                    }
                }
            }
            if (cls == MainActivity.class) {
                break;
            }
        }
    }

    /**
     * Runs the main looper (and waits for network replies and timers) until the app starts a
     * screen of its own, which is returned, or a dialog waits for the user (null).
     */
    public static Intent settle(Application app, long maxMillis) throws InterruptedException {
        for (long waited = 0; waited < maxMillis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (waited >= 500 && dialog instanceof PolicyDialog && dialog.isShowing()) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        mShot++;
        System.out.println("[screen " + mShot + "] " + name + ": " + texts);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(mDir, String.format("%02d-%s.png", mShot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long sTapClock;

    /**
     * Moves the clock a day past the previous call: the app's fast-tap guards keep the last tap's
     * time for the process, and each test's clock starts again near zero, so a tap guarded that way
     * must come later than any tap an earlier test made.
     */
    public static void afterEarlierTaps() {
        sTapClock += Duration.ofDays(1).toMillis();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(sTapClock - android.os.SystemClock.elapsedRealtime()));
    }
}
