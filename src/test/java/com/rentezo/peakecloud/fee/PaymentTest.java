/*
 * Walks the payment screens: recharging a card's cash wallet, renewing a parking card by months,
 * and paying a parking or consumption fee from FeeHomeActivity. Screens are reached through
 * ECardScreens, which opens the details, follows the activity each screen starts and runs
 * PayActivity; rb2 and rb3 pick another payment way before sure is tapped. No payment completes
 * here, so each test checks the order stored on the server (lastOrder() is the newest) and the
 * toast or dialog that reports the outcome.
 */
package com.rentezo.peakecloud.fee;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.ecard.ECardDetailsActivity;
import com.rentezo.peakecloud.ecard.ECardScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.rentezo.peakecloud.ecard.ECardScreens.open;
import static com.rentezo.peakecloud.host.StartApp.settle;
import static com.rentezo.peakecloud.ecard.ECardScreens.text;
import static com.rentezo.peakecloud.ecard.ECardScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SignedIn {

    @Test
    public void rechargeChecksThenOrderAnsweredUnpaid() throws Exception {
        // The recharge screen opens on the cash wallet.
        ECardDetailsActivity details = ECardScreens.details(server);
        details.findViewById(R.id.tv_consumecharge).performClick();
        ConsumeChargeActivity charge = open(details, ConsumeChargeActivity.class);
        assertEquals("现金钱包", text(charge, R.id.et_wallet));
        // An empty amount and a lone dot are refused as missing; 2900 is refused because it would
        // raise the balance of 120.5 to 3020.5, above 3000. Only the main looper is idled, since
        // no order may be placed.
        String[][] refused = {{"", "请输入充值金额"}, {".", "请输入充值金额"}, {"2900", "充值后余额不能超过3000元"}};
        for (String[] step : refused) {
            type(charge, R.id.et_money, step[0]);
            charge.findViewById(R.id.sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.state().orders.size());

        // A valid 100 with rb2 checked places an order for 100.0.
        type(charge, R.id.et_money, "100");
        ((RadioButton) charge.findViewById(R.id.rb2)).setChecked(true);
        charge.findViewById(R.id.sure).performClick();
        settle();
        JsonObject order = lastOrder();
        assertEquals(100.0, order.get("amount").getAsDouble(), 0);
        // ECardScreens.pay runs PayActivity and hands its result back; the cancel dialog follows,
        // the order stays unpaid and the balance is unchanged.
        ECardScreens.pay(charge);
        assertEquals("取消支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(120.5, server.state().wallets.get(0).get("balance").getAsDouble(), 0);
    }

    @Test
    public void parkCardRenewalPricedThenOrderGoesToUnionPay() throws Exception {
        ECardDetailsActivity details = ECardScreens.details(server);
        // Renewal reuses ConsumeChargeActivity: the wallet field names the card type and et_money
        // holds months, each change asking the server for a price.
        details.findViewById(R.id.tv_stoptopay).performClick();
        ConsumeChargeActivity renew = open(details, ConsumeChargeActivity.class);
        assertEquals("小车月卡", text(renew, R.id.et_wallet));
        // 31 is over the 30-month limit; 3 months of the first type cost 450.0, which is 150 a
        // month.
        type(renew, R.id.et_money, "31");
        settle();
        assertEquals("续费月数不能超过30个月", ShadowToast.getTextOfLatestToast());
        type(renew, R.id.et_money, "3");
        settle();
        assertEquals("450.0", text(renew, R.id.tv_money));

        ((RadioButton) renew.findViewById(R.id.rb3)).setChecked(true);
        // With rb3 the order is a cardCharge; its payment answer comes from a worker thread as a
        // toast.
        renew.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("cardCharge", lastOrder().get("kind").getAsString());
        // awaitToast gives up silently after 250 rounds of 20 ms, so the assertion that follows is
        // what fails if the toast never comes.
        ECardScreens.awaitToast("完成支付需要先安装银联在线支付服务");
        assertEquals("完成支付需要先安装银联在线支付服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renewalPayableOnlyAtThePriceOfTheChosenTypeAndMonths() throws Exception {
        // Before the details open, a second type M02 at 200.0 a month is added to the operator, so
        // the type dialog lists two rows.
        JsonArray types = server.state().operators.get(0).getAsJsonArray("parkCardTypes");
        JsonObject large = types.get(0).getAsJsonObject().deepCopy();
        large.addProperty("contFee_No", "M02");
        large.addProperty("contFee_Desc", "大车月卡");
        large.addProperty("fee_Mount", 200.0);
        types.add(large);
        ECardDetailsActivity details = ECardScreens.details(server);
        details.findViewById(R.id.tv_stoptopay).performClick();
        ConsumeChargeActivity renew = open(details, ConsumeChargeActivity.class);
        type(renew, R.id.et_money, "3");
        settle();
        assertEquals("450.0", text(renew, R.id.tv_money));

        // Picking row 1 in the type dialog reprices the same 3 months: 3 × 200 = 600.0.
        renew.findViewById(R.id.iv_wallet).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wallet_lv)).performItemClick(null, 1, 1);
        settle();
        assertEquals("600.0", text(renew, R.id.tv_money));
        // while the price of another month count is asked, the old one can't be paid
        type(renew, R.id.et_money, "12");
        // Straight after typing 12, with its price not yet answered, sure is hidden; once 12 × 200
        // = 2400.0 arrives it shows again.
        assertEquals(View.GONE, renew.findViewById(R.id.sure).getVisibility());
        settle();
        assertEquals("2400.0", text(renew, R.id.tv_money));
        assertEquals(View.VISIBLE, renew.findViewById(R.id.sure).getVisibility());
        // nor when that price can't be had
        server.stop();
        type(renew, R.id.et_money, "4");
        settle();
        assertEquals(View.GONE, renew.findViewById(R.id.sure).getVisibility());
    }

    @Test
    public void parkingFeeByPlateOrderAnsweredUnpaid() throws Exception {
        FeeHomeActivity fee = ECardScreens.feeByPlate(server, "京A12345");
        assertEquals("车牌支付", text(fee, R.id.center_title_tv));

        // Paying without changing the payment way first tries WeChat, which is not installed here.
        fee.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("您没有安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        ((RadioButton) fee.findViewById(R.id.rb2)).setChecked(true);
        // Through rb2 the payment fails on the worker thread; two orders are then stored, and the
        // newer one is unpaid.
        fee.findViewById(R.id.sure).performClick();
        settle();
        ECardScreens.awaitToast("支付失败");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.state().orders.size());
        assertFalse(lastOrder().get("paid").getAsBoolean());
    }

    @Test
    public void consumptionFeeFromItsMessageGoesToUnionPay() throws Exception {
        // The first message of messageType 13 supplies the content that FeeHomeActivity reads its
        // price from, shown as 18.5.
        JsonObject message = server.state().messages.stream().filter(m -> m.get("messageType").getAsInt() == 13).findFirst().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeHomeActivity.class)
                .putExtra("content", message.get("content").getAsString()).putExtra("type", 3).putExtra("position", 3);
        FeeHomeActivity fee = Robolectric.buildActivity(FeeHomeActivity.class, intent).setup().get();
        settle();
        assertEquals("18.5", text(fee, R.id.tv_price));
        ((RadioButton) fee.findViewById(R.id.rb3)).setChecked(true);
        // rb3 places a consume order and ends with the UnionPay toast.
        fee.findViewById(R.id.sure).performClick();
        settle();
        ECardScreens.awaitToast("完成支付需要先安装银联在线支付服务");
        assertEquals("完成支付需要先安装银联在线支付服务", ShadowToast.getTextOfLatestToast());
        assertEquals("consume", lastOrder().get("kind").getAsString());
    }

    @Test
    public void feePageWithNothingItCanPayRefusesPaying() throws Exception {
        // Type 4 with neither a price bean nor content leaves nothing to pay, so sure is refused
        // and no order is placed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeHomeActivity.class).putExtra("type", 4).putExtra("position", 0);
        FeeHomeActivity fee = Robolectric.buildActivity(FeeHomeActivity.class, intent).setup().get();
        settle();
        fee.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("您没有需要支付的信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().orders.size());
    }

    /**
     * The newest order; throws IndexOutOfBoundsException when none was placed.
     */
    private JsonObject lastOrder() {
        List<JsonObject> orders = server.state().orders;
        return orders.get(orders.size() - 1);
    }
}
