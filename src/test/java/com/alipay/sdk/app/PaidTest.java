/*
 * Robolectric tests of the two paid flows, card recharge and parking fee, with PayTask set to
 * report payment. Each test opens its screen, checks rb2, submits, lets the app's requests settle
 * and marks the newest server order paid. It then checks the screen's result and the server's
 * state. The flag is static and shared, so setUp sets it and tearDown resets it around every test.
 */
package com.alipay.sdk.app;

import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.ecard.ECardDetailsActivity;
import com.rentezo.peakecloud.ecard.ECardScreens;
import com.rentezo.peakecloud.fee.ConsumeChargeActivity;
import com.rentezo.peakecloud.fee.FeeHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alipay stand-in set to answer paid, as only a test may; the server is told by markPaid. */
@RunWith(RobolectricTestRunner.class)
public class PaidTest extends SignedIn {

    @Before
    public void setUp() throws Exception {
        // The flag is static, so tearDown must clear it; otherwise later tests in the same JVM
        // would also get a paid answer.
        PayTask.answerPaid = true;
    }

    @After
    public void tearDown() {
        PayTask.answerPaid = false;
    }

    @Test
    public void paidRechargeRaisesTheBalance() throws Exception {
        ECardDetailsActivity details = ECardScreens.details(server);
        details.findViewById(R.id.tv_consumecharge).performClick();
        ConsumeChargeActivity charge = ECardScreens.open(details, ConsumeChargeActivity.class);
        ECardScreens.type(charge, R.id.et_money, "100");
        ((RadioButton) charge.findViewById(R.id.rb2)).setChecked(true);
        charge.findViewById(R.id.sure).performClick();
        // The order has to exist on the server before lastOrderId reads it, so settle comes first.
        settle();
        server.markPaid(lastOrderId());
        ECardScreens.pay(charge);
        assertTrue(charge.isFinishing());

        // Robolectric does not pass an activity result back by itself. The charge screen's result
        // code and intent are delivered to details by hand, matched to the request details
        // started.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
                shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
        // Lets the requests that follow the result finish before the balance is read.
        settle();
        GridView wallets = details.findViewById(R.id.GridView);
        // Builds the first grid tile straight from the adapter to read the value it shows.
        TextView balance = wallets.getAdapter().getView(0, null, wallets).findViewById(R.id.tv_item_value);
        assertEquals("220.5", balance.getText().toString());
    }

    @Test
    public void paidParkingFeeSettlesTheStay() throws Exception {
        FeeHomeActivity fee = ECardScreens.feeByPlate(server, "京A12345");
        ((RadioButton) fee.findViewById(R.id.rb2)).setChecked(true);
        fee.findViewById(R.id.sure).performClick();
        settle();
        server.markPaid(lastOrderId());
        // Waits until the expected toast appears, so the check below reads the payment's own
        // toast.
        ECardScreens.awaitToast("支付成功");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(fee.isFinishing());
        JsonObject stay = server.state().stays.get(0);
        assertEquals("京A12345", stay.get("plate_no").getAsString());
        // A nonzero paidAt shows the server recorded this stay as settled.
        assertNotEquals(0, stay.get("paidAt").getAsLong());
    }

    private String lastOrderId() {
        List<JsonObject> orders = server.state().orders;
        // The newest order is the last entry in the list; an empty list throws
        // IndexOutOfBoundsException.
        return orders.get(orders.size() - 1).get("orderId").getAsString();
    }
}
