/*
 * Declares BLE operations, each addressed to a device by its MAC string: connect, disconnect, and
 * notification, read and write on a characteristic.
 */
package com.landatia.sdk.ble;

public interface IBleRequestHandler {

	boolean connect(String mac);
	
	void disconnect(String mac);
	
	boolean characteristicNotification(String mac, BleGattCharacteristic ch);
	
	boolean readCharacteristic(String mac, BleGattCharacteristic ch);
	
	boolean writeCharacteristic(String mac, BleGattCharacteristic ch);
}
