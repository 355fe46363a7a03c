package com.rentezo.peakecloud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentezo.peakecloud.AESUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class BluetoothRelativeUtilsTest {

    private static byte[] join(byte[][] packets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            assertTrue(packet.length <= 20);
            out.write(packet, 0, packet.length);
        }
        return out.toByteArray();
    }

    /** The 0x08 message as BleUtil sends it, read back as the reader reads it. */
    @Test
    public void encryptedMessageRoundTrip() throws Exception {
        byte[] key8 = AESUtils.generate8Bytes();
        byte[][] packets = BluetoothRelativeUtils.sendEncryptedMsg(BluetoothRelativeUtils.preSend((byte) 0x08,
                new byte[][]{key8, AESUtils.encrypt(AESUtils.cPassWord, AESUtils.generateRandomKey(key8))}));
        assertTrue(packets.length > 1);
        byte[] payload = BluetoothRelativeUtils.PackInProcess(join(packets));
        assertEquals(0x08, payload[0]);
        byte[][] parts = BluetoothRelativeUtils.nextReceive(payload);
        assertArrayEquals(key8, parts[0]);
        assertArrayEquals(AESUtils.cPassWord, AESUtils.decrypt(parts[1], AESUtils.generateRandomKey(parts[0])));
        assertArrayEquals(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, AESUtils.toDestByte("1A2B3C4D"));
    }

    /**
     * Payload bytes equal to the frame marks are escaped, so the only 0x7E/0x7F are the marks, for
     * every place the end mark can fall in a packet; a wrong check byte makes the frame unreadable.
     */
    @Test
    public void framingAcrossPacketBoundaries() {
        for (int length = 1; length <= 45; length++) {
            byte[] payload = new byte[length];
            for (int i = 0; i < length; i++) {
                payload[i] = (byte) (0x7C + i % 5);
            }
            byte[] frame = join(BluetoothRelativeUtils.sendEncryptedMsg(new byte[][]{payload}));
            assertEquals(0x7E, frame[0]);
            assertEquals(0x7F, frame[frame.length - 3]);
            for (int i = 1; i < frame.length; i++) {
                assertTrue(frame[i] != 0x7E && (frame[i] != 0x7F || i == frame.length - 3));
            }
            assertArrayEquals(payload, BluetoothRelativeUtils.PackInProcess(frame));
            frame[frame.length - 1] ^= 1;
            assertEquals(0, BluetoothRelativeUtils.PackInProcess(frame).length);
        }
    }
}
