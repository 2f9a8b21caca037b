// Stand-in for FastBle (not served): why a BLE operation failed.
package com.clj.fastble.exception;

/**
 * Holds a failure's code and description, both set once at construction.
 */
public abstract class BleException {

    private final int code;
    private final String description;

    protected BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", description='" + description + "'}";
    }
}
