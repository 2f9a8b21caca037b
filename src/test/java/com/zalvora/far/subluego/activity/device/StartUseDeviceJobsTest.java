/*
 * Drives the device screen StartUseDeviceActivity under Robolectric against devices from
 * DeviceStandIns and the TestServer. It taps views as a user would, then reads back what each
 * device object received or now holds. prepare resets the two link-layer singletons, the BLE
 * manager, the server session and the permissions before any screen opens. The static helpers open
 * screens, wait on the main looper, answer dialogs and pickers, and search view trees. Every
 * screen built here goes into the static OPEN list, which closeScreens destroys in reverse order
 * after each test; the navbowpro tests reuse prepare, waitFor, pick, find, next and closeScreens.
 */
package com.zalvora.far.subluego.activity.device;

import com.zalvora.far.subluego.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.BleManager;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.fragment.device.ScanDevicesFragment;
import com.zalvora.far.subluego.fragment.device.ScanDevicesJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

/** Swii / Seabow / Navbow+ jobs through StartUseDeviceActivity, the device stand-ins and the server. */
@RunWith(RobolectricTestRunner.class)
public class StartUseDeviceJobsTest {
    /**
     * Controllers of the screens a test built. The list is static, so it is shared by every test
     * class in the JVM that calls next or closeScreens; only closeScreens empties it.
     */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();
    Application app;
    /**
     * Login reply from TestServer: index 0 is passed as the session to TestServer.get, and index 1
     * is used as the userId query parameter.
     */
    String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All three families are put in range, so any test here can open a Swii, Seabow or Navbow+
        // screen.
        user = prepare(app, DeviceStandIns.Family.SWII, DeviceStandIns.Family.SEABOW, DeviceStandIns.Family.NAVBOW_PLUS);
    }

    /** Fresh link layers on this test's application, a logged-in user, the stand-ins in range. */
    public static String[] prepare(Application app, DeviceStandIns.Family... families) throws Exception {
        // Sets the static field named instance to null on both app-layer classes, so an object
        // held from an earlier test's Application is not reused. getDeclaredField throws
        // NoSuchFieldException if a class lacks that field, which aborts setUp.
        for (Class<?> c : new Class<?>[]{BluetoothAppLayer.class, com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceUpgradeAppLayer.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Drops connections left from the previous test before BleManager is initialised on this
        // test's Application.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().init(app);
        DeviceStandIns.appMtu(20);
        TestServer.ensure();
        // Math.random() * 9000 + 1000 lies in [1000, 10000), so the cast gives 1000..9999. The
        // login is 1370000 followed by four digits, e.g. 13700004821, which gives a new user in
        // most runs.
        String[] user = TestServer.login("1370000" + (int) (Math.random() * 9000 + 1000));
        TestServer.useSession(user);
        // The location permission and both Bluetooth permissions are granted on the shadow
        // Application before any screen asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // Only the given families become reachable; UseLogJobsTest calls prepare with none.
        DeviceStandIns.inRange(app, families);
        return user;
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    public static void closeScreens() {
        // Walks backwards, so the screens opened last, such as a device screen started from a scan
        // host, are destroyed before the screens that opened them.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                // The pause-stop-destroy chain throws RuntimeException when the app already
                // finished that screen itself. That screen is skipped and the rest are still
                // closed.
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException finishedByTheApp) {
            }
        }
        // Cleared after the loop even when some screens threw, so the next test starts with an
        // empty list.
        OPEN.clear();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls up to 600 times. Each round runs 50 ms of queued main-looper work, checks the
        // condition, then sleeps 50 ms of real time so work on other threads can progress. It
        // gives up after about 30 s of looper time plus 30 s of sleep.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Boolean.TRUE.equals treats a null result from the condition as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the device screen as ScanDevicesFragment does after the server registered the device. */
    StartUseDeviceActivity open(String name, String type) throws Exception {
        // The regex takes the deviceId value whether it is quoted or not: {"deviceId":57,...} and
        // {"deviceId":"57"} both give 57. The leading greedy .* picks the last deviceId in the
        // reply, and a reply with none is returned whole.
        String deviceId = TestServer.get(user[0], "device/recordDeviceConnect?stName=" + name)
                .replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        // Type codes used in these tests are 1 for Swii, 2 for Seabow and 3 for Navbow+.
        Intent intent = new Intent(app, StartUseDeviceActivity.class).putExtra("deviceId", deviceId)
                .putExtra("devicetype", type).putExtra("devicename", name);
        // setup() runs create, start, post-create, resume and visible, so the screen's opening
        // requests begin before this returns.
        ActivityController<StartUseDeviceActivity> c = Robolectric.buildActivity(StartUseDeviceActivity.class, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /** Scans in the device tab and taps the device's slot, as a user opens it: the screen the app opens. */
    StartUseDeviceActivity openFromScan(String name) throws Exception {
        // The scan tab gets an enabled GPS provider on the shadow LocationManager before it
        // starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A bare FragmentActivity hosts the tab. It goes into OPEN, so closeScreens destroys it
        // together with the device screen.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        OPEN.add(host);
        ScanDevicesFragment tab = new ScanDevicesFragment();
        // commitNow attaches the fragment synchronously, so getView below does not return null.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        View root = tab.getView();
        AppStart.tap(root.findViewById(R.id.scan));
        // The device's slot appears only after the scan finds it, so this polls instead of looking
        // once.
        waitFor(name + " listed", () -> ScanDevicesJobsTest.slot(root, name) != null);
        AppStart.tap(ScanDevicesJobsTest.slot(root, name));
        // The tap starts the device screen through an intent. peekNextStartedActivity leaves that
        // intent queued for next to consume.
        waitFor("device screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(app, StartUseDeviceActivity.class);
    }

    /** Taps the button with the given text in the dialog on top. */
    static void confirm(String text) {
        // One second of looper time lets the dialog from the previous tap be shown before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<android.view.View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches a TextView whose text contains the given text, ignoring
        // case.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // The last match is tapped, so when several views carry the text, the one found last in
        // the tree wins. The assertion uses the text as its message and fails when nothing matched
        // or AppStart.tap reports false.
        assertTrue(text, !found.isEmpty() && AppStart.tap(found.get(found.size() - 1), false));
    }

    /** Turns the wheel of the picker on top to the given option and taps its finish button. */
    public static void pick(String option) {
        // idle() runs pending main-looper work, so the picker opened by the previous tap is the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.NumberPicker wheel = find(root, android.widget.NumberPicker.class);
        // indexOf turns the label into its position, e.g. the third displayed label gives 2. That
        // position selects the label only while the wheel's minimum value is 0. An option that is
        // not on the wheel gives -1.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        // tv_finish is looked up inside the dialog, not the screen, so the button must belong to
        // the picker.
        AppStart.tap(root.findViewById(R.id.tv_finish));
    }

    public static <T> T find(android.view.View v, Class<T> type) {
        // Depth-first search. The loop runs only while v is not itself of the type and is a
        // ViewGroup, and it descends into each child in order. The first match found below returns
        // at once.
        for (int i = 0; !type.isInstance(v) && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        // Reached when v matches (the loop never ran) or when no child held a match. null means
        // the subtree has no view of the type.
        return type.isInstance(v) ? type.cast(v) : null;
    }

    static int icon(Activity a, int id) {
        // getCreatedFromResId gives the resource the ImageView's drawable was loaded from. Tests
        // compare it with R.mipmap ids such as bluelock, so the id must name an ImageView.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id does not name a TextView, and NullPointerException
        // if the screen lacks it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** How many shown texts on the screen match the pattern: one row for each action. */
    static long shownLines(Activity a, String regex) {
        // String.matches needs the whole line to match. So "Light.*" counts lines that start with
        // Light, while "Hand control" counts only lines that are exactly that. A count of 1 shows
        // the row's label appears once.
        return java.util.Arrays.stream(AppStart.text(a).split("\n")).filter(l -> l.matches(regex)).count();
    }

    /**
     * Speed reported as Spdm 3 is shown as H. Dtrb 2 and Ovht 255, set before the self-test, come
     * back on BreakDownActivity as two faults and an abnormal temperature.
     */
    @Test
    public void swiiStatusSelfTestAndLock() throws Exception {
        StandInDevice swii = DeviceStandIns.device("Swii-0001");
        swii.set("Spdm", 3);
        StartUseDeviceActivity screen = open(swii.name, "1");
        // status read over the link, firmware version reported to the server
        waitFor("status shown", () -> text(screen, R.id.swii_speed_tv).equals("H") && text(screen, R.id.use_time_tv).length() > 0);
        // a self-test that finds two faults opens the fault page
        swii.set("Dtrb", 2);
        swii.set("Ovht", 255);
        AppStart.tap(screen.findViewById(R.id.checkmyself_toggle_btn));
        confirm(app.getString(R.string.sure));
        // The fault page is started by the app but not built. The intent is peeked until its class
        // is BreakDownActivity, then consumed and built by hand.
        waitFor("fault page", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BreakDownActivity.class.getName());
        });
        Intent faults = shadowOf(app).getNextStartedActivity();
        ActivityController<BreakDownActivity> page = Robolectric.buildActivity(BreakDownActivity.class, faults).setup();
        OPEN.add(page);
        // The fault count travels as a string extra named dtrb.
        assertEquals("2", faults.getStringExtra("dtrb"));
        // each figure of the fault page stands after its name
        assertEquals(app.getString(R.string.faults) + "\n2\n", AppStart.text((View) page.get().findViewById(R.id.tv_breakdown_number).getParent()));
        // AppStart.text of a row gives each shown text followed by a newline, so a name with its
        // value in one row reads name, newline, value, newline.
        assertEquals(app.getString(R.string.temper) + "\n" + app.getString(R.string.abnormal) + "\n", AppStart.text((View) page.get().findViewById(R.id.tv_temperature_state).getParent()));
        // safety lock switched on the device (self-test over, so the lock is allowed)
        AppStart.tap(screen.findViewById(R.id.lock_togglebutton));
        // Waits on the device object's Lock value, not on the screen, so the command must actually
        // reach the device.
        waitFor("device locked", () -> Boolean.TRUE.equals(swii.get("Lock")));
    }

    /**
     * A Time= among the device's received messages is taken as the sign that the screen has
     * connected and read the device.
     */
    @Test
    public void navbowPlusTeachingVideoAndFactoryReset() throws Exception {
        StandInDevice navbow = DeviceStandIns.device("Navbow+-0001");
        StartUseDeviceActivity screen = open(navbow.name, "3");
        waitFor("connected and read", () -> navbow.received().stream().anyMatch(m -> m.contains("Time=")));
        // the teaching video page asks the server for its list
        AppStart.tap(screen.findViewById(R.id.see_teaching_video));
        // getNextStartedActivity consumes the intent the tap started. The video screen is built
        // here so that its request to the server runs.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(TeachingVideoActivity.class.getName(), video.getComponent().getClassName());
        OPEN.add(Robolectric.buildActivity(TeachingVideoActivity.class, video).setup());
        // Any toast counts as the server's answer to the video-list request.
        waitFor("video list answered", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // factory reset
        AppStart.tap(screen.findViewById(R.id.reset_data_rl));
        confirm(app.getString(R.string.sure));
        // The screen finishes itself on the reset reply. After that, Fset must be among the
        // messages the device received.
        waitFor("reset reply closes the screen", screen::isFinishing);
        assertTrue(navbow.received().stream().anyMatch(m -> m.contains("Fset")));
    }

    /**
     * Exercises the Seabow's lock, cleaning, low-battery vibration and hand mode, each checked
     * against the device object's stored value.
     */
    @Test
    public void seabowLockCleanLowBatteryAndHandMode() throws Exception {
        StandInDevice seabow = DeviceStandIns.device("Seabow-0001");
        StartUseDeviceActivity screen = open(seabow.name, "2");
        waitFor("status shown", () -> text(screen, R.id.hand_control_tv).equals(app.getString(R.string.device_control_left_right_hand)));
        // The hand-control text must sit directly inside its own row layout.
        assertEquals(screen.findViewById(R.id.hand_control_layout), screen.findViewById(R.id.hand_control_tv).getParent());
        assertEquals(1, shownLines(screen, "Hand control"));
        // safety lock on, then off again
        AppStart.tap(screen.findViewById(R.id.lock_togglebutton));
        // the next tap sends the opposite of what the device reported, so wait for its reply (the blue icon)
        waitFor("device locked", () -> icon(screen, R.id.lock_iv) == R.mipmap.bluelock && Boolean.TRUE.equals(seabow.get("Lock")));
        // The second tap is made only after the blue icon confirmed the device's reply. The wait
        // then needs Lock false and lock_open_tv showing the same off text that clean_on_off_tv
        // shows below.
        AppStart.tap(screen.findViewById(R.id.lock_togglebutton));
        waitFor("device unlocked", () -> Boolean.FALSE.equals(seabow.get("Lock")) && text(screen, R.id.lock_open_tv).equals("关"));
        // cleaning mode on (confirmed), then off
        AppStart.tap(screen.findViewById(R.id.clean_toggle_btn));
        // Switching cleaning on asks for confirmation; switching it off below does not.
        confirm(app.getString(R.string.sure));
        waitFor("cleaning", () -> icon(screen, R.id.clean_iv) == R.mipmap.bluecleaning && Boolean.TRUE.equals(seabow.get("Clen")));
        // Back while cleaning is on keeps the screen open and shows the disconnect_close_clean
        // toast.
        AppStart.tap(screen.findViewById(R.id.back_layout));
        assertTrue(!screen.isFinishing() && app.getString(R.string.disconnect_close_clean).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        AppStart.tap(screen.findViewById(R.id.clean_toggle_btn));
        waitFor("cleaning off", () -> Boolean.FALSE.equals(seabow.get("Clen")) && text(screen, R.id.clean_on_off_tv).equals("关"));
        // low-battery vibration switched off after the warning
        AppStart.tap(screen.findViewById(R.id.low_power_shake_togglebutton));
        // The warning is an AlertDialog, and its positive button leads to Vibt false on the
        // device.
        AppStart.tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitFor("alert off", () -> Boolean.FALSE.equals(seabow.get("Vibt")));
        // hand mode
        AppStart.tap(screen.findViewById(R.id.seabow_hand_control_layout));
        // The left-hand option is sent as StartMode 1.
        pick(app.getString(R.string.device_control_left_hand));
        waitFor("left hand", () -> Integer.valueOf(1).equals(seabow.get("StartMode")));
    }

    /**
     * Leaving the vibration prompt with Back sends nothing. No LoadingDialogN stays shown, Vibt
     * stays true, and the switch asks again with a new dialog.
     */
    @Test
    public void seabowVibrationPromptLeftWithBack() throws Exception {
        StandInDevice seabow = DeviceStandIns.device("Seabow-0001");
        StartUseDeviceActivity screen = open(seabow.name, "2");
        waitFor("status shown", () -> text(screen, R.id.hand_control_tv).equals(app.getString(R.string.device_control_left_right_hand)));
        AppStart.tap(screen.findViewById(R.id.low_power_shake_togglebutton));
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // onBackPressed cancels the prompt, and idle() runs whatever that schedules before the
        // dialogs are checked.
        prompt.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.zalvora.far.subluego.widget.LoadingDialogN && d.isShowing()));
        // the switch is on again, so the next tap asks again
        AppStart.tap(screen.findViewById(R.id.low_power_shake_togglebutton));
        // A different dialog instance shows that the second tap built a new prompt instead of
        // reusing the cancelled one.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != prompt);
        assertEquals(Boolean.TRUE, seabow.get("Vibt"));
    }

    /**
     * NATIVE graphics mode makes views render real pixels, which the ring check at the end reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // the swatch drawn as seen
    public void swiiSpeedAndLightPattern() throws Exception {
        StandInDevice swii = DeviceStandIns.device("Swii-0001");
        StartUseDeviceActivity screen = open(swii.name, "1");
        // Grop among the received messages and L on screen mark the opening reads as done; the
        // speed shown at first is L.
        waitFor("lights read", () -> swii.received().stream().anyMatch(m -> m.contains("Grop")) && text(screen, R.id.swii_speed_tv).equals("L"));
        // the speed and the light swatches stand in the rows that name them
        assertEquals(screen.findViewById(R.id.swii_speed_setting_layout), screen.findViewById(R.id.swii_speed_tv).getParent());
        // The first swatch must sit directly inside the light row.
        assertEquals(screen.findViewById(R.id.light_layout), screen.findViewById(R.id.img_lightOne).getParent());
        assertEquals(1, shownLines(screen, "Speed setting"));
        assertEquals(1, shownLines(screen, "Light.*"));
        org.junit.Assert.assertNotNull("a swatch the colours tint", ((android.widget.ImageView) screen.findViewById(R.id.img_lightOne)).getDrawable());
        AppStart.tap(screen.findViewById(R.id.swii_speed_setting_layout));
        // Picking H sends Spdm 3, the same value the self-test test shows as H.
        pick("H");
        waitFor("fast", () -> Integer.valueOf(3).equals(swii.get("Spdm")));
        // the second pattern of the server's list: its three colours go to the device, the swatches follow
        AppStart.tap(screen.findViewById(R.id.light_layout));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_color_select);
        // Row index 1 is the second pattern in the list the dialog shows.
        AppStart.tapRow(list, 1);
        waitFor("pattern set", () -> Integer.valueOf(1).equals(swii.get("Grop")));
        // 255 << 24 is 0xFF000000 and 160 << 16 is 0x00A00000, so the expected Hflg is 0xFFA00000.
        // As an int that is -6291456, because the top bit is set. It is boxed to Integer for the
        // comparison.
        assertEquals(255 << 24 | 160 << 16, swii.get("Hflg"));
        // The first swatch's filter must become Color.rgb(0, 160, 255). The filter is cast to
        // PorterDuffColorFilter, so a filter of another type throws instead of just failing the
        // wait.
        waitFor("swatches", () -> ((android.graphics.PorterDuffColorFilter) ((android.widget.ImageView) screen.findViewById(R.id.img_lightOne))
                .getColorFilter()).getColor() == android.graphics.Color.rgb(0, 160, 255));
        // the white third colour still shows a grey ring around it on the white page
        android.widget.ImageView white = screen.findViewById(R.id.img_lightThree);
        // The swatch is drawn into its own ARGB bitmap of its laid-out size. A view of zero width
        // or height would make createBitmap throw.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(white.getWidth(), white.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        white.draw(new android.graphics.Canvas(drawn));
        boolean ring = false;
        // Scans the middle column from the top edge down through the top padding, the band outside
        // the swatch's own colour.
        for (int y = 0; y <= white.getPaddingTop(); y++) {
            int p = drawn.getPixel(white.getWidth() / 2, y);
            // A pixel counts as ring when it is mostly opaque (alpha above 128) and its red is
            // below 0xC0 (192), so white and near-white pixels do not count. One such pixel is
            // enough.
            ring |= android.graphics.Color.alpha(p) > 128 && android.graphics.Color.red(p) < 0xC0;
        }
        assertTrue("grey ring around the white swatch", ring);
    }

    /**
     * Navbow+ dive settings go to the device: water type, depth alarm, return reminder,
     * declination and temperature unit. Metres and feet convert both ways. Gyro and compass
     * calibrations succeed, then a gyro run times out, then one succeeds again.
     */
    @Test
    public void navbowPlusDiveSettingsAndCalibrations() throws Exception {
        StandInDevice navbow = DeviceStandIns.device("Navbow+-0001");
        StartUseDeviceActivity screen = open(navbow.name, "3");
        // 40m is the depth alarm the screen shows before any change.
        waitFor("status read", () -> navbow.received().stream().anyMatch(m -> m.contains("Time=")) && text(screen, R.id.indepth_warning_tv).equals("40m"));
        // fresh water, depth alarm 12 m, return reminder 50 %, declination 12.5°, °F
        AppStart.tap(screen.findViewById(R.id.fresh_sea_water_layout));
        pick(app.getString(R.string.fresh_water_select));
        waitFor("fresh water", () -> Integer.valueOf(0).equals(navbow.get("Watm")));
        AppStart.tap(screen.findViewById(R.id.depth_warn_layout));
        pick("12m");
        waitFor("depth alarm", () -> Integer.valueOf(12).equals(navbow.get("Depm")));
        AppStart.tap(screen.findViewById(R.id.return_remind_layout));
        pick("50%");
        waitFor("return reminder", () -> Integer.valueOf(50).equals(navbow.get("Trub")));
        AppStart.tap(screen.findViewById(R.id.Geomagnetic_declination_layout));
        pick("12.5");
        // 12.5 is sent as 125, the declination in tenths.
        waitFor("declination", () -> Integer.valueOf(125).equals(navbow.get("Magd")));
        assertEquals(screen.findViewById(R.id.declination_layout), screen.findViewById(R.id.declination_tv).getParent());
        assertEquals(1, shownLines(screen, "(?i).*declination.*"));
        AppStart.tap(screen.findViewById(R.id.temperature_C_F));
        // Fahrenheit is sent as Tempc 255.
        waitFor("Fahrenheit", () -> Integer.valueOf(255).equals(navbow.get("Tempc")));
        // feet: the alarm is shown converted, and a feet value goes to the device in whole metres
        AppStart.tap(screen.findViewById(R.id.depth_m_ft));
        // The 12 m alarm set above is shown as 12 × 3.2808 = 39.37 ft.
        waitFor("alarm in feet", () -> text(screen, R.id.indepth_warning_tv).equals("39.37ft"));
        AppStart.tap(screen.findViewById(R.id.depth_warn_layout));
        pick("65.62ft");
        // 65.62 ft / 3.2808 = 20.00, which is sent as the whole number of metres 20.
        waitFor("depth alarm from feet", () -> Integer.valueOf(20).equals(navbow.get("Depm")));
        AppStart.tap(screen.findViewById(R.id.depth_m_ft));
        // Back in metres, the 20 m alarm is shown without decimals.
        waitFor("alarm back in whole metres", () -> text(screen, R.id.indepth_warning_tv).equals("20m"));
        // gyro calibration polls the device until it reports done
        Callable<Boolean> gyroDone = () -> {
            ArrayList<android.view.View> found = new ArrayList<>();
            android.app.Dialog top = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            top.getWindow().getDecorView().findViewsWithText(found, "陀螺校准完成", android.view.View.FIND_VIEWS_WITH_TEXT);
            // True only while the latest dialog is showing and contains the completion text; if a
            // later dialog lies on top, this is false.
            return top.isShowing() && !found.isEmpty();
        };
        AppStart.tap(screen.findViewById(R.id.spinning_top_calibration));
        confirm(app.getString(R.string.sure));
        // The screen polls the device until the device reports done, so this waits on the dialog
        // instead of on a single message.
        waitFor("gyro done", gyroDone);
        // compass calibration on its own screen
        AppStart.tap(screen.findViewById(R.id.geomagnetism_calibration));
        // The tap starts DeviceCalibrationActivity. It is built from the consumed intent and kept
        // in OPEN.
        ActivityController<com.zalvora.far.subluego.activity.device.navbowpro.DeviceCalibrationActivity> cal = Robolectric.buildActivity(
                com.zalvora.far.subluego.activity.device.navbowpro.DeviceCalibrationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        OPEN.add(cal);
        AppStart.tap(cal.get().findViewById(R.id.next_step_bt));
        AppStart.tap(cal.get().findViewById(R.id.start_bt));
        waitFor("compass calibrated", () -> text(cal.get(), R.id.now_calibration_tv).equals(app.getString(R.string.calibration_success)));
        // assertEquals compares the boxed Integer 2, so the device object must store Calm as an
        // Integer.
        assertEquals(2, navbow.get("Calm"));
        // a gyro calibration the device never ends times out with the failure message
        navbow.calibrationResult(1);
        AppStart.tap(screen.findViewById(R.id.spinning_top_calibration));
        confirm(app.getString(R.string.sure));
        // The failure is seen only as the calibration_fail toast, once the polls run out.
        waitFor("gyro timed out", () -> app.getString(R.string.calibration_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the next calibration gets its whole count of polls again and ends in success
        navbow.calibrationResult(2);
        AppStart.tap(screen.findViewById(R.id.spinning_top_calibration));
        confirm(app.getString(R.string.sure));
        // gyroDone is reused; it reads the latest dialog on each call, so it sees the new success
        // dialog.
        waitFor("gyro done after a timeout", gyroDone);
    }

    /** Each device shows its own rows: a Swii or a Seabow no Navbow+ row (its Depth alarm crashed them), a Navbow+ no Swii row. */
    @Test
    public void eachDeviceShowsOnlyItsOwnRows() throws Exception {
        // Rows that every device shows.
        int[] all = {R.id.lock_togglebutton, R.id.break_history_layout};
        int[] swii = {R.id.speed_setting_layout, R.id.device_light_seting_layout, R.id.swii_speed_setting_layout, R.id.light_layout};
        int[] seabow = {R.id.seabow_hand_control_layout, R.id.hand_control_layout, R.id.low_power_shake_togglebutton};
        int[] navbow = {R.id.depth_warn_layout, R.id.fresh_sea_water_layout, R.id.return_remind_layout, R.id.Geomagnetic_declination_layout,
                R.id.declination_layout, R.id.spinning_top_calibration, R.id.geomagnetism_calibration, R.id.depth_m_ft, R.id.temperature_C_F, R.id.reset_data_rl};
        String[] names = {"Swii-0001", "Seabow-0001", "Navbow+-0001"};
        DeviceStandIns.Family[] families = {DeviceStandIns.Family.SWII, DeviceStandIns.Family.SEABOW, DeviceStandIns.Family.NAVBOW_PLUS};
        // Indexed like names: Grop for Swii, Svsn for Seabow, Time= for Navbow+.
        String[] lastAsked = {"Grop", "Svsn", "Time="};   // the screen's opening requests are over, so none is left running
        for (int d = 0; d < names.length; d++) {
            // Each pass brings only its own family into range, so the scan lists just that device;
            // prepare also logs in a new user.
            prepare(app, families[d]);   // fresh link layers for the next device
            StandInDevice device = DeviceStandIns.device(names[d]);
            // The screen is opened through the scan tab, so it gets the extras the app itself
            // passes.
            StartUseDeviceActivity screen = openFromScan(names[d]);
            String last = lastAsked[d];
            // last is copied into a local variable so the lambda captures an effectively final
            // value.
            waitFor(names[d] + " read", () -> device.received().stream().anyMatch(m -> m.contains(last)));
            View page = screen.getWindow().getDecorView();
            int[][] groups = {all, navbow, swii, seabow};
            // own[g][d] says whether group g is shown on device d, with columns in the order Swii,
            // Seabow, Navbow+. For example, own[1][0] false means no Navbow+ row on a Swii, and
            // own[3][2] true means the Seabow rows also appear on a Navbow+.
            boolean[][] own = {{true, true, true}, {false, false, true}, {true, false, false}, {false, true, true}};
            for (int g = 0; g < groups.length; g++) {
                for (int id : groups[g]) {
                    // The message names the device and the resource entry name, so a wrong row is
                    // easy to find; a non-null result from AppStart.shown counts as shown.
                    assertEquals(names[d] + " " + app.getResources().getResourceEntryName(id), own[g][d], AppStart.shown(page, id) != null);
                }
            }
            // This device's screens are closed before the next device is prepared.
            closeScreens();
        }
    }

    /** Builds the screen the app started last. */
    public static <T extends Activity> T next(Application app, Class<T> type) {
        // Consumes the most recently started intent. A screen of another class fails the
        // assertion, and no started screen gives a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle up to resumed, and the controller joins OPEN so tearDown
        // destroys it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /**
     * Records on the Navbow+ are listed on the sync screen, picked one by one, uploaded and found
     * on the server; then one is deleted from the history list.
     */
    @Test
    public void navbowPlusRecordsSyncedToTheServerThenOneDeleted() throws Exception {
        StandInDevice navbow = DeviceStandIns.device("Navbow+-0001");
        StartUseDeviceActivity screen = open(navbow.name, "3");
        waitFor("clock set", () -> navbow.received().stream().anyMatch(m -> m.contains("Time=")));
        AppStart.tap(screen.findViewById(R.id.break_history_layout));
        Activity history = next(app, com.zalvora.far.subluego.activity.device.navbowpro.DeviceUsageHistoryActivity.class);
        // One second of looper time lets the history screen finish its opening work before the
        // import row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.tap(history.findViewById(R.id.daoru_layout));
        Activity sync = next(app, com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseReocrdSynchronizeActivity.class);
        confirm(app.getString(R.string.sure));
        // the list (starts, depths, durations) comes in several link fragments
        androidx.recyclerview.widget.RecyclerView days = sync.findViewById(R.id.recycle_record);
        // Ready only when the first day row has its inner record list filled, not just when the
        // outer list is filled.
        waitFor("device's list", () -> days.getChildCount() > 0
                && ((android.view.ViewGroup) days.getChildAt(0).findViewById(R.id.recycle_data)).getChildCount() > 0);
        // each record is picked by a tap on its row
        for (int d = 0; d < days.getChildCount(); d++) {
            androidx.recyclerview.widget.RecyclerView records = days.getChildAt(d).findViewById(R.id.recycle_data);
            for (int r = 0; r < records.getAdapter().getItemCount(); r++) {
                shadowOf(Looper.getMainLooper()).idle();   // the list redrawn after the last pick, as the user sees it
                // findViewHolderForAdapterPosition returns null for a row that is not laid out.
                // Tapping a record's start_time picks that record.
                AppStart.tap(records.findViewHolderForAdapterPosition(r).itemView.findViewById(R.id.start_time));
            }
        }
        AppStart.tap(sync.findViewById(R.id.synchronize_tv));
        confirm(app.getString(R.string.sure));
        // The sync screen finishes once the uploads are done.
        waitFor("both uploaded", sync::isFinishing);
        String stamps = TestServer.get(user[0], "deviceLogNavbowPro/getTimeStamp?deviceId=" + screen.getIntent().getStringExtra("deviceId"));
        // The two uploaded records' timestamps lie 3600 s apart; the reply doubles as the failure
        // message.
        assertTrue(stamps, stamps.contains("1765000000") && stamps.contains("1765003600"));
        // pageSize 10 covers both logs of this user.
        String logs = TestServer.get(user[0], "card/getDeviceLogList?userId=" + user[1] + "&accessType=1&currentPage=1&pageSize=10");
        // samples carry temperature x 100 in the high and depth x 100 in the low 16 bits
        assertTrue(logs, logs.contains("\"maxDepth\":\"12.3\",\"mixTemperature\":\"23.9\",\"activityTime\":60"));
        // delete one log from the history list (long press)
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.recycler);
        // On each poll the pull-to-refresh indicator is turned off before counting. The list is
        // ready when the adapter holds 2 logs and at least one row is laid out.
        waitFor("history listed", () -> {
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) history.findViewById(R.id.refreshLayout)).setRefreshing(false);
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2 && list.getChildCount() > 0;
        });
        AppStart.tap(list.getChildAt(0), true);
        // Item 0 of the long-press menu is chosen to delete the first log.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Splitting on cardId gives one piece more than the number of occurrences, as long as the
        // reply does not end with it. So 2 pieces means one log is left.
        waitFor("deleted on the server", () -> TestServer.get(user[0], "card/getDeviceLogList?userId=" + user[1]
                + "&accessType=1&currentPage=1&pageSize=10").split("cardId").length == 2);
    }
}
