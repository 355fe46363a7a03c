/*
 * Callback contract for connecting to a device: a hook before linking, one while linking, then
 * success or error.
 */
package com.rentezo.peakecloud.ble.interf;

import android.bluetooth.BluetoothGatt;

/**
 * 连接机器蓝牙的回调
 */
public interface OpenCallBack {
    void preLink();

    void onLinking(String mac,  BluetoothGatt gatt);

    void onSuccess(String msg,  BluetoothGatt gatt);

    void onError(String msg,  BluetoothGatt gatt);
}
