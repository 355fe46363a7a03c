package com.rentezo.peakecloud.utils;

import android.content.Context;

import com.application.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Toasts with the application context, from any thread, and the MD5 the server gets for passwords.
 */
public class CommonUtilsOld {

    public static void showToast(String msg) {
        CommonUtils.showToast(BaseApplication.getContext(), msg);
    }

    public static void showToast(Context context, int resId) {
        CommonUtils.showToast(context, context.getString(resId));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; null gives "".
     */
    public static String EncryptMD5(String text) {
        if (text == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
