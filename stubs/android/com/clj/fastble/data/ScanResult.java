package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for FastBle's ScanResult (FastBle is not served): one device seen by a scan, with its
 * signal strength and advertisement.
 */
public class ScanResult {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampNanos;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
