/*
 * Keeps one scan callback and one GATT connection and passes the connection's events through
 * coreGattCallback to the callback given to connectDevice; that core callback forwards only
 * connection-state, service-discovery, characteristic-write and characteristic-changed events, so
 * reads, descriptor writes and RSSI reads never reach the app here, whereas FastBle passes every
 * GATT event on to the callbacks it holds.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

/**
 * Stand-in for FastBle's BleManager (FastBle is not served): the members the app calls, over
 * Android's own BluetoothAdapter LE scan and BluetoothGatt. One timed scan and one GATT connection
 * at a time; the connection's events go to the BleGattCallback given to connectDevice until
 * stopListenConnectCallback.
 */
public class BleManager {

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListScanCallback scanCallback;
    private BleGattCallback connectCallback;
    private BluetoothGatt bluetoothGatt;
    private int connectionState = STATE_DISCONNECTED;

    private final Runnable scanTimeout = () -> {
        ListScanCallback callback = scanCallback;
        cancelScan();
        if (callback != null) {
            callback.onScanTimeout();
        }
    };

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Looked up on each use: the app keeps one BleManager for good. */
    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isSupportBle() {
        return adapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    public void disableBluetooth() {
        if (adapter() != null) {
            adapter().disable();
        }
    }

    public boolean isInScanning() {
        return scanCallback != null;
    }

    public boolean isConnectingOrConnected() {
        return connectionState != STATE_DISCONNECTED;
    }

    /**
     * Scans for callback.getTimeoutMillis(), then calls its onScanComplete with every device seen.
     */
    public boolean scanDevice(ListScanCallback callback) {
        if (!isBlueEnable() || isInScanning() || !adapter().startLeScan(callback)) {
            return false;
        }
        scanCallback = callback;
        handler.postDelayed(scanTimeout, callback.getTimeoutMillis());
        return true;
    }

    public void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null) {
            adapter().stopLeScan(scanCallback);
            scanCallback = null;
        }
    }

    public boolean connectDevice(ScanResult scanResult, boolean autoConnect, BleGattCallback callback) {
        if (scanResult == null || scanResult.getDevice() == null) {
            callback.onNotFoundDevice();
            return false;
        }
        callback.onFoundDevice(scanResult);
        closeBluetoothGatt();
        connectCallback = callback;
        connectionState = STATE_CONNECTING;
        bluetoothGatt = scanResult.getDevice().connectGatt(context, autoConnect, coreGattCallback);
        if (bluetoothGatt == null) {
            connectionState = STATE_DISCONNECTED;
            callback.onConnectFailure(new BleException(BluetoothGatt.GATT_FAILURE, "connectGatt failed"));
            return false;
        }
        return true;
    }

    public void stopListenConnectCallback() {
        connectCallback = null;
    }

    /**
     * The app registers no notify, read or write callback of its own for a characteristic (all of
     * its GATT events come through the connect callback), so there is none to remove.
     */
    public void stopListenCharacterCallback(String uuid) {
    }

    public void closeBluetoothGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        connectionState = STATE_DISCONNECTED;
        if (gatt != null) {
            gatt.close();
        }
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleGattCallback callback = connectCallback;
            if (callback == null) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                callback.onConnectSuccess(gatt, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean connecting = connectionState == STATE_CONNECTING;
                connectionState = STATE_DISCONNECTED;
                if (connecting) {
                    callback.onConnectFailure(new BleException(status, "connect failed"));
                }
            }
            callback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleGattCallback callback = connectCallback;
            if (callback != null) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleGattCallback callback = connectCallback;
            if (callback != null) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleGattCallback callback = connectCallback;
            if (callback != null) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };
}
