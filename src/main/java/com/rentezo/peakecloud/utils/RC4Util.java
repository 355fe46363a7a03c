/*
 * Encrypts UTF-8 text with RC4 under a UTF-8 key. The public method runs the cipher and writes
 * each output byte as two hex digits.
 */
package com.rentezo.peakecloud.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 加密，结果为小写十六进制字符串
 */
public class RC4Util {

    public static String encry_RC4_string(String data, String key) {
        byte[] out = rc4(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling repeats the key across the 256 swaps, so a 5-byte key supplies bytes 0 to
        // 4 and then starts again at 0.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each input byte is XORed with one keystream byte, so the output is as long as the input
        // and the same key applied to it restores the input.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
