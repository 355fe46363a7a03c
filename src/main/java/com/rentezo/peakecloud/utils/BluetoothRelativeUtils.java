package com.rentezo.peakecloud.utils;

import com.rentezo.peakecloud.AESUtils;

import org.ByteArray;

/**
 * Framing of the BLE reader protocol. A payload is the command byte followed by its data; on the
 * air it travels as 0x7E, the payload with 0x7D/0x7E/0x7F escaped as 0x7D then the byte xor 0x20,
 * 0x7F, then two check bytes: the xor of the payload bytes as two ASCII hex digits (so no check
 * byte is ever a frame mark). Frames are written in packets of at most 20 bytes.
 */
public class BluetoothRelativeUtils {

    public static final byte FRAME_START = 0x7E;
    public static final byte FRAME_END = 0x7F;
    private static final byte ESCAPE = 0x7D;
    private static final int PACKET_SIZE = 20;
    private static final byte CMD_CARD_ID = 0x0A;
    private static final int KEY_BYTES = 8;
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The parts of a payload in order: the command, then each of parts (for an encrypted message
     * the 8 key bytes and the cipher text).
     */
    public static byte[][] preSend(byte flag, byte[][] parts) {
        byte[][] payload = new byte[parts.length + 1][];
        payload[0] = new byte[]{flag};
        System.arraycopy(parts, 0, payload, 1, parts.length);
        return payload;
    }

    /**
     * Joins the parts into one payload, frames it and cuts the frame into packets.
     */
    public static byte[][] sendEncryptedMsg(byte[][] parts) {
        ByteArray payload = new ByteArray();
        for (byte[] part : parts) {
            payload.addAll(part);
        }
        byte[] frame = frame(toBytes(payload));
        byte[][] packets = new byte[(frame.length + PACKET_SIZE - 1) / PACKET_SIZE][];
        for (int i = 0; i < packets.length; i++) {
            int from = i * PACKET_SIZE;
            packets[i] = new byte[Math.min(PACKET_SIZE, frame.length - from)];
            System.arraycopy(frame, from, packets[i], 0, packets[i].length);
        }
        return packets;
    }

    /**
     * The payload of a received frame (0x7E … 0x7F and two check bytes); empty when the marks or
     * the check bytes are wrong.
     */
    public static byte[] PackInProcess(byte[] frame) {
        int end = frame.length - 3;
        if (end < 1 || frame[0] != FRAME_START || frame[end] != FRAME_END) {
            return new byte[0];
        }
        ByteArray payload = new ByteArray();
        for (int i = 1; i < end; i++) {
            if (frame[i] == ESCAPE && i + 1 < end) {
                payload.add((byte) (frame[++i] ^ 0x20));
            } else {
                payload.add(frame[i]);
            }
        }
        byte[] data = toBytes(payload);
        byte check = check(data);
        if (frame[end + 1] != HEX[(check >> 4) & 0x0F] || frame[end + 2] != HEX[check & 0x0F]) {
            return new byte[0];
        }
        return data;
    }

    /**
     * Splits the payload of an encrypted message (command, 8 key bytes, cipher text) into the key
     * bytes and the cipher text.
     */
    public static byte[][] nextReceive(byte[] payload) {
        if (payload.length <= 1 + KEY_BYTES) {
            throw new IllegalArgumentException("payload too short: " + payload.length);
        }
        byte[][] parts = new byte[2][];
        parts[0] = new byte[KEY_BYTES];
        System.arraycopy(payload, 1, parts[0], 0, KEY_BYTES);
        parts[1] = new byte[payload.length - 1 - KEY_BYTES];
        System.arraycopy(payload, 1 + KEY_BYTES, parts[1], 0, parts[1].length);
        return parts;
    }

    /**
     * The whole frame of the card number in plain bytes (for the plain characteristic).
     */
    public static byte[] sendID(String cardNum) {
        byte[] card = AESUtils.toDestByte(cardNum);
        byte[] payload = new byte[card.length + 1];
        payload[0] = CMD_CARD_ID;
        System.arraycopy(card, 0, payload, 1, card.length);
        return frame(payload);
    }

    /**
     * The whole frame of the card number encrypted as in the door handshake (for the secure
     * characteristic); null if the crypto fails.
     */
    public static byte[] sendEncryptedID(String cardNum) {
        try {
            byte[] key8 = AESUtils.generate8Bytes();
            byte[] cipher = AESUtils.encrypt(AESUtils.toDestByte(cardNum), AESUtils.generateRandomKey(key8));
            ByteArray payload = new ByteArray();
            payload.add(CMD_CARD_ID);
            payload.addAll(key8);
            payload.addAll(cipher);
            return frame(toBytes(payload));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] frame(byte[] payload) {
        ByteArray frame = new ByteArray();
        frame.add(FRAME_START);
        for (byte b : payload) {
            if (b == ESCAPE || b == FRAME_START || b == FRAME_END) {
                frame.add(ESCAPE);
                frame.add((byte) (b ^ 0x20));
            } else {
                frame.add(b);
            }
        }
        frame.add(FRAME_END);
        byte check = check(payload);
        frame.add((byte) HEX[(check >> 4) & 0x0F]);
        frame.add((byte) HEX[check & 0x0F]);
        return toBytes(frame);
    }

    private static byte check(byte[] payload) {
        byte check = 0;
        for (byte b : payload) {
            check ^= b;
        }
        return check;
    }

    private static byte[] toBytes(ByteArray array) {
        byte[] bytes = new byte[array.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = array.get(i);
        }
        return bytes;
    }
}
