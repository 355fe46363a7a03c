package com.rentezo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.rentezo.peakecloud.AESUtils;
import com.rentezo.peakecloud.utils.BluetoothRelativeUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE reader (door, attendance or till; a device, so not rebuilt) on Robolectric's
 * Bluetooth shadows. While in range it advertises its name every 100 ms to each LE scan running on
 * the adapter; it takes GATT connections, offers service 0xFFE0 with characteristic 0xFFE1 (write,
 * notify) and answers the app's frames with the app's own codec: 0x08 with the shared password
 * gets 0x09 with the password under a new key, then 0x0A with a card number gets 0x04 0x00 when
 * the card is one it accepts, else 0x04 0x01. A frame it can't read gets no answer.
 */
public class DoorReader {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTER = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISE_INTERVAL = 100;

    public final BluetoothDevice device;
    /** Card numbers presented after a good password, in order. */
    public final List<String> cardsRead = new ArrayList<>();
    private final int rssi;
    private final List<String> acceptedCards;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertise = this::advertise;
    private boolean inRange;

    public DoorReader(String address, String name, int rssi, String... acceptedCards) {
        this.rssi = rssi;
        this.acceptedCards = Arrays.asList(acceptedCards);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public void inRange(boolean inRange) {
        this.inRange = inRange;
        handler.removeCallbacks(advertise);
        if (inRange) {
            handler.post(advertise);
        }
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, new byte[0]);
        }
        handler.postDelayed(advertise, ADVERTISE_INTERVAL);
    }

    /**
     * A new GATT client: it sees the reader's service and is connected a moment later. Out of range
     * the attempt is never answered.
     */
    private void accept(BluetoothGatt gatt) {
        if (!inRange) {
            return;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTER,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), characteristic));
        handler.post(gatt::connect);
    }

    /** Sits between the shadow and the app's callback to hear what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic characteristic;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private boolean passwordOk;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.app = app;
            this.characteristic = characteristic;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value, int status) {
            app.onCharacteristicRead(gatt, ch, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            receive(ch.getValue());
            app.onCharacteristicWrite(gatt, ch, status);
        }

        /** Collects packets from 0x7E to 0x7F and its two check bytes, then answers the frame. */
        private void receive(byte[] packet) {
            for (byte b : packet) {
                if (b == BluetoothRelativeUtils.FRAME_START) {
                    received.reset();
                }
                received.write(b);
                byte[] frame = received.toByteArray();
                if (frame.length >= 3 && frame[0] == BluetoothRelativeUtils.FRAME_START
                        && frame[frame.length - 3] == BluetoothRelativeUtils.FRAME_END) {
                    received.reset();
                    answer(BluetoothRelativeUtils.PackInProcess(frame));
                }
            }
        }

        private void answer(byte[] payload) {
            try {
                if (payload.length == 0) {
                    return;
                }
                byte[][] parts = BluetoothRelativeUtils.nextReceive(payload);
                byte[] content = AESUtils.decrypt(parts[1], AESUtils.generateRandomKey(parts[0]));
                if (payload[0] == 0x08 && Arrays.equals(content, AESUtils.cPassWord)) {
                    passwordOk = true;
                    byte[] key8 = AESUtils.generate8Bytes();
                    notify(BluetoothRelativeUtils.sendEncryptedMsg(BluetoothRelativeUtils.preSend((byte) 0x09,
                            new byte[][]{key8, AESUtils.encrypt(AESUtils.cPassWord, AESUtils.generateRandomKey(key8))})));
                } else if (payload[0] == 0x0A && passwordOk) {
                    StringBuilder card = new StringBuilder();
                    for (byte b : content) {
                        card.append(String.format("%02X", b & 0xFF));
                    }
                    cardsRead.add(card.toString());
                    boolean accepted = acceptedCards.contains(card.toString());
                    notify(BluetoothRelativeUtils.sendEncryptedMsg(new byte[][]{{0x04, (byte) (accepted ? 0x00 : 0x01)}}));
                }
            } catch (Exception e) {
                // not a message this reader reads: no answer
            }
        }

        /** Each packet as one notification, after the write that caused it has returned. */
        private void notify(byte[][] packets) {
            for (byte[] packet : packets) {
                handler.post(() -> {
                    characteristic.setValue(packet);
                    app.onCharacteristicChanged(gatt, characteristic, packet);
                });
            }
        }
    }
}
