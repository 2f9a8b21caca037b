/*
 * Opens and closes the single TCP connection to the device for the ROV protocol stack.
 * net_connectDevice connects on a thread of its own and keeps the new socket in pendingSocket
 * until connect returns. The socket becomes socket only if it is still the pending one at that
 * point. net_disconnect holds the same object lock and closes whichever of the two exist. split
 * passes incoming data on unchanged as one piece.
 */
package com.ixnedex.Protocol.NetLayer.Tcp;

import android.util.Log;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.NetLayer.NetworkLayerProtocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * TCP network layer of the ROV app layer: opens one socket to the device and closes it again.
 */
public class RovNetworkLayer extends NetworkLayerProtocol {
    String TAG = "RovNetworkLayer";
    Socket socket;
    Socket pendingSocket;

    /**
     * Connects on a background thread; receivedDataTimeout (ms, 0 = none) becomes the read timeout.
     */
    public void net_connectDevice(String ip, long port) {
        final Socket s = new Socket();
        synchronized (this) {
            // Stored before the thread starts, so a net_disconnect issued while connect is still
            // blocking can find and close this socket.
            pendingSocket = s;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(ip, (int) port));
                    s.setSoTimeout(receivedDataTimeout);
                    synchronized (RovNetworkLayer.this) {
                        // A net_disconnect cleared pendingSocket, or a newer net_connectDevice
                        // replaced it, while this connect was blocking, so the fresh socket is
                        // closed instead of kept.
                        if (pendingSocket != s) {
                            s.close();
                            return;
                        }
                        pendingSocket = null;
                        socket = s;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "net_connectDevice: " + ip + ":" + port, e);
                }
            }
        }).start();
    }

    public void net_disconnect() {
        synchronized (this) {
            if (pendingSocket != null) {
                try {
                    pendingSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "net_disconnect", e);
                }
                pendingSocket = null;
            }
            if (socket == null) return;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "net_disconnect", e);
            }
            socket = null;
        }
    }

    @Override
    public int getProtocolCount(LK_Version version) {
        return 0;
    }

    @Override
    public ArrayList<byte[]> split(byte[] data) {
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(data);
        return list;
    }
}
