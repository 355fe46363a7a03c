/*
 * Checks under Robolectric two NFC screens, signed in through SignedIn. NFC_New_Activity shows or
 * hides its tip area according to whether the adapter is on, whether hardware exists and whether a
 * card number is stored. NFC_Activity builds its card number into an NDEF message through its push
 * callback, and a second instance shows that number when the message arrives in an NDEF_DISCOVERED
 * intent. setUp declares the NFC system feature first, so NfcAdapter.getDefaultAdapter hands both
 * tests an adapter to work with.
 */
package com.rentezo.peakecloud.other.nfc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NfcTest extends SignedIn {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void tipsFollowTheNfcStateAndTheCardNumber() {
        ActivityController<NFC_New_Activity> controller = Robolectric.buildActivity(NFC_New_Activity.class).setup();
        NFC_New_Activity nfc = controller.get();
        View tips = nfc.findViewById(R.id.ll_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("请开启NFC", ((TextView) nfc.findViewById(R.id.tv_tips)).getText().toString());

        // The screen's state is checked again only after pause().resume(), so each change below is
        // followed by that cycle.
        shadowOf(NfcAdapter.getDefaultAdapter(nfc)).setEnabled(true);
        controller.pause().resume();
        assertEquals(View.GONE, tips.getVisibility());
        // While card_num still holds its value, resuming with NFC on starts no other screen.
        assertNull(shadowOf(nfc).getNextStartedActivity());

        // An emptied card_num makes the next resume send the user to LoginActivity.
        SPUtils.putStringValue(nfc, "card_num", "");
        controller.pause().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(nfc).getNextStartedActivity().getComponent().getClassName());

        // With no NFC hardware, a freshly built screen shows the tips again, although the adapter
        // was enabled earlier.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        tips = Robolectric.buildActivity(NFC_New_Activity.class).setup().get().findViewById(R.id.ll_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }

    @Test
    public void beamSendsTheCardNumberAndTheReceiverShowsIt() {
        NFC_Activity sender = Robolectric.buildActivity(NFC_Activity.class).setup().get();
        // The message is the one the sender's registered push callback builds; a null event is
        // passed, and the callback needs nothing from it here.
        NdefMessage message = shadowOf(NfcAdapter.getDefaultAdapter(sender)).getNdefPushMessageCallback().createNdefMessage(null);

        // Wrapping that message in an NDEF_DISCOVERED intent plays the beam arriving at a second
        // device.
        Intent received = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        NFC_Activity receiver = Robolectric.buildActivity(NFC_Activity.class, received).setup().get();
        // The receiver shows the sender's card number, 1A2B3C4D, after its label.
        assertEquals("收到的卡号是 : \n 1A2B3C4D", ((TextView) receiver.findViewById(R.id.tv_p2p_message)).getText().toString());
    }
}
