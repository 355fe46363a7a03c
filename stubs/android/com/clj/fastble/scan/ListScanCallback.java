package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.clj.fastble.data.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FastBle's ListScanCallback (FastBle is not served): an LE scan callback that keeps
 * each device once, reports each new one to onScanning, and hands the whole list to
 * onScanComplete when BleManager ends the scan after timeoutMillis.
 */
public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {

    private final long timeoutMillis;
    private final List<ScanResult> resultList = new ArrayList<>();

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        for (ScanResult result : resultList) {
            if (result.getDevice().equals(device)) {
                return;
            }
        }
        ScanResult result = new ScanResult(device, rssi, scanRecord, System.currentTimeMillis());
        resultList.add(result);
        onScanning(result);
    }

    public void onScanTimeout() {
        onScanComplete(resultList.toArray(new ScanResult[0]));
    }

    public abstract void onScanning(ScanResult result);

    public abstract void onScanComplete(ScanResult[] results);
}
