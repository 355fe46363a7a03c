/*
 * Requests come in through the IBle methods. Their request* variants announce the step, arm one
 * shared ten-second timer and then call the plain connect, notification or write method. The GATT
 * callback turns each device answer into a broadcast through answer, which cancels that timer.
 * Open connections live in mGatts, keyed by MAC, and connecting to a MAC already in the map closes
 * the old connection first. Because the timer is a single Runnable, arming it for a new request
 * cancels the wait on the previous one, so only the latest request can time out.
 */
package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service that does the app's BLE work over Android's BluetoothAdapter and BluetoothGatt:
 * LE scan, one GATT connection per MAC (services are discovered as soon as it connects),
 * notification, read and write. Every step is reported as a "com.landatia.sdk.ble.*" broadcast;
 * values travel in "VALUE" as hex bytes separated by spaces ("04 00").
 */
public class BleService extends Service implements IBle, IBleRequestHandler {

	private static final String PREFIX = "com.landatia.sdk.ble.";
	public static final String BLE_NOT_SUPPORTED = PREFIX + "not_supported";
	public static final String BLE_DEVICE_FOUND = PREFIX + "device_found";
	public static final String BLE_NO_BT_ADAPTER = PREFIX + "no_bt_adapter";
	public static final String BLE_GATT_CONNECTING = PREFIX + "gatt_connecting";
	public static final String BLE_GATT_CONNECTED = PREFIX + "gatt_connected";
	public static final String BLE_GATT_DISCOVERING = PREFIX + "gatt_discovering";
	public static final String BLE_SERVICE_DISCOVERED = PREFIX + "service_discovered";
	public static final String BLE_GATT_DISCONNECTING = PREFIX + "gatt_disconnecting";
	public static final String BLE_GATT_DISCONNECTED = PREFIX + "gatt_disconnected";
	public static final String BLE_CHARACTERISTIC_NOTIFICATION = PREFIX + "characteristic_notification";
	public static final String BLE_CHARACTERISTIC_INDICATION = PREFIX + "characteristic_indication";
	public static final String BLE_CHARACTERISTIC_WRITING = PREFIX + "characteristic_writing";
	public static final String BLE_CHARACTERISTIC_WRITE = PREFIX + "characteristic_write";
	public static final String BLE_CHARACTERISTIC_READ = PREFIX + "characteristic_read";
	public static final String BLE_CHARACTERISTIC_CHANGED = PREFIX + "changed_new";
	public static final String BLE_REQUEST_TIMEOUT = PREFIX + "timeout";

	public static final String EXTRA_DEVICE = "DEVICE";
	public static final String EXTRA_RSSI = "RSSI";
	public static final String EXTRA_VALUE = "VALUE";
	public static final String EXTRA_ADDR = "ADDRESS";

	/**
	 * getIntentFilter registers exactly this list. A new action constant must also be added here,
	 * or receivers using the filter won't get it.
	 */
	private static final List<String> ACTIONS = Arrays.asList(BLE_NOT_SUPPORTED, BLE_DEVICE_FOUND,
			BLE_NO_BT_ADAPTER, BLE_GATT_CONNECTING, BLE_GATT_CONNECTED, BLE_GATT_DISCOVERING,
			BLE_SERVICE_DISCOVERED, BLE_GATT_DISCONNECTING, BLE_GATT_DISCONNECTED,
			BLE_CHARACTERISTIC_NOTIFICATION, BLE_CHARACTERISTIC_INDICATION, BLE_CHARACTERISTIC_WRITING,
			BLE_CHARACTERISTIC_WRITE, BLE_CHARACTERISTIC_READ, BLE_CHARACTERISTIC_CHANGED,
			BLE_REQUEST_TIMEOUT);

	/** A request that gets no answer from the device in this time ends in BLE_REQUEST_TIMEOUT. */
	private static final long REQUEST_TIMEOUT = 10000;
	/**
	 * The standard Client Characteristic Configuration descriptor. Writing it turns notification
	 * or indication on at the device.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	/**
	 * A concurrent map, because GATT callbacks arrive on a Binder thread and also remove entries.
	 */
	private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One shared Runnable, so removeCallbacks on it cancels whichever request is pending.
	 */
	private final Runnable mTimeout = () -> bleBroadcast(new Intent(BLE_REQUEST_TIMEOUT));
	private BluetoothAdapter mAdapter;

	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		return filter;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without LE support or without an adapter, mAdapter stays null, so later requests fail
		// early through adapterEnabled or the null checks.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			bleBroadcast(new Intent(BLE_NOT_SUPPORTED));
			return;
		}
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mAdapter = manager == null ? null : manager.getAdapter();
		if (mAdapter == null) {
			bleBroadcast(new Intent(BLE_NO_BT_ADAPTER));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Each disconnect removes its entry from the map while keySet is being iterated, which a
		// ConcurrentHashMap allows.
		stopScan();
		for (String address : mGatts.keySet()) {
			disconnect(address);
		}
		mHandler.removeCallbacks(mTimeout);
		super.onDestroy();
	}

	public IBle getBle() {
		return this;
	}

	/**
	 * False both without an adapter and when Bluetooth is switched off.
	 */
	@Override
	public boolean adapterEnabled() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	@Override
	public void startScan() {
		if (adapterEnabled()) {
			// Results arrive in mScanCallback as BLE_DEVICE_FOUND broadcasts until stopScan is
			// called.
			mAdapter.startLeScan(mScanCallback);
		}
	}

	@Override
	public void stopScan() {
		if (mAdapter != null) {
			mAdapter.stopLeScan(mScanCallback);
		}
	}

	@Override
	public boolean requestConnect(String address) {
		// CONNECTING is broadcast even for an invalid address. In that case requested cancels the
		// timer and false is returned.
		bleBroadcast(new Intent(BLE_GATT_CONNECTING).putExtra(EXTRA_ADDR, address));
		armTimeout();
		return requested(connect(address));
	}

	@Override
	public void requestDisconnect(String address) {
		bleBroadcast(new Intent(BLE_GATT_DISCONNECTING).putExtra(EXTRA_ADDR, address));
		// Unlike the other requests, no timeout is armed here.
		disconnect(address);
	}

	@Override
	public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
		// No broadcast comes before this request. Its answer is BLE_CHARACTERISTIC_NOTIFICATION or
		// BLE_CHARACTERISTIC_INDICATION.
		armTimeout();
		return requested(characteristicNotification(address, characteristic));
	}

	@Override
	public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
		bleBroadcast(new Intent(BLE_CHARACTERISTIC_WRITING).putExtra(EXTRA_ADDR, address));
		armTimeout();
		return requested(writeCharacteristic(address, characteristic));
	}

	@Override
	public BleGattService getService(String address, UUID uuid) {
		// Null for a MAC not in the map or a UUID the device doesn't offer. Services exist only
		// after discovery has finished.
		BluetoothGatt gatt = address == null ? null : mGatts.get(address);
		BluetoothGattService service = gatt == null ? null : gatt.getService(uuid);
		return service == null ? null : new BleGattService(service);
	}

	@Override
	public boolean connect(String mac) {
		// checkBluetoothAddress accepts only the upper-case, colon-separated form, such as
		// "AA:BB:CC:DD:EE:FF", and rejects lower-case hex.
		if (!adapterEnabled() || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
			return false;
		}
		// An existing GATT for the same MAC is closed before reconnecting, so two connections
		// never share one key.
		BluetoothGatt old = mGatts.remove(mac);
		if (old != null) {
			old.close();
		}
		BluetoothDevice device = mAdapter.getRemoteDevice(mac);
		// autoConnect false makes a direct connection attempt instead of waiting for the device to
		// appear.
		BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
		if (gatt == null) {
			return false;
		}
		mGatts.put(mac, gatt);
		return true;
	}

	@Override
	public void disconnect(String mac) {
		BluetoothGatt gatt = mac == null ? null : mGatts.remove(mac);
		if (gatt != null) {
			gatt.disconnect();
			// The entry is removed from the map first, so the disconnect callback's conditional
			// remove finds nothing and won't close this GATT again.
			gatt.close();
		}
	}

	/**
	 * Turns on notification (or indication, for a characteristic that only indicates) locally and
	 * on the device through its client configuration descriptor.
	 */
	@Override
	public boolean characteristicNotification(String mac, BleGattCharacteristic ch) {
		BluetoothGatt gatt = mac == null ? null : mGatts.get(mac);
		if (gatt == null || ch == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = ch.getGattCharacteristic();
		if (!gatt.setCharacteristicNotification(characteristic, true)) {
			return false;
		}
		// Indication is chosen only when the characteristic can indicate but cannot notify. With
		// both properties, notification is used.
		boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
				&& (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
		// Without the descriptor there is nothing to write, so success is reported at once, which
		// also cancels the timer the request armed.
		if (descriptor == null) {
			answer(gatt, indicate ? BLE_CHARACTERISTIC_INDICATION : BLE_CHARACTERISTIC_NOTIFICATION, null);
			return true;
		}
		descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
				: BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// The answer then comes from onDescriptorWrite.
		return gatt.writeDescriptor(descriptor);
	}

	@Override
	public boolean readCharacteristic(String mac, BleGattCharacteristic ch) {
		BluetoothGatt gatt = mac == null ? null : mGatts.get(mac);
		return gatt != null && ch != null && gatt.readCharacteristic(ch.getGattCharacteristic());
	}

	@Override
	public boolean writeCharacteristic(String mac, BleGattCharacteristic ch) {
		BluetoothGatt gatt = mac == null ? null : mGatts.get(mac);
		// Sends whatever value was last set through BleGattCharacteristic.setValue.
		return gatt != null && ch != null && gatt.writeCharacteristic(ch.getGattCharacteristic());
	}

	/** Armed before a request goes out, as the device may answer before the call returns. */
	private void armTimeout() {
		// Removing first keeps a single pending timeout. For example, a write sent 3 s after a
		// connect restarts the 10 s wait from the moment of the write.
		mHandler.removeCallbacks(mTimeout);
		mHandler.postDelayed(mTimeout, REQUEST_TIMEOUT);
	}

	/** A request that could not go out waits for nothing. */
	private boolean requested(boolean sent) {
		if (!sent) {
			mHandler.removeCallbacks(mTimeout);
		}
		return sent;
	}

	private void bleBroadcast(Intent intent) {
		sendBroadcast(intent);
	}

	/** The device's answer: the pending request is no longer waiting. */
	private void answer(BluetoothGatt gatt, String action, byte[] value) {
		mHandler.removeCallbacks(mTimeout);
		// Every answer carries ADDRESS, so receivers handling several devices can tell them apart.
		Intent intent = new Intent(action).putExtra(EXTRA_ADDR, gatt.getDevice().getAddress());
		if (value != null) {
			intent.putExtra(EXTRA_VALUE, toHex(value));
		}
		bleBroadcast(intent);
	}

	private static String toHex(byte[] value) {
		StringBuilder sb = new StringBuilder();
		for (byte b : value) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// Masking with 0xFF prints a negative byte as two digits: the bytes {0x1A, -1} give
			// "1A FF", not a sign-extended value.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Nothing is filtered here by name or RSSI; receivers decide which devices matter.
	 */
	private final BluetoothAdapter.LeScanCallback mScanCallback = (device, rssi, scanRecord) ->
			bleBroadcast(new Intent(BLE_DEVICE_FOUND).putExtra(EXTRA_DEVICE, device).putExtra(EXTRA_RSSI, rssi));

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			// A successful connect is answered, and discovery then starts at once under a fresh
			// timeout. If discoverServices can't start, requested just cancels the timer.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				answer(gatt, BLE_GATT_CONNECTED, null);
				bleBroadcast(new Intent(BLE_GATT_DISCOVERING).putExtra(EXTRA_ADDR, address));
				armTimeout();
				requested(gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (mGatts.remove(address, gatt)) {
					gatt.close();
				}
				answer(gatt, BLE_GATT_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				answer(gatt, BLE_SERVICE_DISCOVERED, null);
			} else {
				// Failed discovery drops the connection, and no answer is broadcast here.
				disconnect(gatt.getDevice().getAddress());
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Only the client configuration descriptor counts. The value that was written tells
			// indication apart from notification.
			if (status == BluetoothGatt.GATT_SUCCESS && CLIENT_CONFIG.equals(descriptor.getUuid())) {
				answer(gatt, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
						? BLE_CHARACTERISTIC_INDICATION : BLE_CHARACTERISTIC_NOTIFICATION, null);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed write sends nothing and leaves the timer running, so the request can end in
			// BLE_REQUEST_TIMEOUT.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				answer(gatt, BLE_CHARACTERISTIC_WRITE, null);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The value read travels as hex in VALUE.
				answer(gatt, BLE_CHARACTERISTIC_READ, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications also go through answer, so an incoming notification also cancels a
			// pending timeout.
			answer(gatt, BLE_CHARACTERISTIC_CHANGED, characteristic.getValue());
		}
	};
}
