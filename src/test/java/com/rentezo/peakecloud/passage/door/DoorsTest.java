/*
 * Tests the door access screens against the server state. RemoteDoorActivity opens doors remotely,
 * with the screen lock code asked for first when it is on. MyGuardActivity searches and filters
 * doors, and SystemGuardActivity sends door applications. The tests also check how each list and
 * its progress end when requests fail. setUp caches the operator's menu data before each test, and
 * tearDown turns the screen lock off. text() reads a TextView from either an activity or a row
 * view.
 */
package com.rentezo.peakecloud.passage.door;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockActivity;
import com.rentezo.peakecloud.passage.door.home.RemoteDoorActivity;
import com.rentezo.peakecloud.passage.door.mine.MyGuardActivity;
import com.rentezo.peakecloud.passage.door.mine.SystemGuardActivity;

import org.dramenia.MemoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorsTest extends SignedIn {

    @Before
    public void setUp() throws Exception {
        // The operator's function codes (remote_open among them), cached as the home screen does.
        homeModel().loadHomeMenuData(RuntimeEnvironment.getApplication(), MemoryManager.getInstance().getOperatorId());
        // The menu request is answered before any door screen opens.
        settle();
    }

    @After
    public void tearDown() {
        // MemoryManager.getInstance() outlives a test, so a lock set in one test is cleared here
        // before the next.
        MemoryManager.getInstance().setScreenLock(false, null);
    }

    @Test
    public void doorsListedAndOneOpenedRemotely() throws Exception {
        RemoteDoorActivity doors = Robolectric.buildActivity(RemoteDoorActivity.class).setup().get();
        settle();
        ListView list = doors.findViewById(R.id.lv_MyCar);
        // setup() has laid the list out, so getChildAt returns real rows; three doors come back.
        assertEquals(3, list.getCount());
        assertEquals("北门", text(list.getChildAt(1), R.id.tv_DoorName));
        // The Bluetooth door (long_distance 1) has no remote-open button.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.tv_kind).getVisibility());
        // Opening the second row's door, 北门, records an opening for d12.
        list.getChildAt(1).findViewById(R.id.tv_kind).performClick();
        settle();
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertEquals("d12", server.state().openings.get(0).get("doorId").getAsString());
    }

    @Test
    public void lockedAppAsksForTheCodeBeforeOpening() throws Exception {
        // With the lock on and code 123456, the open button first asks for ScreenLockActivity, and
        // no opening happens yet.
        MemoryManager.getInstance().setScreenLock(true, "123456");
        RemoteDoorActivity doors = Robolectric.buildActivity(RemoteDoorActivity.class).setup().get();
        settle();
        ((ListView) doors.findViewById(R.id.lv_MyCar)).getChildAt(0).findViewById(R.id.tv_kind).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(doors).getNextStartedActivityForResult();
        assertEquals(ScreenLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        settle();
        assertTrue(server.state().openings.isEmpty());

        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, asked.intent).setup().get();
        GridView keys = lock.findViewById(R.id.num_gv);
        // Six taps on the first six keypad positions enter the code, after which the lock screen
        // sets RESULT_OK.
        for (int position = 0; position < 6; position++) {
            keys.performItemClick(null, position, 0);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The result is handed back to the door screen by hand, which then opens the first row's
        // door, d11.
        shadowOf(doors).receiveResult(asked.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertEquals("d11", server.state().openings.get(0).get("doorId").getAsString());
    }

    @Test
    public void searchNeedsANameOrPlaceThenFindsTheDoor() throws Exception {
        MyGuardActivity mine = Robolectric.buildActivity(MyGuardActivity.class).setup().get();
        settle();
        ListView list = mine.findViewById(R.id.door_list);
        assertEquals(3, list.getCount());
        // An empty search field is refused with a toast asking for a name or place.
        mine.findViewById(R.id.iv_serach).performClick();
        assertEquals("请输入门禁名称或位置", ShadowToast.getTextOfLatestToast());
        // A pull-up first: the search result must still replace the rows, not follow them.
        mine.onFooterLoad(null);
        settle();
        ((TextView) mine.findViewById(R.id.door_memo)).setText("菜市场");
        mine.findViewById(R.id.iv_serach).performClick();
        settle();
        // Searching 菜市场 leaves only 北门.
        assertEquals(1, list.getCount());
        assertEquals("北门", text(list.getChildAt(0), R.id.tv_DoorName));
        // A pull-up on the search's hits brings no other doors.
        mine.onFooterLoad(null);
        settle();
        assertEquals(1, list.getCount());

        // Picking the user's system from the popup clears the search and lists its doors again.
        mine.findViewById(R.id.iv_showpop).performClick();
        settle();
        ListView systems = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview_left);
        // The user has one system; choosing it puts its name in tv_type and brings back all three
        // rows.
        assertEquals(1, systems.getCount());
        systems.performItemClick(null, 0, 0);
        settle();
        assertEquals("翠湖花园一卡通", text(mine, R.id.tv_type));
        assertEquals(3, list.getCount());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the garage's row
    public void applyForADoorAndSeeItProcessing() throws Exception {
        SystemGuardActivity system = Robolectric.buildActivity(SystemGuardActivity.class).setup().get();
        settle();
        ListView list = system.findViewById(R.id.sys_guard);
        // Four doors fit only with the taller screen set by the qualifier; row 2, the garage,
        // still shows the apply label.
        assertEquals(4, list.getCount());
        View garage = list.getChildAt(2);
        assertEquals("申请", text(garage, R.id.door_state));
        CheckBox box = garage.findViewById(R.id.door_check);
        // Two clicks tick and then untick the box, so the apply button only toasts and nothing
        // reaches the server.
        box.performClick();
        box.performClick();
        system.findViewById(R.id.tv_open).performClick();
        assertEquals("请选择要开通的门禁!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().applications.isEmpty());

        // A third click ticks it again, and this time the application is sent.
        box.performClick();
        system.findViewById(R.id.tv_open).performClick();
        settle();
        assertEquals("成功申请,请等待管理员同意", ShadowToast.getTextOfLatestToast());
        // The garage row now shows the processing state.
        assertEquals("审核中", text(list.getChildAt(2), R.id.door_state));
    }

    /** A search that finds no door drops the rows shown before it, a ticked one too. */
    @Test
    @Config(qualifiers = "h800dp")
    public void searchFindingNoDoorDropsTheTickedOne() throws Exception {
        SystemGuardActivity system = Robolectric.buildActivity(SystemGuardActivity.class).setup().get();
        settle();
        ((ListView) system.findViewById(R.id.sys_guard)).getChildAt(2).findViewById(R.id.door_check).performClick();
        ((TextView) system.findViewById(R.id.door_name)).setText("无此门");
        system.findViewById(R.id.iv_serach).performClick();
        settle();
        // After that search, the box ticked before no longer counts, so the apply is refused and
        // no application is stored.
        system.findViewById(R.id.tv_open).performClick();
        assertEquals("请选择要开通的门禁!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().applications.isEmpty());
    }

    /** With no server to answer, a pull-down on each door list ends and says so. */
    @Test
    public void failedListRequestEndsThePull() throws Exception {
        Activity[] screens = {Robolectric.buildActivity(RemoteDoorActivity.class).setup().get(),
                Robolectric.buildActivity(MyGuardActivity.class).setup().get(),
                Robolectric.buildActivity(SystemGuardActivity.class).setup().get()};
        settle();
        // Port 1 on localhost makes every later request fail to connect.
        ServiceVector.getInstance().setCustomHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
        for (Activity screen : screens) {
            // Cleared for each screen, so each toast is checked on its own.
            ShadowToast.reset();
            AbPullToRefreshView pull = screen.findViewById(R.id.mPullRefreshView);
            // The finger goes down at y 20, is dragged to 190 and lifts there, with x fixed at
            // 100.
            float[] ys = {20, 60, 190, 190};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int k = 0; k < 4; k++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[k], 100, ys[k], 0));
            }
            // Child 0 is the header: it shows while the refresh runs and is gone after the failed
            // request.
            assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
            settle();
            assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
            assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The remote door screen's progress closes when the operator's settings are refused. */
    @Test
    public void refusedOperatorSettingsCloseTheProgress() throws Exception {
        // Operator none has its settings refused, and after settle() the latest dialog, the
        // progress, is no longer showing.
        MemoryManager.getInstance().setOperatorId("none");
        Robolectric.buildActivity(RemoteDoorActivity.class).setup();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Object in, int id) {
        // Takes an Activity or a View; anything else fails on the cast to View.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
