/*
 * Callback contract for a device scan: a hook before it starts, each result, then the full list.
 */
package com.rentezo.peakecloud.ble.interf;

import com.clj.fastble.data.ScanResult;

import java.util.List;

/**
 * 扫描机器蓝牙的回调
 */
public interface ScanCallBack {

    void preScan();

    void onScanning(ScanResult result);

    void onScanCompleted(List<ScanResult> scanResultList);



}
