package com.zxing.utils;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

/**
 * Stand-in for the "ZXing simplified" module's helper (the module is not served): the same QR
 * drawing as EncodingHandler, with null in place of the exception.
 */
public final class ZXingUtils {

    private ZXingUtils() {
    }

    /** A QR code as large as the smaller side asked for, or null when the text can't be encoded. */
    public static Bitmap createQRImage(String url, int width, int height) {
        try {
            return EncodingHandler.createQRCode(url, Math.min(width, height));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
