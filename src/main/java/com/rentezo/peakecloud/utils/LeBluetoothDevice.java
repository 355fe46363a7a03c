package com.rentezo.peakecloud.utils;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by the BLE scan, with the signal strength it was seen at.
 */
public class LeBluetoothDevice {

    private final BluetoothDevice bluetoothDevice;
    private final int rssi;

    public LeBluetoothDevice(BluetoothDevice bluetoothDevice, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }
}
