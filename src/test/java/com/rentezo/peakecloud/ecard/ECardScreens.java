package com.rentezo.peakecloud.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.bean.ParkingPriceBean;
import com.rentezo.peakecloud.fee.FeeHomeActivity;
import com.rentezo.standin.StandInServer;

import org.pribevio.view.PayActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the one-card and payment tests share: the details of the demo card, the fee screen of a
 * parked car, and the payment hand-off through PayActivity.
 */
public class ECardScreens {

    /** The details of the demo user's card, opened as CardAdapter opens them. */
    public static ECardDetailsActivity details(StandInServer server) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECardDetailsActivity.class)
                .putExtra("operateId", "op1").putExtra("company_name", "翠湖花园一卡通")
                .putExtra("record_id", server.state().cards.get(0).get("pk_global_id").getAsString());
        ECardDetailsActivity details = Robolectric.buildActivity(ECardDetailsActivity.class, intent).setup().get();
        settle();
        return details;
    }

    /** The fee screen that SearchPlateActivity opens for the plate's unpaid stay. */
    public static FeeHomeActivity feeByPlate(StandInServer server, String plate) throws Exception {
        JsonObject stay = server.state().stays.stream().filter(s -> s.get("plate_no").getAsString().equals(plate)).findFirst().get();
        ParkingPriceBean bean = new ParkingPriceBean();
        bean.setRecord_id(stay.get("record_id").getAsString());
        bean.setStart_date("2026-01-01 08:00:00");
        bean.setEnd_date("2026-01-01 09:35:00");
        bean.setPrice(10.0);
        bean.setOperatorId("op1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeHomeActivity.class)
                .putExtra("com.rentezo.peakecloud", bean).putExtra("position", 0).putExtra("type", 2);
        FeeHomeActivity fee = Robolectric.buildActivity(FeeHomeActivity.class, intent).setup().get();
        settle();
        return fee;
    }

    /** Starts the screen that caller started last, for result if it asked for one. */
    public static <T extends Activity> T open(Activity caller, Class<T> screen) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(caller).peekNextStartedActivity();
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return next;
    }

    /** Runs the PayActivity that caller started and hands its answer back to caller. */
    public static void pay(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        for (int i = 0; i < 200 && !pay.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle();
    }

    /** Waits until the payment worker thread's answer has reached the main looper as this toast. */
    public static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
