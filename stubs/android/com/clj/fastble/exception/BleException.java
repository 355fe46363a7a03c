package com.clj.fastble.exception;

/**
 * Stand-in for FastBle's BleException (FastBle is not served): why a connection failed, with the
 * GATT status as its code.
 */
public class BleException {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
