package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A characteristic of a discovered service; the value set here is what
 * IBle.requestWriteCharacteristic sends.
 */
public class BleGattCharacteristic {

	private final BluetoothGattCharacteristic mCharacteristic;

	BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
		mCharacteristic = characteristic;
	}

	public void setValue(byte[] value) {
		mCharacteristic.setValue(value);
	}

	BluetoothGattCharacteristic getGattCharacteristic() {
		return mCharacteristic;
	}
}
