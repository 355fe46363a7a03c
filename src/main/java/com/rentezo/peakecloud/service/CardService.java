package com.rentezo.peakecloud.service;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentezo.peakecloud.utils.NFCSendCardNumUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

import org.dramenia.MemoryManager;

import java.util.Arrays;

/**
 * NFC 卡模拟：读卡器选择本应用的 AID 后，返回当前用户的卡号
 */
public class CardService extends HostApduService {

    private static final String AID = "F0000002110001010001";
    // SELECT by name: CLA INS P1 P2 Lc, then the AID.
    private static final byte[] SELECT_APDU = NFCSendCardNumUtils.sendID("00A40400" + String.format("%02X", AID.length() / 2) + AID);
    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_UNKNOWN = {0x6F, 0x00};

    /**
     * A SELECT of the AID is answered with the card number and 90 00; anything else, or no card,
     * with 6F 00.
     */
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        if (commandApdu == null || commandApdu.length < SELECT_APDU.length
                || !Arrays.equals(SELECT_APDU, Arrays.copyOf(commandApdu, SELECT_APDU.length))) {
            return SW_UNKNOWN;
        }
        String cardNum = MemoryManager.getInstance().getCardNum();
        if (TextUtils.isEmpty(cardNum)) {
            cardNum = SharedPreferencesUtils.getString(this, "card_num", "");
        }
        byte[] card = NFCSendCardNumUtils.sendID(cardNum);
        if (card.length == 0) {
            return SW_UNKNOWN;
        }
        byte[] response = Arrays.copyOf(card, card.length + SW_OK.length);
        System.arraycopy(SW_OK, 0, response, card.length, SW_OK.length);
        return response;
    }

    @Override
    public void onDeactivated(int reason) {
    }
}
