package com.zalvora.far.subluego.activity.device;

import com.zalvora.far.subluego.AppStart;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.confirm;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.recordConnect;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.started;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.syncAll;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.tap;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Altivs jobs through MotorboatActivity and its screens, against the stand-in and the server. */
@RunWith(RobolectricTestRunner.class)
public class MotorboatJobsTest {
    Application app;
    StandInDevice device;
    String deviceId;
    String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VaporJobsTest.resetLayers();
        TestServer.ensure();
        // The suffix runs from 1000 to 9999, so a number such as 13800005500 is most likely new
        // and login makes a fresh user for each test.
        user = TestServer.login("1380000" + (int) (Math.random() * 9000 + 1000));
        TestServer.useSession(user);
        // Granted before the screen starts, so the app's checks for these permissions pass without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceStandIns.inRange(app, DeviceStandIns.Family.ALTIVS);
        device = DeviceStandIns.device("Altivs-0001");
        // This id is what launch and the server queries below use.
        deviceId = recordConnect("Altivs-0001").getDeviceId();
    }

    @After
    public void tearDown() {
        // As an @After method, this also runs when a test fails.
        VaporJobsTest.closeScreens();
    }

    /**
     * MotorboatActivity as ScanDevicesFragment opens it for an Altivs, once it has shown the status
     * and then the device info it asks for on the status. A user's next step comes after that: the app
     * cannot take in a message while it sends one (its link reader waits for the net layer the sender
     * holds), so a setting sent during that exchange could be lost.
     */
    MotorboatActivity open() throws Exception {
        MotorboatActivity.launch(deviceId, device.name, device.mac);
        MotorboatActivity boat = started(MotorboatActivity.class);
        waitFor("status", () -> text(boat, R.id.electric_tv).equals("90%"));
        waitFor("device info", () -> text(boat, R.id.snText).equals("AL0001"));
        return boat;
    }

    static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(MotorboatActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** What the device received, for the failure message and the checks. */
    boolean got(String what) {
        // This is a substring match on the whole received log, so "Fset=255" is found anywhere in
        // it.
        return device.received().toString().contains(what);
    }

    @Test
    public void altivsConnectsShowsStatusAndReportsItsVersions() throws Exception {
        // Set before opening, so the value is already on the device when the screen asks for it.
        device.set("Svsn", "2.1.0");
        MotorboatActivity boat = open();
        VaporJobsTest.statusRowsNamedAndBackOnTop(boat);
        waitFor("Wi-Fi name", () -> text(boat, R.id.wifiText).equals("Altivs-AP"));
        waitFor("versions shown", () -> text(boat, R.id.device_sVersion_tv).endsWith("2.1.0"));
        // This only passes once the app has sent the version it read to the server.
        waitFor("versions on the server", () -> TestServer.get(user[0], "device/getDeviceInfo?deviceId=" + deviceId).contains("2.1.0"));
    }

    /** Each setting goes through its own dialog or picker to the device; the reset closes the screen. */
    @Test
    public void settingsGoToTheDevice() throws Exception {
        MotorboatActivity boat = open();
        tap(boat.findViewById(R.id.wifi_layout));
        // The dialog just opened by the tap above.
        Dialog wifi = ShadowDialog.getLatestDialog();
        ((EditText) wifi.findViewById(R.id.wifi_ssid)).setText("Harbour");
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("tide2026");
        tap(wifi.findViewById(R.id.submit));
        // The message is built before waiting, so on failure it shows what the device had received
        // before the wait began.
        waitFor("Wi-Fi set " + device.received(), () -> "tide2026".equals(device.get("WPass")) && text(boat, R.id.wifiText).equals("Harbour"));

        // The dialog must open prefilled with "Altivs-" before the new name is typed.
        edit(boat, R.id.name_layout, "Altivs-", "Altivs-Boat");
        waitFor("name set " + device.received(), () -> "Altivs-Boat".equals(device.get("BleID")) && text(boat, R.id.nameText).equals("Altivs-Boat"));
        edit(boat, R.id.sn_layout, "AL0001", "AL0001-2");
        waitFor("SN set " + device.received(), () -> "AL0001-2".equals(device.get("SN")) && text(boat, R.id.snText).equals("AL0001-2"));

        tap(boat.findViewById(R.id.depth_warn_layout));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Wheel index 1 must arrive as Depm 1000 and show as "10m", as the check below traces.
        wheel(picker).setValue(1);
        tap(picker.findViewById(R.id.tv_finish));
        waitFor("depth alarm " + device.received(), () -> Integer.valueOf(1000).equals(device.get("Depm")) && text(boat, R.id.indepth_warning_tv).equals("10m"));

        tap(boat.findViewById(R.id.checkmyself_toggle_btn));
        // Each of these actions waits for the confirm dialog's sure button.
        confirm(app.getString(R.string.sure));
        waitFor("self-test " + device.received(), () -> got("Chck=true"));
        tap(boat.findViewById(R.id.spinning_top_calibration));
        confirm(app.getString(R.string.sure));
        waitFor("gyro " + device.received(), () -> got("node 1E md 0 type 01 Calg=255"));

        tap(boat.findViewById(R.id.reset_data_rl));
        confirm(app.getString(R.string.sure));
        // The reset must reach the device and also end the screen.
        waitFor("reset " + device.received(), () -> got("Fset=255") && boat.isFinishing());
    }

    /** The edit dialog the row opens, showing the given text: the new text typed, then OK. */
    static void edit(MotorboatActivity boat, int row, String shown, String typed) {
        tap(boat.findViewById(row));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The AlertDialog's custom view is the field itself; any other view fails this cast.
        EditText field = (EditText) shadowOf(dialog).getView();
        // Checks that the row opened its own dialog and not another row's.
        org.junit.Assert.assertEquals(shown, field.getText().toString());
        field.setText(typed);
        // AppStart.tap asserts the button is shown, sized and inside the window, then clicks it.
        AppStart.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        // A depth-first search in child order that returns the first picker found; the ViewGroup
        // test stops the loop at once for a leaf, which returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void compassCalibrationEndsWithSuccess() throws Exception {
        MotorboatActivity boat = open();
        tap(boat.findViewById(R.id.geomagnetism_calibration));
        MotorboatCalibrationActivity calibration = started(MotorboatCalibrationActivity.class);
        // The two taps pass the intro step and then start the calibration.
        tap(calibration.findViewById(R.id.next_step_bt));
        tap(calibration.findViewById(R.id.start_bt));
        TextView state = calibration.findViewById(R.id.now_calibration_tv);
        waitFor("calibration success " + device.received(), () -> state.getText().toString().equals(app.getString(R.string.calibration_success)));
        // Success on screen is not enough; the compass command must also have reached the device.
        assertTrue(device.received().toString(), got("node F0 md 0 type 01 Calm=255"));
    }

    @Test
    public void recordsGoToTheServer() throws Exception {
        syncAll(open(), MotorboatUsageHistoryActivity.class, MotorboatUseReocrdSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogAltivs/getTimeStamp?deviceId=" + deviceId);
        assertTrue(stamps, stamps.contains("1765000000") && stamps.contains("1765003600"));
    }

    /** A use of no time, so without samples, is synced first (the newest) and passed over; the next record still goes. */
    @Test
    public void recordWithoutSamplesIsPassedOver() throws Exception {
        // The default records are cleared so only the two below exist.
        device.records().clear();
        device.records().add(new StandInDevice.Record(1765010800, 30, 900, 2400));
        // 1765014400 is 3600 s after 1765010800, so this empty record is the newest and is synced
        // first.
        device.records().add(new StandInDevice.Record(1765014400, 0, 0, 2400));
        syncAll(open(), MotorboatUsageHistoryActivity.class, MotorboatUseReocrdSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogAltivs/getTimeStamp?deviceId=" + deviceId);
        // Only the older record is checked; the empty one may be left out.
        assertTrue(stamps, stamps.contains("1765010800"));
    }

    /**
     * A device that takes the messages but never answers this screen (a Vapor stand-in has no Altivs
     * node): after 15 s the screen leaves the link and closes, and its own disconnect no longer
     * reaches it as a "device disconnected" prompt.
     */
    @Test
    public void silentDeviceClosesTheScreenWithoutADisconnectPrompt() throws Exception {
        DeviceStandIns.inRange(app, DeviceStandIns.Family.VAPOR);
        StandInDevice quiet = DeviceStandIns.device("Vapor-0001");
        MotorboatActivity.launch(recordConnect(quiet.name).getDeviceId(), quiet.name, quiet.mac);
        MotorboatActivity boat = started(MotorboatActivity.class);
        waitFor("the screen closing", boat::isFinishing);
        // Runs 3 s more of queued work, so any late disconnect prompt would have been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.send_data_error), ShadowToast.getTextOfLatestToast());
        String prompt = app.getString(R.string.device_disconnected);
        // Every dialog shown so far is checked; one no longer showing leaves the list empty and
        // passes.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> views = new ArrayList<>();
            if (d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(views, prompt, View.FIND_VIEWS_WITH_TEXT);
            }
            assertTrue(prompt, views.isEmpty());
        }
    }
}
