package com.rentezo.peakecloud.utils;

/**
 * Outcome of the door check before a BLE door is opened.
 */
public interface OnCheckPwdListener {

    void onCheckPass();

    void onCheckCanceled();
}
