/*
 * Covers the parking payment screens: the parking home's three entries, a fee found by a typed or
 * chosen plate, a fee found from a scanned QR code picture, and the plate lookup over a websocket
 * connection. The fee cases rely on a car 京A12345 at op1 for the user with phone 13800000000,
 * which some tests add to the server state. assertPaysTwoHours checks the payment intent those
 * cases start. scanToPay writes a QR picture, feeds it to CaptureActivity and builds the result
 * screen that the scanner starts.
 */
package com.rentezo.peakecloud.parking.parking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.bean.ParkingPriceBean;
import com.rentezo.peakecloud.ecard.ECardScreens;
import com.rentezo.peakecloud.fee.FeeHomeActivity;
import com.rentezo.peakecloud.parking.car.FindCarActivity;
import com.rentezo.peakecloud.utils.SPUtils;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest extends SignedIn {

    /**
     * Each call consumes the next recorded start, so consecutive calls see consecutive screens.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The payment screen's extras for 京A12345, parked 95 minutes ago at op1's 5.0 an hour begun. */
    private static ParkingPriceBean assertPaysTwoHours(Intent pay) {
        assertEquals(FeeHomeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(0, pay.getIntExtra("position", -1));
        ParkingPriceBean price = (ParkingPriceBean) pay.getSerializableExtra(SearchPlateActivity.SER_KEY);
        // 95 minutes counts as two begun hours, so 2 × 5.0 = 10.0; type 2 and position 0 are
        // checked alongside.
        assertEquals(10.0, price.getPrice(), 0.001);
        return price;
    }

    @Test
    public void homeOffersPlateQrAndFindCar() throws Exception {
        ParkingModuleHomeActivity home = Robolectric.buildActivity(ParkingModuleHomeActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.pay_by_qr_layout).getVisibility());
        home.findViewById(R.id.pay_by_car_plate_layout).performClick();
        assertEquals(SearchPlateActivity.class.getName(), started(home));
        home.findViewById(R.id.find_car_layout).performClick();
        assertEquals(FindCarActivity.class.getName(), started(home));
        // With the camera granted, the QR entry starts CaptureActivity directly, tagged comeplace
        // scanpay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.pay_by_qr_layout).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("scanpay", scan.getStringExtra("comeplace"));
    }

    @Test
    public void feeByPlateOpensThePaymentOrSaysNoneIsDue() throws Exception {
        JsonObject mine = new JsonObject();
        mine.addProperty("member_id", server.state().userByPhone("13800000000").get("member_id").getAsString());
        mine.addProperty("operate_id", "op1");
        mine.addProperty("license", "京A12345");
        server.state().cars.add(mine);
        SearchPlateActivity search = Robolectric.buildActivity(SearchPlateActivity.class).setup().get();
        settle();
        ((TextView) search.findViewById(R.id.id_keyboard)).setText("沪Z00000");
        // 沪Z00000 is not on file, so the search ends with the no-plate-payment toast.
        search.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals("您没有车牌支付信息", ShadowToast.getTextOfLatestToast());

        // Choosing from the user's plates opens a list dialog; row 0 leads to the same two-hour
        // payment.
        search.findViewById(R.id.tv_choosemyplate).performClick();
        ListView plates = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wallet_lv);
        plates.performItemClick(null, 0, 0);
        settle();
        assertPaysTwoHours(shadowOf(search).getNextStartedActivity());
    }

    /** Scans a picture of a QR code of this text as the parking home's 扫码缴费 does, and opens the screen it leads to. */
    private static SearchPlateResultActivity scanToPay(String code) throws Exception {
        // The scanner is started with comeplace scanpay, the tag that the home's QR entry uses.
        Intent scanner = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("comeplace", "scanpay");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // The picture is a 300-pixel QR code of the text, saved as PNG in the scanner's cache
        // directory.
        File picture = File.createTempFile("code", ".png", capture.getCacheDir());
        try (OutputStream out = new FileOutputStream(picture)) {
            EncodingHandler.createQRCode(code, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the scanner's own request with the picture's URI makes it decode the file and
        // start the next screen.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        SearchPlateResultActivity pay = Robolectric.buildActivity(SearchPlateResultActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        settle();
        return pay;
    }

    @Test
    public void feeByScannedCodeIsShownAndPaymentEndsUnpaid() throws Exception {
        // 粤C24680 owes 25.0; 沪Z00000 closes the result screen with a toast; 京A12345 owes 10.0 and
        // shows both entry and exit times.
        assertEquals("25.0元", ECardScreens.text(scanToPay("粤C24680"), R.id.tv_fee));
        assertTrue(scanToPay("沪Z00000").isFinishing());
        assertEquals("您没有车牌支付信息", ShadowToast.getTextOfLatestToast());
        SearchPlateResultActivity pay = scanToPay("京A12345");
        assertEquals("10.0元", ECardScreens.text(pay, R.id.tv_fee));
        assertFalse(ECardScreens.text(pay, R.id.enter_time_tv).isEmpty() || ECardScreens.text(pay, R.id.out_time_tv).isEmpty());

        ((RadioButton) pay.findViewById(R.id.rb2)).setChecked(true); // 支付宝
        // Paying creates an order whose payment ends with the failure toast, awaited because it
        // comes late.
        pay.findViewById(R.id.tv_pay).performClick();
        settle();
        ECardScreens.awaitToast("支付失败");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The latest order names the plate in its subject and stays unpaid.
        JsonObject order = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("停车缴费 京A12345", order.get("subject").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void feeOverTheWebsocketWhenChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Changes ServiceVector's connection type and stores the server's websocket URL under
        // KEY_WS_URL before the screen opens.
        ServiceVector.getInstance().resetConnTyep(app, 1);
        SPUtils.putStringValue(app, "KEY_WS_URL", server.wsUrl());
        SearchPlateActivity search = Robolectric.buildActivity(SearchPlateActivity.class).setup().get();
        settle();
        ((TextView) search.findViewById(R.id.id_keyboard)).setText("京A12345");
        search.findViewById(R.id.tv_search).performClick();
        Intent pay = null;
        // The answer arrives over the socket, so this polls every 50 ms, up to 100 times, until a
        // screen has been started.
        for (int i = 0; i < 100 && pay == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            pay = shadowOf(search).getNextStartedActivity();
        }
        // The fee is the same two hours, and its attach text carries unPayAmount.
        assertTrue(assertPaysTwoHours(pay).getAttach().contains("unPayAmount"));
    }
}
