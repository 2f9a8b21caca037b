/*
 * Runs the real BluetoothAppLayer singleton with its link layer's BLE writer replaced by one that
 * records each outgoing frame and passes it to a scripted peer. The peer answers by feeding bytes
 * back through the link's onread. Each test first clears the singleton by reflection, so no link
 * state carries over between tests. Time moves by idling the main looper alongside real sleeps.
 * One test drops the first ACK and expects an identical second write followed by a success
 * callback. The other expects a corrupted frame to be ignored and its intact twin to be both ACKed
 * and delivered.
 */
package com.ixnedex.Protocol.LinkLayer.Bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.tools.FastBleLib.FastBleLibTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The link layer's rules on a live app layer: a lost ACK makes it write the frame again; a bad checksum is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // link layer only: no app start
public class BluetoothLKLayerTest {
    /**
     * Synchronized so the test thread can read the list while frames are added from whichever
     * thread the link layer writes on.
     */
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    private BluetoothAppLayer appLayer;
    private BluetoothLKLayer link;
    private BluetoothGattCharacteristic chr;
    /** Called with each frame the app writes; the peer's answer goes back through the link's notify path. */
    private volatile Peer peer = frame -> { };

    interface Peer {
        void written(byte[] frame);
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes getInstance build a fresh app layer and link layer
        // for this test.
        java.lang.reflect.Field f = BluetoothAppLayer.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        appLayer = BluetoothAppLayer.getInstance(RuntimeEnvironment.getApplication());
        link = appLayer.netLayer.getLkLayer();
        // No real device is involved: every frame the link writes lands in written and then goes
        // to the current peer.
        link.fastBleLibTools = new FastBleLibTools() {
            @Override
            public void write(BleDevice device, String service, String characteristic, byte[] data) {
                written.add(data);
                peer.written(data);
            }
        };
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
        // Properties 0x18 are write (0x08) plus notify (0x10); permission 0x10 is write.
        chr = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), 0x18, 0x10);
        service.addCharacteristic(chr);
    }

    /**
     * Appends the low byte of the additive sum. For example, withSum(1, 5, 3, 0) gives {1, 5, 3,
     * 0, 9}.
     */
    private static byte[] withSum(int... b) {
        byte[] out = new byte[b.length + 1];
        int s = 0;
        for (int i = 0; i < b.length; i++) {
            out[i] = (byte) b[i];
            s += b[i];
        }
        out[b.length] = (byte) s;
        return out;
    }

    /**
     * Each step idles the main looper for 50 ms and sleeps 50 ms of real time. It stops once done
     * holds, or after ms / 50 steps, for example 120 steps for 6000.
     */
    private void idleUntil(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void lostAckMakesTheFrameGoOutAgain() throws Exception {
        // The peer answers only once the second write has been recorded, so the first ACK never
        // arrives. The reply echoes the frame's sequence number in the old-format device ACK
        // layout {1, sn, 3, 0, sum}.
        peer = frame -> {
            if (written.size() == 2) { // the first write's ACK is lost; the second is answered
                link.onread(withSum(0x01, frame[1], 0x03, 0x00));
            }
        };
        boolean[] sent = new boolean[1];
        // The success callback only sets the flag; any failure callback fails the test at once.
        appLayer.app_sendData(new byte[]{0x1B, 0, 0, 0x10, 0x02, 0x34, 0x37}, false, chr,
                data -> sent[0] = true, (data, sn, frame, error) -> { throw new AssertionError("failed: " + error); });
        // The 6 s bound leaves room for the link's wait for the missing ACK before it resends.
        idleUntil(6000, () -> sent[0]);
        assertTrue("send reported success after the resend", sent[0]);
        assertEquals(2, written.size());
        // The resent frame must be byte-for-byte the first one, sequence number included.
        assertArrayEquals(written.get(0), written.get(1));
    }

    @Test
    public void frameWithBadChecksumIsNeitherAckedNorDelivered() throws Exception {
        List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
        appLayer.addReceiveData("test", received::add);
        appLayer.app_setSendCharacteristic(chr);
        byte[] good = {0x01, 0x10, (byte) 0xC9, 0x00, 0x00, 0x00, (byte) 0xA3, (byte) 0xA3, 0x00, 0x1B, 0x01, 0x00, 0x11, 0x06,
                0x34, 0x10, 0x0E, 0x00, 0x00, 0x37, 0x50, 0x31, 0x00, 0x32, 0x00, 0x36, 0x00, 0x35, 0x01, (byte) 0xFB};
        byte[] bad = good.clone();
        // Raising the last byte by one breaks the additive checksum.
        bad[bad.length - 1]++;
        link.onread(bad);
        // Waits up to 1 s, giving any wrongful ACK time to show up before the emptiness checks.
        idleUntil(1000, () -> !written.isEmpty());
        assertTrue(written.isEmpty());
        assertTrue(received.isEmpty());
        link.onread(good);
        idleUntil(3000, () -> !received.isEmpty());
        // ACK layout: version 1, the sequence number 0x10 copied from good[1], type 2, then a zero
        // byte and the sum 1 + 0x10 + 2 = 0x13.
        assertArrayEquals(new byte[]{0x01, 0x10, 0x02, 0x00, 0x13}, written.get(0));
        assertEquals(1, received.size());
        // 0x1B is good[9], so delivery starts at that byte of the frame.
        assertEquals(0x1B, received.get(0)[0]);
    }
}
