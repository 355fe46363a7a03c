package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * A discovered GATT service of a connected device.
 */
public class BleGattService {

	private final BluetoothGattService mService;

	BleGattService(BluetoothGattService service) {
		mService = service;
	}

	/**
	 * Null when the service has no characteristic with this UUID.
	 */
	public BleGattCharacteristic getCharacteristic(UUID uuid) {
		BluetoothGattCharacteristic characteristic = mService.getCharacteristic(uuid);
		return characteristic == null ? null : new BleGattCharacteristic(characteristic);
	}
}
