package com.zalvora.far.subluego.fragment.device;

import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.data.BleDevice;
import com.appConfig.DeviceConfig;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.ScanErrorActivity;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.DeviceStandIns;

/** J1/J2 on the device tab's fragment with the stand-ins in range, and the name routing J2 rests on. */
@RunWith(RobolectricTestRunner.class)
public class ScanDevicesJobsTest {
    Application app;
    String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = StartUseDeviceJobsTest.prepare(app, DeviceStandIns.Family.SWII);
    }

    @After
    public void tearDown() {
        StartUseDeviceJobsTest.closeScreens();
    }

    @Test
    public void j1j2_scanThenOpenRegistersAndOpensTheDeviceScreen() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanDevicesFragment tab = new ScanDevicesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        View root = tab.getView();
        root.findViewById(R.id.scanNothing).performClick();
        assertEquals(ScanErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.scan).performClick();
        View[] slot = new View[1];
        waitFor("Swii listed", () -> {
            for (int id : new int[]{R.id.device1, R.id.device2, R.id.device3, R.id.device4, R.id.device5}) {
                View v = root.findViewById(id);
                if (v.getVisibility() == View.VISIBLE && "Swii-0001".contentEquals(((TextView) v.findViewById(R.id.name)).getText())) {
                    slot[0] = v;
                }
            }
            return slot[0] != null;
        });
        slot[0].performClick();
        waitFor("device screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartUseDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("devicetype"));
        assertEquals(TestServer.get(user[0], "device/recordDeviceConnect?stName=Swii-0001")
                .replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1"), next.getStringExtra("deviceId"));
    }

    @Test
    public void eachFamilyIsRoutedToItsOwnScreen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DeviceStandIns.inRange(app);
        String[][] routes = {{"Swii-0001", "swii", "Swii", "1"}, {"Seabow-0001", "mixpro", "Navbow", "2"},
                {"Navbow+-0001", "seabowPro", "Navbow+", "3"}, {"Vapor-0001", "vapor", "VAPOR", ""},
                {"VaporPro-0001", "vaporP", "VaporPro", ""}, {"Altivs-0001", "altivs", "Altivs", ""},
                {"H1-0001", "h1", "H1", ""}, {"H1+-0001", "h1Pro", "H1+", ""}, {"Titan-0001", "titan", "Titan", ""}};
        for (String[] r : routes) {
            BleDevice d = new BleDevice(adapter.getRemoteDevice(DeviceStandIns.device(r[0]).mac));
            assertEquals(r[0], true, DeviceConfig.isSZLDevice(d));
            assertEquals(r[0], r[1].toLowerCase(), DeviceConfig.getDeviceTypeId(d).toLowerCase());
            assertEquals(r[0], r[2], DeviceConfig.getDeviceTypeByDeviceTypeId(r[1]));
            assertEquals(r[0], r[3], DeviceConfig.getDeviceType(d));
        }
    }
}
