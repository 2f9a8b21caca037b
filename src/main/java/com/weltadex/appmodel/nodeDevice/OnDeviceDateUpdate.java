/*
 * Callbacks for device data traffic: one for parameters being sent, one for received data with its
 * SystemPar.
 */
package com.weltadex.appmodel.nodeDevice;

import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.nodePar.NodePar;
import com.weltadex.appmodel.nodePar.SystemPar;

public interface OnDeviceDateUpdate {

    void sendUpdate(NodePar sendData);

    void receiveUpdate(SystemPar systemPar, JsonData data);
}
