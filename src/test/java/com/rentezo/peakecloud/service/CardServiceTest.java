/*
 * A Robolectric test of the card-emulation service, run while signed in against a StandInServer.
 * It builds SELECT commands with NFCSendCardNumUtils.sendID and passes them to processCommandApdu.
 * The expected hex reply is the card number followed by the ISO 7816 success word 9000 for the
 * expected AID. The expected reply for an AID that differs only in its second-to-last byte is 6F00
 * alone.
 */
package com.rentezo.peakecloud.service;

import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.utils.NFCSendCardNumUtils;
import com.rentezo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {

    @Test
    public void aReadersSelectIsAnsweredWithTheCardNumber() throws Exception {
        StandInServer server = SignedIn.start();
        try {
            CardService service = Robolectric.setupService(CardService.class);
            byte[] select = NFCSendCardNumUtils.sendID("00A404000AF000000211000101000100");
            assertEquals("1A2B3C4D9000", NFCSendCardNumUtils.hex2String(service.processCommandApdu(select, null)));
            byte[] other = NFCSendCardNumUtils.sendID("00A404000AF000000211000101000200");
            assertEquals("6F00", NFCSendCardNumUtils.hex2String(service.processCommandApdu(other, null)));
        } finally {
            server.stop();
        }
    }
}
