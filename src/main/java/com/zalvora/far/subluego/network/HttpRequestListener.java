/*
 * Callback contract for HttpRequest: action gets an ACTION code, plus the response string only on
 * success.
 */
package com.zalvora.far.subluego.network;

public interface HttpRequestListener {

    public static final int ACTION_NET_NOT_EXIST = 2;
    public static final int ACTION_RECEIVE_SUCCESS = 1;
    public static final int ACTION_REQUEST_TIMEOUT = 3;
    public static final int ACTION_STREM_EXCEPTION = 4;
    public static final int ACTION_NETWORK_ERROR = 5;
    public void action(int id, Object object);
}
