/*
 * Wraps one shared fastble BleManager to scan for devices by name prefix and to run an encrypted
 * open exchange over a single GATT characteristic. scanFirstAndConnect connects to the first
 * "pkmj" device that is close enough, and scanDevice fills a caller's list instead.
 * connectAndOpenDoor routes the GATT callbacks into the process* methods. After service discovery,
 * a flag-8 message carrying AESUtils.cPassWord is written. Reply packets are reassembled into
 * frames and decoded in processResult. A 0x09 reply whose decrypted bytes match cPassWord triggers
 * a flag-10 message with the card ID, and a 0x04 reply reports success or failure. Multi-packet
 * messages go out one packet per write callback. The instance fields hold the state of one
 * connection at a time.
 */
package com.rentezo.peakecloud.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.rentezo.peakecloud.AESUtils;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.ble.interf.OpenCallBack;
import com.rentezo.peakecloud.ble.interf.ScanCallBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BleUtil {

    /**
     * Eager singleton; sManager is static as well, so every caller shares one BleManager and one
     * connectionState.
     */
    private static BleUtil sBleUtil = new BleUtil();
    private static BleManager sManager;

    private BleUtil() {
    }

    public static BleUtil getInstance(Context context) {
        // Only the first call's context builds the BleManager and later contexts are ignored;
        // every method that uses sManager needs getInstance to have run once.
        if (sManager == null) {
            sManager = new BleManager(context);
        }
        return sBleUtil;
    }

    /**
     * Order matters: isConnectingOrConnected treats every value from STATE_CONNECTING (2) upward
     * as busy. CONNECTED 3 and SERVICES_DISCOVERED 4 therefore count as busy, and SCANNING 1 does
     * not.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_SCANNING = 1;
    private static final int STATE_SERVICES_DISCOVERED = 4;
    private int connectionState = STATE_DISCONNECTED;

    public boolean isSupportBle() {
        return sManager.isSupportBle();
    }

    public boolean isBlueEnable() {
        return sManager.isBlueEnable();
    }

    public void disableBluetooth() {
        sManager.disableBluetooth();
    }

    /**
     * 是否全都空闲
     */
    public boolean isReset() {
        // Uses the non-short-circuit | so both checks run; returns true only when the manager is
        // not scanning and connectionState is below STATE_CONNECTING.
        return !(sManager.isInScanning() | isConnectingOrConnected());
    }

    public boolean isInScanning() {
        return connectionState == STATE_SCANNING;
    }

    public boolean isConnectingOrConnected() {
        return connectionState >= STATE_CONNECTING;
    }

    /**
     * 重置链接
     */
    public void reSet() {
        // Stops any scan, connection listener and characteristic listener and closes the GATT, so
        // a new operation starts from nothing; both scan methods call it first.
        if (sManager.isInScanning()) {
            sManager.cancelScan();
        }
        if (sManager.isConnectingOrConnected()) {
            sManager.stopListenConnectCallback();
        }
        // Stops the listener for the fixed character UUID, whatever characterUUID the last
        // connection used.
        sManager.stopListenCharacterCallback(character);
        sManager.closeBluetoothGatt();
        connectionState = STATE_DISCONNECTED;
    }


    public boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // BluetoothGatt.refresh is not public API, so it is looked up by reflection; any
            // failure in the lookup or the call yields false.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Scan timeouts passed to ListScanCallback: the longer one for scanFirstAndConnect, the
     * shorter one for scanDevice.
     */
    private static final long SCAN_TIME_LOW = 1000;
    private static final long SCAN_TIME = 800;

    /**
     * 通过蓝牙连接打开门
     *
     * @param context     上下文
     * @param serviceUUID 服务UUID
     * @param cardID      门卡ID
     * @param callBack    回调
     */
    public void scanFirstAndConnect(final Context context, final String serviceUUID, final String characterUUID, final String cardID, final OpenCallBack callBack) {
        //      结束上一次操作
        reSet();
        connectionState = STATE_SCANNING;
        sManager.scanDevice(new ListScanCallback(SCAN_TIME_LOW) {

            // Per-scan flag, so only the first qualifying device starts a connection even if more
            // results arrive before cancelScan takes effect.
            boolean isConnecting = false;

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                super.onLeScan(device, rssi, scanRecord);
                // Accepts names that begin with "pkmj" in any letter case; unnamed devices are
                // skipped.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().startsWith("pkmj")) {
                    ScanResult result = new ScanResult(device, rssi, scanRecord, System.currentTimeMillis());
                    // (|rssi| − 59)/20 ≤ 0.25 means |rssi| ≤ 64: rssi −64 gives 0.25 and connects,
                    // while −65 gives 0.3 and is ignored. The integer subtraction happens before
                    // the division by 20.0.
                    if (!isConnecting &&
                            (Math.abs(rssi) - 59) / 20.0 <= 0.25) {
                        isConnecting = true;
                        connectAndOpenDoor(context, result, serviceUUID, characterUUID, cardID, callBack);
                        sManager.cancelScan();
                    }
                }
            }

            @Override
            public void onScanning(ScanResult result) {
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                // On timeout the state returns to DISCONNECTED and callBack is not called.
                sManager.cancelScan();
                connectionState = STATE_DISCONNECTED;
            }
        });
    }


    /**
     * 扫描设备
     *
     * @param devices 用于存储扫描到的设备
     * @param callBack 回调接口
     */
    public void scanDevice(int fromWhere, List<ScanResult> devices, final ScanCallBack callBack) {
        //结束上一次操作
        reSet();
        connectionState = STATE_SCANNING;
        //清空数据
        devices.clear();
        //执行扫描前的一些UI操作
        callBack.preScan();
        //开始扫描
        sManager.scanDevice(new ListScanCallback(SCAN_TIME) {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                super.onLeScan(device, rssi, scanRecord);
                // Unnamed devices are dropped before any name filter runs.
                if (TextUtils.isEmpty(device.getName()))
                    return;
                boolean filter = false;

                if (!TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().startsWith("pk")) {
                    filter = true;
                }

                // The switch overrides the "pk" prefix test. Values 1, 2 and 3 require "pkm",
                // "pkk" or "pkx" anywhere in the lower-cased name; any other fromWhere keeps the
                // prefix result.
                switch (fromWhere) {
                    case 1:
                        filter = !TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().contains("pkm");
                        break;
                    case 2:
                        filter = !TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().contains("pkk");
                        break;
                    case 3:
                        filter = !TextUtils.isEmpty(device.getName()) && device.getName().toLowerCase().contains("pkx");
                        break;
                }

                if (filter) {
                    ScanResult result = new ScanResult(device, rssi, scanRecord, System.currentTimeMillis());
                    boolean isNew = true;//是否要继续进行下一步动作
                    // Duplicates are found with BluetoothDevice.equals, so repeated advertisements
                    // add a device only once and keep its first RSSI.
                    for (ScanResult scanResult : devices) {
                        //如果已经有了这个设备，就不继续进行往下面走
                        if (scanResult.getDevice().equals(device)) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {


                        // A threshold of 0.45 means |rssi| ≤ 68: −68 gives 0.45 and is kept, while
                        // −69 gives 0.5 and is dropped without a callback.
                        if ((Math.abs(result.getRssi()) - 59) / 20.0 <= 0.45) {
                            devices.add(result);
                        } else {
                            return;
                        }
                        // Sorts the strongest signal first: for −60 and −65 the comparator gives
                        // (0.05 − 0.3) × 10 = −2.5, cast to −2. A 1 dBm gap gives 0.5, which casts
                        // to 0, so those two devices count as equal.
                        Collections.sort(devices, (o1, o2) -> (int) (((Math.abs(o1.getRssi()) - 59) / 20.0 - (Math.abs(o2.getRssi()) - 59) / 20.0) * 10));
                        // Only new devices within range reach onScanning; onScanCompleted later
                        // receives the same caller-owned list, sorted.
                        callBack.onScanning(result);
                    }
                }

            }

            @Override
            public void onScanning(ScanResult result) {

            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                sManager.cancelScan();
                connectionState = STATE_DISCONNECTED;
                callBack.onScanCompleted(devices);
            }
        });
    }

    /**
     * 通过蓝牙打开门
     *
     * @param context     上下文
     * @param serviceUUID 服务UUID
     * @param cardID      门卡ID
     * @param callBack    回调
     */
    public void connectAndOpenDoor(final Context context, ScanResult result, final String serviceUUID, final String characterUUID, final String cardID, final OpenCallBack callBack) {
        callBack.preLink();
        connectionState = STATE_CONNECTING;
        // Runs before connecting so that send and receive state left from an earlier connection
        // cannot leak into this one.
        resetParams();
        sManager.connectDevice(result, false, new BleGattCallback() {
            @Override
            public void onNotFoundDevice() {
                callBack.onError(context.getString(R.string.conn_failed) + ":NotFoundDevice", null);
            }

            @Override
            public void onFoundDevice(ScanResult scanResult) {
                callBack.onLinking(context.getString(R.string.conn_ing), null);
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                processConnectSuccess(gatt, status, callBack, context);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                callBack.onError(context.getString(R.string.conn_failed), null);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                processServiceDiscovered(gatt, status, callBack, context, serviceUUID, characterUUID);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                processCharacteristicWrite(gatt, characteristic, status, callBack, context);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                processCharacteristicChanged(gatt, characteristic, callBack, context, cardID);
            }


        });
    }

    // 解析返回的数据
    private List<Byte> mReceiveResult;
    /**
     * mIsStart and mIsEnd persist across notifications, so a frame whose start marker came in an
     * earlier packet keeps collecting.
     */
    private boolean mIsStart, mIsEnd;

    /**
     * Number of the two bytes after FRAME_END still owed by the next packet: 1 or 2, or 0 when
     * none are pending.
     */
    private int next;


    private void resetParams() {
        mSendResult = null;
        count = 0;
        mReceiveResult = null;
        mIsStart = false;
        mIsEnd = false;
        next = 0;
    }


    /**
     * Only reports the connect result; writing starts later, in processServiceDiscovered.
     */
    private void processConnectSuccess(BluetoothGatt gatt, int status, OpenCallBack callBack, Context context) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callBack.onLinking(context.getString(R.string.conned), gatt);
        } else {
            callBack.onError(context.getString(R.string.conn_failed) + "：通信失败535", gatt);
        }
    }


    /**
     * Looks up the caller's service and characteristic and enables notification on the
     * characteristic. It then writes the first packet of a flag-8 message carrying
     * AESUtils.cPassWord; the remaining packets follow from processCharacteristicWrite.
     */
    private void processServiceDiscovered(BluetoothGatt gatt, int status, OpenCallBack callBack, Context context, String serviceUUID, String characterUUID) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callBack.onLinking(context.getString(R.string.openning), null);
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
            if (service == null) {
                callBack.onError(context.getString(R.string.operate_failed) + "：发现服务失败385", gatt);
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characterUUID));
            if (characteristic == null) {
                callBack.onError(context.getString(R.string.operate_failed) + "：特征为空390", gatt);
                return;
            }
            // Enabled before the write so that changes of the characteristic are delivered to
            // onCharacteristicChanged.
            gatt.setCharacteristicNotification(characteristic, true);

            try {
                byte[][] sends = sendMsg((byte) 8, AESUtils.cPassWord);
                // mSendResult and count must be set before the write, because its completion
                // callback reads them to send the next packet.
                mSendResult = sends;
                count = 0;
                characteristic.setValue(sends[0]);
                gatt.writeCharacteristic(characteristic);
            } catch (Exception e) {
                callBack.onError(context.getString(R.string.operate_failed) + "：解析失败" + e.getMessage(), gatt);
                e.printStackTrace();
            }
        } else {
            callBack.onError(context.getString(R.string.operate_failed) + "：通信失败379", gatt);
        }
    }

    /**
     * Reassembles frames that run from FRAME_START through FRAME_END plus two trailing bytes,
     * which may be split across notifications.
     */
    private void processCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, OpenCallBack callBack, Context context, String cardID) {
        byte[] data = characteristic.getValue();
        if (data == null) {
            callBack.onError(context.getString(R.string.operate_failed) + "，返回值为空", gatt);
        } else {
            int start = 0, end = data.length;
            /**将上次结尾如果是字节码加入到本次*/
            if (next != 0) {
                if (mReceiveResult != null) {
                    for (int i = 0; i < next && i < data.length; i++) {
                        mReceiveResult.add(data[i]);
                    }
                }
                next = 0;
                mIsStart = false;
                mIsEnd = false;
                processResult(mReceiveResult, gatt, characteristic, callBack, context, cardID);
                mReceiveResult = null;
            }

            /** 正常流程*/
            for (int i = 0; i < data.length; i++) {
                // Each byte equal to FRAME_START discards the bytes gathered so far and restarts
                // the frame at that index.
                if (data[i] == BluetoothRelativeUtils.FRAME_START) {

                    mReceiveResult = new ArrayList<>();
                    //开始
                    start = i;
                    mIsStart = true;
                    mIsEnd = false;
                }
                if (data[i] == BluetoothRelativeUtils.FRAME_END) {
                    //结束
                    end = i + 1;
                    mIsEnd = true;
                    //最后一位
                    if (data.length - 1 - i == 1) {
                        next = 1;
                    } else if (data.length - 1 - i == 0) {
                        next = 2;

                    } else {
                        next = 0;
                    }


                }
            }
            // Because mIsStart survives from earlier packets, a frame that started before keeps
            // collecting here from index 0; end stays at data.length when this packet has no
            // FRAME_END.
            if (mIsStart) {
                for (int i = start; i < end; i++) {
                    mReceiveResult.add(data[i]);
                }
            }
            // When a whole frame such as [S, a, E, c1, c2] arrives in one packet, S a E are taken,
            // then c1 c2, and the frame is processed at once.
            if (mIsEnd && next == 0) {
                if (mReceiveResult != null) {
                    for (int i = end; i < end + 2 && i < data.length; i++) {
                        mReceiveResult.add(data[i]);
                    }
                }
                mIsStart = false;
                mIsEnd = false;
                processResult(mReceiveResult, gatt, characteristic, callBack, context, cardID);
                mReceiveResult = null;
            }
            // Takes the one trailing byte present now; the other comes at the start of the next
            // packet, through the next != 0 branch.
            if (mIsEnd && next == 1) {
                if (mReceiveResult != null) {
                    for (int i = end; i < end + 1 && i < data.length; i++) {
                        mReceiveResult.add(data[i]);
                    }
                }

            }
        }


    }

    /**
     * Unpacks the collected frame with PackInProcess and branches on the first reply byte; replies
     * with any other first byte are ignored.
     */
    private void processResult(List<Byte> receiveResult, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, OpenCallBack callBack, Context context, String cardID) {
        if (receiveResult == null) {
            callBack.onError(context.getString(R.string.operate_failed) + "，receiveResult为空", gatt);
            return;
        }
        byte[] frame = new byte[receiveResult.size()];
        for (int i = 0; i < receiveResult.size(); i++) {
            frame[i] = receiveResult.get(i);
        }
        byte[] reply = BluetoothRelativeUtils.PackInProcess(frame);

        // A second byte of 0x00 reports success and 0x01 reports failure; other values trigger no
        // callback.
        if (reply.length >= 2 && reply[0] == (byte) 0x04) {
            if (reply[1] == (byte) 0x00) {
                callBack.onSuccess(context.getString(R.string.operate_success), gatt);
            } else if (reply[1] == (byte) 0x01) {
                callBack.onError(context.getString(R.string.operate_failed) + ":0x01", gatt);
            }
        } else if (reply.length > 1 && reply[0] == (byte) 0x09) {
            byte[][] parts;
            try {
                parts = BluetoothRelativeUtils.nextReceive(reply);
                // parts[0] is the seed for the key and parts[1] is the cipher text, the same pair
                // that sendMsg builds.
                byte[] key = AESUtils.generateRandomKey(parts[0]);

                byte[] pwd = AESUtils.decrypt(parts[1], key);

                // The card ID is sent, as a flag-10 message, only when the decrypted bytes equal
                // cPassWord; a mismatch ends the exchange without any callback.
                if (Arrays.equals(AESUtils.cPassWord, pwd)) {

                    byte[] cardIDByte = AESUtils.toDestByte(cardID);

                    byte[][] sends = sendMsg((byte) 10, cardIDByte);
                    mSendResult = sends;
                    count = 0;
                    characteristic.setValue(sends[0]);
                    gatt.writeCharacteristic(characteristic);
                }

            } catch (Exception e) {
                e.printStackTrace();
                callBack.onError(context.getString(R.string.operate_failed) + ":" + e.getMessage(), gatt);
            }
        }

    }

    /**
     * Index of the packet most recently written; reset to 0 whenever a new message starts.
     */
    private int count = 0;
    /**
     * Packets of the message being sent; null once its last write has completed.
     */
    private byte[][] mSendResult;

    private void processCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, OpenCallBack callBack, Context context) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // With three packets: [0] is sent at count 0, the callbacks raise count to 1 and 2 to
            // write [1] and [2], and the third callback reaches 3 and clears mSendResult.
            count++;
            if (count < mSendResult.length) {
                characteristic.setValue(mSendResult[count]);
                gatt.writeCharacteristic(characteristic);
            } else {
                mSendResult = null;
            }
        } else {
            // A failed write reports an error and stops the chain, so later packets are not sent.
            callBack.onError(context.getString(R.string.operate_failed) + "：通信失败535", gatt);
        }
    }


    /**
     * Derives a key from 8 fresh random bytes and encrypts content with it. The 8 bytes travel
     * with the cipher text, in the layout processResult expects from replies. preSend and
     * sendEncryptedMsg then turn the flag and the pair into the packets to write.
     */
    private byte[][] sendMsg(byte preFlag, byte[] content) throws Exception {
        byte[] key_8bytes = AESUtils.generate8Bytes();
        byte[] key = AESUtils.generateRandomKey(key_8bytes);
        byte[] encrypted = AESUtils.encrypt(content, key);
        byte[][] result = new byte[2][];
        result[0] = key_8bytes;
        result[1] = encrypted;
        byte[][] bytes = BluetoothRelativeUtils.preSend(preFlag, result);
        return BluetoothRelativeUtils.sendEncryptedMsg(bytes);
    }

    /**
     * Used only by reSet, to stop listening for characteristic changes.
     */
    private static final String character = "0000ffe1-0000-1000-8000-00805f9b34fb";

}
