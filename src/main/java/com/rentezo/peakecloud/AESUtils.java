package com.rentezo.peakecloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto of the BLE reader handshake (utils/BleUtil). Each message carries 8 random bytes; both
 * sides derive the AES-128 key from them and the shared password (MD5 of the 8 bytes followed by
 * cPassWord) and encrypt with AES/ECB/PKCS5Padding.
 */
public final class AESUtils {

    /** The password both sides share: sent encrypted with 0x08, expected back in the 0x09 reply. */
    public static final byte[] cPassWord = "PKDOOR01".getBytes(StandardCharsets.US_ASCII);

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AESUtils() {
    }

    public static byte[] generate8Bytes() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] generateRandomKey(byte[] eightBytes) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(eightBytes);
        md5.update(cPassWord);
        return md5.digest();
    }

    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(content);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /**
     * The card number is kept as hex text (e.g. "00A1B2C3"); the reader gets its bytes. An odd
     * length is read with a leading 0.
     */
    public static byte[] toDestByte(String cardID) {
        String hex = cardID.length() % 2 == 0 ? cardID : "0" + cardID;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
