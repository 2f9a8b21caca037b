/*
 * Callbacks telling whether a socket link to an address succeeded or failed.
 */
package com.weltadex.appmodel.json;

import java.net.Socket;

public interface NetworkStateOService {
	
    public void didLinkSuccessful(Socket socket, String IP, int port);

    public void didLinkFailure(Socket socket, BaseError error);

}
