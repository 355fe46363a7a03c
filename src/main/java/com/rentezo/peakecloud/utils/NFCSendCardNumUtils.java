package com.rentezo.peakecloud.utils;

/**
 * NFC 传卡号：卡号（十六进制字符串）与字节之间的转换
 */
public class NFCSendCardNumUtils {

    /**
     * Card number hex text to bytes, two digits a byte; an odd length gets a leading 0. Null or
     * non-hex text gives an empty payload.
     */
    public static byte[] sendID(String cardNum) {
        if (cardNum == null || !cardNum.matches("[0-9a-fA-F]*")) {
            return new byte[0];
        }
        String hex = cardNum.length() % 2 == 0 ? cardNum : "0" + cardNum;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes to upper-case hex text.
     */
    public static String hex2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
