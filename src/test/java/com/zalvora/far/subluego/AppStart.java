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
import java.util.function.BooleanSupplier;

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
        signPackage(app);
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
                TestServer.useSession(TestServer.login("13900000001"));   // signed in (LoginTest takes the sign-in screen)
                tap(activity.findViewById(R.id.device_layout));   // the Device tab, where every device job starts
                settle(app, 1000);
                show(activity.getClass().getSimpleName() + "-Device", activity.getWindow().getDecorView());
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
            return tap(view, false);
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

    // ---------------------------------------------------------------- helpers for the job tests

    /** Statics that outlive a test here (the app lives on in one process): the feed's refresh mode and the last tap's time. */
    public static void freshStatics() throws Exception {
        com.zalvora.far.subluego.fragment.post.IxnedexHotPostFragment.sIsRequested = false;
        java.lang.reflect.Field lastTap = com.zalvora.far.subluego.utils.NoDoubleClickUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);   // Robolectric's clock starts again with each test
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The shown list row (a direct child of a RecyclerView) that shows the text. */
    public static View row(Activity activity, String text) {
        View hit = find(activity.getWindow().getDecorView(), text);
        org.junit.Assert.assertNotNull("no '" + text + "' on screen", hit);
        while (!(hit.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) hit = (View) hit.getParent();
        return hit;
    }

    /** The shown view with that id in the tree, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = shown(((ViewGroup) view).getChildAt(i), id);
                if (hit != null) return (T) hit;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && !(view instanceof android.widget.EditText) && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps the view as a finger does: the tap goes to the nearest view around it (itself first) that takes taps. */
    public static void tap(View view) {
        org.junit.Assert.assertTrue(tap(view, false));
    }

    /** The finger pulls a pull-to-refresh list's end up, as a user asks for the next page. */
    public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshListView pull) {
        android.widget.ListView list = pull.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // laid out
        while (list.canScrollList(1)) list.scrollListBy(100);   // to the end of the list
        int[] drag = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] y = {190, 150, 140, -100, -100};
        for (int i = 0; i < drag.length; i++) pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, drag[i], 50, y[i], 0));
    }

    /**
     * Taps (or long-presses) the nearest view around the one seen that takes it, as a finger can:
     * only a view that is shown and, laid out at the test's screen size, has a width and a height
     * and, scrolled to as a finger would, lies at least partly inside the window.
     */
    public static boolean tap(View seen, boolean longPress) {
        org.junit.Assert.assertNotNull("nothing there to tap", seen);
        if (seen.getRootView().isLayoutRequested() || seen.isLayoutRequested()) shadowOf(Looper.getMainLooper()).idle();   // a frame is drawn first
        if (seen.requestRectangleOnScreen(new android.graphics.Rect(0, 0, seen.getWidth(), seen.getHeight()), true)) {   // scrolled to, as a finger would
            shadowOf(Looper.getMainLooper()).idle();
        }
        String name = seen.getId() == View.NO_ID ? seen.getClass().getSimpleName() : seen.getResources().getResourceEntryName(seen.getId());
        org.junit.Assert.assertTrue("not shown: " + name, seen.isShown());
        org.junit.Assert.assertTrue("no size: " + name + " " + seen.getWidth() + "x" + seen.getHeight(), seen.getWidth() > 0 && seen.getHeight() > 0);
        org.junit.Assert.assertTrue("off the window: " + name, seen.getGlobalVisibleRect(new android.graphics.Rect()));
        View v = seen;
        while (!(longPress ? v.isLongClickable() : v.hasOnClickListeners())) {
            if (!longPress && v.getParent() instanceof android.widget.AdapterView) {   // a list row: the list takes the tap
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            org.junit.Assert.assertTrue("nothing around it takes the tap", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        return longPress ? v.performLongClick() : v.performClick();
    }

    /** Scrolls the list to the row at the position, as a finger does, and taps the row. */
    public static void tapRow(android.widget.ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> sOpen = new ArrayList<>();

    /** Builds and sets up a screen that {@link #leave()} closes. */
    public static <T extends Activity> T open(Class<T> cls) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(cls).setup();
        sOpen.add(screen);
        return screen.get();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        sOpen.add(screen);
        return screen.get();
    }

    /**
     * Waits, without running the main looper, until none of the app's requests is in flight (the
     * request pool of HttpConnectionManager stays idle over two looks): their replies are then all
     * queued on the main looper, and run in the order they came before any later frame.
     */
    public static void answered() throws Exception {
        java.lang.reflect.Field field = com.zalvora.far.subluego.network.ThreadPoolWrap.class.getDeclaredField("executor");
        field.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                field.get(com.zalvora.far.subluego.network.ThreadPoolWrap.getThreadPool());
        for (int idle = 0, i = 0; idle < 2 && i < 2000; i++) {
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
            Thread.sleep(5);
        }
    }

    /**
     * Ends what a test leaves running, as the app lives on in this JVM: the app's requests in
     * flight are answered and their replies (and the requests they make) run in this test, shown
     * dialogs are dismissed, and the screens built with open are closed (paused, stopped,
     * destroyed), which takes their windows away, so no reply or frame of theirs runs in the next test.
     */
    public static void leave() throws Exception {
        for (int round = 0; round < 10; round++) {
            answered();
            if (shadowOf(Looper.getMainLooper()).isIdle()) break;
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        for (int i = sOpen.size() - 1; i >= 0; i--) sOpen.get(i).close();
        sOpen.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone's package is signed; MainActivity reads the signature when it starts. */
    public static void signPackage(Application app) {
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1})};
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
