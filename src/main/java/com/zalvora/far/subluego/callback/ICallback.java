/*
 * Four no-argument callbacks that an implementer supplies to whoever calls it.
 */
package com.zalvora.far.subluego.callback;

public interface ICallback {
    void callback();
    void getDeviceUseList();
    void getDeviceUseDetail();
    void callbackOff();
}
