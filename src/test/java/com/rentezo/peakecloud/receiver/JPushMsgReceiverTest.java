/*
 * Robolectric tests that drive the push receiver by handing JPush custom messages and notification
 * taps to JPushInterface, then check what the app does with them. The first test checks that a
 * pass-used message broadcasts a refresh. The second signs in against a StandInServer and taps
 * three kinds of notification. For each one it checks the details screen that opens, and it checks
 * that tapping a system message marks the stored copy as read.
 */
package com.rentezo.peakecloud.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.peakecloud.other.message.Activity_Mine_MessDetails;
import com.rentezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushMsgReceiverTest {

    @Test
    public void passUsedMessageAsksThePassScreenToRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before anything is delivered, so no broadcast from either
        // message can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.elnevo.push.pass.certificate.used.action"));
        // The type 31 message is a near miss, while the type 32 message that follows should be the
        // only one to broadcast.
        CustomMessage other = new CustomMessage();
        other.message = "{\"msgid\":\"p1\",\"type\":31}";
        JPushInterface.deliverMessage(app, other);
        CustomMessage used = new CustomMessage();
        used.message = "{\"msgid\":\"p2\",\"type\":32}";
        JPushInterface.deliverMessage(app, used);
        // LocalBroadcastManager posts delivery to a main-looper handler, so without idling the
        // list would still be empty at the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void tappedNotificationOpensTheMessageAndMarksItRead() throws Exception {
        // The finally block stops the server even when an assertion fails, so a later test does
        // not inherit it.
        StandInServer server = SignedIn.start();
        try {
            // Its pkGlobalId becomes the msgid, which lets the tap be matched to this stored
            // record; readStatus is then read from the same object to show it was set to 1.
            JsonObject stored = server.state().messages.get(0);
            // The payload is encoded twice: content is a JSON string inside the message object,
            // and extras is itself a string inside the notification JSON.
            String content = new JSONObject().put("content", "明日停水").put("sendTime", 1704070800000L).toString();
            String extras = new JSONObject().put("msgid", stored.get("pkGlobalId").getAsString())
                    .put("message", new JSONObject().put("companyId", "c-1001").put("content", content)).toString();
            Activity_Mine_MessDetails details = tap(new JSONObject().put("type", 4).put("extras", extras));
            assertEquals("系统消息详情", text(details, R.id.center_title_tv));
            assertEquals("明日停水", text(details, R.id.tv_systemmess));
            assertEquals(1, stored.get("readStatus").getAsInt());

            String paid = new JSONObject().put("message", new JSONObject().put("date", "2024-01-02 12:00:00")
                    .put("machine", "食堂").put("pay_status", "1").put("pay_type", 1).put("price", 12.5).put("record_id", "r1")
                    .put("sys_id", "s1").put("machine_no", "M-01").put("sys_name", "翠湖花园一卡通")).toString();
            // Type 1 is a payment notice. The fields sit under message with no msgid, and pay_type
            // 1 is expected to show as the Alipay label asserted below.
            details = tap(new JSONObject().put("type", 1).put("extras", paid));
            assertEquals("支付成功消息详情", text(details, R.id.center_title_tv));
            assertEquals("12.5", text(details, R.id.et_idcardno));
            assertEquals("支付宝支付", text(details, R.id.tv_issumes1));
            // Type 22 puts its text directly in the top-level message field instead of in extras.
            details = tap(new JSONObject().put("type", 22).put("message", "余额不足10元"));
            assertEquals("低余额消息详情", text(details, R.id.center_title_tv));
            assertEquals("余额不足10元", text(details, R.id.tv_message));
        } finally {
            server.stop();
        }
    }

    /**
     * The caller's JSON becomes the notification's extras and is delivered as opened, which is
     * what makes the receiver start a screen. The looper is idled so that start is recorded, and
     * the details activity is then built from that exact Intent. StartApp.settle() runs before the
     * activity is returned.
     */
    private static Activity_Mine_MessDetails tap(JSONObject extras) throws Exception {
        NotificationMessage notification = new NotificationMessage();
        notification.notificationExtras = extras.toString();
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.deliverNotification(app, notification, true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity_Mine_MessDetails details = Robolectric.buildActivity(Activity_Mine_MessDetails.class, opened).setup().get();
        StartApp.settle();
        return details;
    }

    /**
     * The cast assumes that each id asserted above belongs to a TextView.
     */
    private static String text(Activity_Mine_MessDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
