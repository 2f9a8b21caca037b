// Stand-in for the devices (test source): the Vapor's Wi-Fi upgrade peer, a TCP server on
// 127.0.0.1 that takes a firmware image from the app's YMODEM-like sender. It waits for
// "ota_ymode", asks with 'C', takes the header block (name, size), the 512/128-byte data blocks
// (CRC-16 checked, NAK on a bad one), EOT and the closing block; every reply ends with 0xFF.
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

public final class VaporOtaPeer implements AutoCloseable {
    private static final int SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, NAK = 0x15, C = 0x43, END = 0xFF;

    private final ServerSocket server;
    private final Consumer<byte[]> onImage;
    private volatile byte[] image;
    private volatile String fileName;

    public VaporOtaPeer(int port, Consumer<byte[]> onImage) throws IOException {
        this.onImage = onImage;
        server = new ServerSocket(port, 4, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "stand-in Vapor Wi-Fi");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The image of the last finished upload (cut to the announced size), or null. */
    public byte[] image() {
        return image;
    }

    public String fileName() {
        return fileName;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                session(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // the app dropped the connection; it reconnects
            }
        }
    }

    private void session(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream data = null;
        long size = 0;
        boolean eot = false;
        byte[] buf = new byte[0];
        byte[] chunk = new byte[2048];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf = DeviceLink.concat(buf, Arrays.copyOf(chunk, n));
            while (buf.length > 0) {
                int first = buf[0] & 0xFF;
                if (first == 'o') {
                    byte[] hello = "ota_ymode".getBytes(StandardCharsets.US_ASCII);
                    if (buf.length < hello.length) {
                        break;
                    }
                    buf = Arrays.copyOfRange(buf, hello.length, buf.length);
                    reply(out, C);
                } else if (first == EOT) {
                    buf = Arrays.copyOfRange(buf, 1, buf.length);
                    eot = true;
                    reply(out, ACK, C);
                } else if (first == SOH || first == STX) {
                    int len = 3 + (first == STX ? 512 : 128) + 2;
                    if (buf.length < len) {
                        break;
                    }
                    byte[] block = Arrays.copyOf(buf, len);
                    buf = Arrays.copyOfRange(buf, len, buf.length);
                    byte[] body = Arrays.copyOfRange(block, 3, len - 2);
                    int crc = (block[len - 2] & 0xFF) << 8 | (block[len - 1] & 0xFF);
                    if (crc != crc16(body) || (block[1] & 0xFF) != (~block[2] & 0xFF)) {
                        reply(out, NAK);
                    } else if (eot) {
                        // closing block: the upload is complete
                        byte[] img = data == null ? new byte[0] : Arrays.copyOf(data.toByteArray(),
                                (int) Math.min(size, data.size()));
                        image = img;
                        if (onImage != null) {
                            onImage.accept(img);
                        }
                        data = null;
                        eot = false;
                        reply(out, ACK);
                    } else if (data == null) {
                        // header block: name NUL size
                        int z = 0;
                        while (z < body.length && body[z] != 0) {
                            z++;
                        }
                        fileName = new String(body, 0, z, StandardCharsets.US_ASCII);
                        int e = z + 1;
                        while (e < body.length && body[e] >= '0' && body[e] <= '9') {
                            e++;
                        }
                        size = e > z + 1 ? Long.parseLong(new String(body, z + 1, e - z - 1, StandardCharsets.US_ASCII)) : 0;
                        data = new ByteArrayOutputStream();
                        reply(out, ACK, C);
                    } else {
                        data.write(body, 0, body.length);
                        reply(out, ACK);
                    }
                } else {
                    buf = Arrays.copyOfRange(buf, 1, buf.length);
                }
            }
        }
    }

    private static void reply(OutputStream out, int... bytes) throws IOException {
        byte[] b = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        b[bytes.length] = (byte) END;
        out.write(b);
        out.flush();
    }

    /** CRC-16 of YMODEM (polynomial 0x1021, start 0). */
    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
