/*
 * Tests the message list and its helpers. The list shows ten messages a page, loads more when
 * pulled up at its end and goes back to the first page when pulled down; the type filter and the
 * date search each list from the start of their group, even after a load more. Other tests cover a
 * failed refresh, MessageAdapter's date row and filter, opening a message, and the edit screen
 * marking messages read or deleting them. Tests change the server's message list before opening
 * the screen, and pull simulates the touch drags.
 */
package com.rentezo.peakecloud.other.message;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.adapter.MessageAdapter;
import com.rentezo.peakecloud.bean.MessageWarpBean;
import com.rentezo.peakecloud.fee.FeeHomeActivity;
import com.rentezo.peakecloud.utils.EnumMessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends SignedIn {

    /**
     * The server's own message list: adding to it or reading from it affects and reflects what the
     * server holds.
     */
    private List<JsonObject> messages;

    @Before
    public void setUp() throws Exception {
        messages = server.state().messages;
    }

    private JsonObject message(String id) {
        // Takes the first message with this id and throws if none has it.
        return messages.stream().filter(m -> m.get("pkGlobalId").getAsString().equals(id)).findFirst().get();
    }

    private JsonObject message(int type) {
        // Takes the first message of this type; message(0) is the seed's system message.
        return messages.stream().filter(m -> m.get("messageType").getAsInt() == type).findFirst().get();
    }

    /** Gives the demo user 13 messages: the five of the seed and eight copies of its system message. */
    private void thirteenMessages() {
        for (int i = 0; i < 8; i++) {
            JsonObject copy = message(0).deepCopy();
            // Each copy gets its own id so it counts as a separate message: five plus eight gives
            // 13, which is one full page of 10 and then 3 more.
            copy.addProperty("pkGlobalId", "copy" + i);
            messages.add(copy);
        }
    }

    private MessageActivity open() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        return activity;
    }

    private static ListView list(MessageActivity activity) {
        return activity.findViewById(R.id.lv_MyCar);
    }

    /** Drags the list down from its top (refresh) or up at its end (load more), past the mark. */
    private static void pull(MessageActivity activity, boolean down) throws Exception {
        ListView list = list(activity);
        // The list is scrolled to the edge the drag starts from, and the looper is idled so the
        // pull view sees the list at its top or end.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.mPullRefreshView);
        // A downward drag goes from y 20 to 190 in two moves and an upward one the reverse, so
        // each covers 170 pixels; the last value repeats for ACTION_UP.
        float[] ys = down ? new float[]{20, 60, 190, 190} : new float[]{190, 150, 20, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 4; k++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[k], 100, ys[k], 0));
        }
        settle();
    }

    @Test
    public void listsTenThenLoadsMoreAndRefreshes() throws Exception {
        thirteenMessages();
        MessageActivity activity = open();
        // The first page holds 10, a load more adds the last 3, and a refresh goes back to the
        // first 10.
        assertEquals(10, list(activity).getCount());
        pull(activity, false);
        assertEquals(13, list(activity).getCount());
        pull(activity, true);
        assertEquals(10, list(activity).getCount());
    }

    @Test
    public void typeFilterAfterLoadMoreListsThatGroupFromItsStart() throws Exception {
        thirteenMessages();
        MessageActivity activity = open();
        // Loading more first checks that a type filter starts its group from its first page.
        pull(activity, false);
        activity.findViewById(R.id.iv_showpop).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView types = popup.findViewById(R.id.pop_listview_left);
        types.performItemClick(null, 1, 1); // 门禁
        settle();
        assertEquals("门禁", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // The seed holds one message of this type.
        assertEquals(1, list(activity).getCount());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("门禁消息", ((TextView) row.findViewById(R.id.entry_no)).getText().toString());
    }

    /**
     * Opens the date dialog of the field, sets the date, confirms it and idles the looper so the
     * listener fills the field.
     */
    private static void pick(MessageActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(MessageActivity activity) throws Exception {
        activity.findViewById(R.id.iv_serach).performClick();
        settle();
    }

    @Test
    public void dateSearchChecksItsRangeThenListsThatRange() throws Exception {
        thirteenMessages();
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 2, 12, 0);
        // The type 20 message is dated inside the range searched later, so it is the only match.
        message(20).addProperty("createTime", day.getTimeInMillis());
        MessageActivity activity = open();
        TextView start = activity.findViewById(R.id.tv_start);

        search(activity);
        assertEquals("请选择开始时间段!", ShadowToast.getTextOfLatestToast());
        // A start date in the next year is refused and the field stays empty.
        pick(activity, R.id.tv_start, Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        assertEquals("查询日期不能大于当前", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());
        pick(activity, R.id.tv_start, 2024, Calendar.JANUARY, 3);
        // The picked date is shown as yyyy-MM-dd.
        assertEquals("2024-01-03", start.getText().toString());
        search(activity);
        assertEquals("请选择结束时间段!", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.tv_end, 2024, Calendar.JANUARY, 2);
        search(activity);
        // An end date before the start date is refused.
        assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.tv_start, 2024, Calendar.JANUARY, 2);
        // A load more before the search checks that the search starts from the first page.
        pull(activity, false);
        search(activity);
        assertEquals(1, list(activity).getCount());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("门禁消息", ((TextView) row.findViewById(R.id.entry_no)).getText().toString());
        // Loading more keeps to the range.
        pull(activity, false);
        assertEquals(1, list(activity).getCount());
    }

    @Test
    public void failedRefreshStopsItsIndicator() throws Exception {
        MessageActivity activity = open();
        // With the server stopped the refresh fails; the pull view's first child, its indicator,
        // must still be hidden.
        server.stop();
        pull(activity, true);
        assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.mPullRefreshView)).getChildAt(0).getVisibility());
    }

    private static MessageAdapter adapter(int... types) {
        List<MessageWarpBean.MessageData> rows = new ArrayList<>();
        for (int type : types) {
            MessageWarpBean.MessageData row = new MessageWarpBean.MessageData();
            row.setMessageType(type);
            // Each row gets an empty JSON object as content so the adapter can read it.
            row.setContent("{}");
            rows.add(row);
        }
        return new MessageAdapter(RuntimeEnvironment.getApplication(), rows);
    }

    @Test
    public void rowAfterAnAttendanceRowShowsItsDate() {
        MessageAdapter adapter = adapter(12, 20);
        // The type 20 row reuses the view built for the type 12 row, and its date must still be
        // visible.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_stardate).getVisibility());
    }

    @Test
    public void filteringAgainKeepsTheMatchesAndRefreshes() throws Exception {
        MessageAdapter adapter = adapter(12, 20, 21);
        // changed[0] counts onChanged and changed[1] onInvalidated.
        int[] changed = new int[2];
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }

            @Override
            public void onInvalidated() {
                changed[1]++;
            }
        });
        for (int k = 1; k <= 2; k++) {
            adapter.getFilter().filter("1");
            // Filtering finishes asynchronously, so the loop settles up to 40 times until the k-th
            // notification arrives; the second filter with the same text must still notify.
            for (int i = 0; changed[0] + changed[1] < k && i < 40; i++) {
                settle();
            }
        }
        // Two of the three rows remain, and both filters must report onChanged rather than
        // onInvalidated.
        assertEquals(2, adapter.getCount());
        assertEquals(2, changed[0]);
    }

    private Intent click(MessageActivity activity, int type) {
        ListView list = list(activity);
        // Scans rows until one shows the description of this type, taps it and returns the intent
        // it started; a row of that type must be on the list.
        for (int position = 0; ; position++) {
            if (list.getAdapter().getView(position, null, list).<TextView>findViewById(R.id.entry_no).getText()
                    .toString().equals(EnumMessageType.fromValue(type).getDesc())) {
                list.performItemClick(null, position, position);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    @Test
    public void openingAMessageShowsItsFieldsAndMarksItRead() throws Exception {
        MessageActivity activity = open();
        Intent details = click(activity, 4);
        Activity_Mine_MessDetails screen = Robolectric.buildActivity(Activity_Mine_MessDetails.class, details).setup().get();
        settle();
        assertEquals("访客预约详情", ((TextView) screen.findViewById(R.id.center_title_tv)).getText().toString());
        assertEquals("李四", ((TextView) screen.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("110101199001011234", ((TextView) screen.findViewById(R.id.et_starttime)).getText().toString());
        // Opening the message must mark it read on the server.
        assertEquals(1, message(4).get("readStatus").getAsInt());

        // An unread fee message opens the fee payment screen instead, and the list closes.
        Intent fee = click(activity, 13);
        assertEquals(FeeHomeActivity.class.getName(), fee.getComponent().getClassName());
        // The fee screen gets 3 as its type and the message's id as record_id.
        assertEquals(3, fee.getIntExtra("type", 0));
        assertEquals(message(13).get("pkGlobalId").getAsString(), fee.getStringExtra("record_id"));
        assertTrue(activity.isFinishing());
    }

    private EditMessageActivity edit(Intent intent) throws Exception {
        EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class, intent).setup().get();
        settle();
        return edit;
    }

    private static void check(EditMessageActivity edit, int position) {
        ListView rows = edit.findViewById(R.id.lv_MyCar);
        // Ticks the checkbox in the view the adapter builds for this position.
        rows.getAdapter().getView(position, null, rows).<CheckBox>findViewById(R.id.door_check).setChecked(true);
    }

    @Test
    public void editMarksSelectedReadAndDeletesThem() throws Exception {
        thirteenMessages();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        // The list is loaded to all 13 before editing, so the edit screen receives every message.
        pull(controller.get(), false);
        controller.get().findViewById(R.id.tb_right).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The list passed in the intent is copied so later reads do not depend on the intent's
        // object.
        List<MessageWarpBean.MessageData> shown = new ArrayList<>((List<MessageWarpBean.MessageData>) intent.getSerializableExtra("list"));
        assertEquals(13, shown.size());

        EditMessageActivity edit = edit(intent);
        edit.findViewById(R.id.tv_open).performClick();
        // Marking with nothing selected is refused with a toast.
        assertEquals("请先选择消息", ShadowToast.getTextOfLatestToast());
        check(edit, 0);
        edit.findViewById(R.id.tv_open).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals(1, message(shown.get(0).getPkGlobalId()).get("readStatus").getAsInt());
        // Only the ticked message is marked read on the server; the next stays unread.
        assertEquals(0, message(shown.get(1).getPkGlobalId()).get("readStatus").getAsInt());

        // A new edit screen is opened from the same intent so the second action starts with
        // nothing ticked.
        edit = edit(intent);
        check(edit, 0);
        check(edit, 1);
        int before = messages.size();
        edit.findViewById(R.id.tv_delete).performClick();
        settle();
        // Deleting two ticked messages removes both from the server's list.
        assertEquals(before - 2, messages.size());
        // Back on the list, it reloads from its start: the first 10 of the 11 left.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(10, list(controller.get()).getCount());
    }
}
