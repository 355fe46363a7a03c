/*
 * Checks the pass QR screen. With default settings it shows the latest code the server issued and
 * fetches a new one at each refresh; a refresh that fails is tried again at the next one; pausing
 * stops the refreshes and resuming fetches at once. An operator with isDynamicRefresh gets a code
 * built on the phone, which the test decrypts and parses. The server's passes list gains one entry
 * for each code it issues, so its size counts the requests.
 */
package com.rentezo.peakecloud.mine;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.QrImage;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.api.ServiceVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassQrTest extends SignedIn {

    @Test
    public void passCodeIsTheServersAndRefreshedOrTheLocalRc4Code() throws Exception {
        ActivityController<EntranceDynamicActivity> screen = Robolectric.buildActivity(EntranceDynamicActivity.class).setup();
        EntranceDynamicActivity pass = screen.get();
        settle();
        List<JsonObject> passes = server.state().passes;
        String first = qr(pass);
        // The image must decode to the content of the last pass the server issued.
        assertEquals(passes.get(passes.size() - 1).get("content").getAsString(), first);
        nextRefresh();
        assertNotEquals(first, qr(pass));
        assertEquals(passes.get(passes.size() - 1).get("content").getAsString(), qr(pass));

        // A refresh that finds no server is tried again at the next one.
        String shown = qr(pass);
        // The host is switched for one refresh only, so that refresh fails; the original base URL
        // is restored before the next one, which must then bring a new code.
        ServiceVector.getInstance().setCustomHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
        nextRefresh();
        ServiceVector.getInstance().setCustomHost(RuntimeEnvironment.getApplication(), server.baseUrl());
        nextRefresh();
        assertNotEquals(shown, qr(pass));

        // A code that comes once the screen is left starts no refresh; coming back asks at once.
        pass.findViewById(R.id.iv_refresh).performClick();
        screen.pause();
        settle();
        // The request count is taken after the manual refresh has settled; one timer period later
        // it must be unchanged, and resuming must add exactly one request.
        int asked = passes.size();
        nextRefresh();
        assertEquals(asked, passes.size());
        screen.resume();
        settle();
        assertEquals(asked + 1, passes.size());
        screen.pause().stop().destroy();

        // An operator with isDynamicRefresh draws "CB01" + RC4(card, window) with its qrCode as key.
        server.state().operators.get(0).getAsJsonObject("setting").addProperty("isDynamicRefresh", 1);
        pass = Robolectric.buildActivity(EntranceDynamicActivity.class).setup().get();
        settle();
        String code = qr(pass);
        assertTrue(code.startsWith("CB01"));
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec("cuihu".getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        // The four-character prefix is cut off, the rest is read as hex, and the bytes are
        // RC4-decrypted with the key given above.
        String plain = new String(rc4.doFinal(hex(code.substring(4))), StandardCharsets.UTF_8);
        // The plain text must be the card number, V123 and two 14-digit timestamps in
        // yyyyMMddHHmmss, inside square brackets.
        Matcher m = Pattern.compile("\\[(\\d+),V123,(\\d{14}),(\\d{14})\\]").matcher(plain);
        assertTrue(plain, m.matches());
        // The first field is the hex card number written in decimal.
        assertEquals(Long.parseLong("1A2B3C4D", 16), Long.parseLong(m.group(1)));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // numValStart 5 minutes before, numValEnd 5 + 1 minutes after
        assertEquals(11 * 60_000, format.parse(m.group(3)).getTime() - format.parse(m.group(2)).getTime());
    }

    private static void nextRefresh() throws Exception {
        // Running every main-looper task due within 59 seconds reaches the next scheduled refresh;
        // settle then lets its request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        settle();
    }

    private static String qr(EntranceDynamicActivity pass) throws Exception {
        return QrImage.text(pass.findViewById(R.id.iv_qrimage));
    }

    private static byte[] hex(String text) {
        // Each pair of hex characters becomes one byte, so "ff" gives 255, stored as the byte -1;
        // an odd last character is ignored.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
