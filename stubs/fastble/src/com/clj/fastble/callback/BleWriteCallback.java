// Stand-in for FastBle (not served): result of each packet written by BleManager.write.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** current and total count packets from 1; justWrite is the packet just written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
