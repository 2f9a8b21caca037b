// Stand-in for FastBle (not served): a failure found before or outside the GATT exchange.
package com.clj.fastble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
