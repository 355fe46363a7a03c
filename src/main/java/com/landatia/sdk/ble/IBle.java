package com.landatia.sdk.ble;

import java.util.UUID;

/**
 * The BLE control object that BleService hands out: scanning, and requests on a device by its MAC.
 * Each step is answered by a "com.landatia.sdk.ble.*" broadcast (see BleService.getIntentFilter).
 */
public interface IBle {

	boolean adapterEnabled();

	void startScan();

	void stopScan();

	boolean requestConnect(String address);

	void requestDisconnect(String address);

	void disconnect(String address);

	boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

	boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);

	BleGattService getService(String address, UUID uuid);
}
