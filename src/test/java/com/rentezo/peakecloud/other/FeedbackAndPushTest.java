/*
 * Tests feedback and push settings against the server. Feedback with empty text is refused with a
 * toast and nothing is sent; feedback with text is sent with the user's operator id and closes the
 * screen. Turning a push category off saves 0 on the server, and a newly opened screen reads it
 * back as off.
 */
package com.rentezo.peakecloud.other;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndPushTest extends SignedIn {

    @Test
    public void emptyFeedbackIsRefusedThenSentWithTheOperator() throws Exception {
        FeedbackAcivity feedback = Robolectric.buildActivity(FeedbackAcivity.class).setup().get();
        feedback.findViewById(R.id.tv_Save).performClick();
        settle();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // The refused save must send nothing, so the server's feedback list stays empty.
        assertTrue(server.state().feedback.isEmpty());

        ((TextView) feedback.findViewById(R.id.et_hint)).setText("北门的灯坏了");
        feedback.findViewById(R.id.tv_Save).performClick();
        settle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JsonObject sent = server.state().feedback.get(0);
        assertEquals("北门的灯坏了", sent.get("suggest").getAsString());
        // The sent feedback carries the operator id of the signed-in user's first operator.
        assertEquals("op1", sent.get("operatorId").getAsString());
    }

    @Test
    public void pushCategoryToggleIsKeptOnTheServer() throws Exception {
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        settle();
        ToggleButton park = push.findViewById(R.id.togglebutton4);
        // togglebutton4 is the park category, which starts on.
        assertTrue(park.isChecked());
        park.performClick();
        settle();
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        // Turning it off must save 0 under park in the user's server settings.
        assertEquals(0, server.state().userByPhone("13800000000").getAsJsonObject("settings").get("park").getAsInt());

        push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        settle();
        // A newly opened screen must read the value back from the server.
        assertFalse(((ToggleButton) push.findViewById(R.id.togglebutton4)).isChecked());
    }
}
