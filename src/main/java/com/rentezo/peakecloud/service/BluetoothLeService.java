/*
 * Callers bind, take the service from LocalBinder, then call initialize and connect(address). The
 * callback broadcasts the connection, tells the listener and starts service discovery. Once
 * discovery is reported, readElnevoCharacteristic and sendID can find their characteristics. Read
 * results and notifications come back as data broadcasts. All of this runs over the single
 * mBluetoothGatt, which connect replaces and close or unbinding releases.
 */
package com.rentezo.peakecloud.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.rentezo.peakecloud.utils.BluetoothRelativeUtils;

import java.util.UUID;

/**
 * Bound GATT client for one door at a time: connects by MAC, reads the door's characteristic
 * (0xFFE1 in service 0xFFE0) and writes the card number to it, plainly or, when the door has the
 * secure characteristic 0xFFE2, encrypted there. Reports through the
 * "com.example.bluetooth.le.ACTION_*" broadcasts; data comes as hex bytes separated by spaces in
 * EXTRA_DATA.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTER_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID SECURE_CHARACTER_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public interface OnDeviceConnectedListener {
        void onDeviceConnected(String name);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * The same binder is returned on every bind; callers in the same process cast it to
     * LocalBinder to reach the service directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private OnDeviceConnectedListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT connection, so a caller that binds again must connect again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must run before connect; it returns false when the system has no Bluetooth manager or
     * adapter, and connect then always returns false.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public void setOnDeviceConnectedListener(OnDeviceConnectedListener listener) {
        mListener = listener;
    }

    public boolean connect(String address) {
        // Malformed addresses are rejected here, before getRemoteDevice, which throws on them.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Any earlier connection is closed first, so only one door is connected at a time.
        close();
        // With autoConnect false this is a direct attempt, and its outcome arrives later in
        // onConnectionStateChange; true here only means the attempt started.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    /**
     * Turns on the door characteristic's notification and reads it; its value comes back as
     * ACTION_DATA_AVAILABLE.
     */
    public void readElnevoCharacteristic() {
        // Null before discovery finishes or when the door lacks the characteristic, and then
        // nothing is read.
        BluetoothGattCharacteristic characteristic = characteristic(CHARACTER_UUID);
        if (characteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(characteristic, true);
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void sendID(String cardNum) {
        // The secure characteristic is preferred, and the same test picks the encoding: the
        // encrypted frame goes to 0xFFE2, the plain frame to 0xFFE1 only when 0xFFE2 is absent.
        BluetoothGattCharacteristic secure = characteristic(SECURE_CHARACTER_UUID);
        BluetoothGattCharacteristic characteristic = secure != null ? secure : characteristic(CHARACTER_UUID);
        if (characteristic != null) {
            characteristic.setValue(secure != null ? BluetoothRelativeUtils.sendEncryptedID(cardNum)
                    : BluetoothRelativeUtils.sendID(cardNum));
            // No callback in this class reports how the write ended.
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Drops the link but keeps the GATT object until close; the drop arrives as
     * ACTION_GATT_DISCONNECTED.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * After this every characteristic lookup returns null until the next connect.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Null when there is no connection or no 0xFFE0 service, which makes both read and send do
        // nothing.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void broadcastData(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null) {
            return;
        }
        StringBuilder data = new StringBuilder();
        for (byte b : value) {
            // Masking gives the unsigned value, so for example {0x0A, (byte) 0xFF} becomes "0A FF
            // " with a trailing space.
            data.append(String.format("%02X ", b & 0xFF));
        }
        sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, data.toString()));
    }

    /**
     * These callbacks do not run on the main thread, so the listener and the broadcasts are issued
     * from there.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                if (mListener != null) {
                    // The device name may be null when the door reports none.
                    mListener.onDeviceConnected(gatt.getDevice().getName());
                }
                // Characteristic lookups only succeed after this discovery completes, which
                // onServicesDiscovered reports.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends no broadcast at all, so receivers get no signal for it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications enabled by readElnevoCharacteristic arrive here and go out like read
            // results.
            broadcastData(characteristic);
        }
    };
}
