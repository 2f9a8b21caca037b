/*
 * Callbacks reporting a failed connection to an ip and port, or the connected socket.
 */
package com.ixnedex.Protocol.AppLayer.Tcp;

import java.net.Socket;

public interface NetworkStateOService {
    public void didLinkFailure(String ip, int port);
    public void didLinkSuccessful(Socket socket, String ip, int port);
}
