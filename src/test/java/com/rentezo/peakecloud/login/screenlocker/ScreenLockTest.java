/*
 * Drives the screen lock from start to finish: the code is set on the switch screen, a new app
 * start raises the lock screen, a wrong code and then the right one are entered, and the lock is
 * switched off again. The steps share the stored switch state and the MemoryManager singleton, so
 * they must run in this order inside one test. The lock screen is reached by launching the app
 * against a StandInServer, and the keypad is tapped through the press helper.
 */
package com.rentezo.peakecloud.login.screenlocker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.standin.StandInServer;

import org.dramenia.MemoryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @Test
    public void lockOnUnlockWithItsCodeThenOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper starts the switch screen from the application context, so the started intent
        // is read from the application's shadow and the activity is built from it.
        ScreenLockSwitchActivity.goToSettingScreenPassWordPage(app);
        ScreenLockSwitchActivity off = Robolectric.buildActivity(ScreenLockSwitchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ToggleButton toggle = off.findViewById(R.id.toggle);
        // The first tap asks for a new code through a screen started for result; answering
        // RESULT_CANCELED must leave the toggle off.
        toggle.performClick();
        ShadowActivity.IntentForResult setting = shadowOf(off).getNextStartedActivityForResult();
        shadowOf(off).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        setting = shadowOf(off).getNextStartedActivityForResult();
        ScreenLockPassWordSettingActivity set = Robolectric.buildActivity(ScreenLockPassWordSettingActivity.class,
                setting.intent).setup().get();
        // The code field is the second child of edit_layout, so index 1 depends on the layout's
        // child order.
        EditText input = (EditText) ((ViewGroup) set.findViewById(R.id.edit_layout)).getChildAt(1);
        input.setText("12345");
        set.findViewById(R.id.tv_Add).performClick();
        // Five digits are refused with a toast; only a code of six digits is accepted.
        assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());
        input.setText("123456");
        set.findViewById(R.id.tv_Add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Two separately built activities do not pass results to each other, so the setting
        // screen's OK is handed back to the switch screen by hand; value_layout is shown only once
        // the lock is on.
        shadowOf(off).receiveResult(setting.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, off.findViewById(R.id.value_layout).getVisibility());

        // The next start reads the lock back and opens the lock screen.
        MemoryManager.INSTANCE.setScreenLock(false, "");
        StandInServer server = StandInServer.start(0);
        Intent locked;
        // The server is stopped in finally so a failed launch or lookup does not leave it running
        // for later tests.
        try {
            ShadowActivity main = shadowOf(StartApp.launch(server.baseUrl()));
            do { // the latest first: a call refused to the logged-out user may open the login screen after it
                locked = main.getNextStartedActivity();
            } while (!ScreenLockActivity.class.getName().equals(locked.getComponent().getClassName()));
        } finally {
            server.stop();
        }
        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, locked).setup().get();
        GridView keys = lock.findViewById(R.id.num_gv);
        // This code differs from the stored one only by its last two digits swapped, so it must be
        // refused with a toast and a shake animation on the keypad.
        press(keys, "123465");
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        assertNotNull(keys.getAnimation());
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back does not skip the lock
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key press and release do not close the lock screen.
        assertFalse(lock.isFinishing());
        press(keys, "123456");
        assertTrue(lock.isFinishing());

        // The reset entry opens the switch screen with the toggle already checked, because the
        // lock is stored as on.
        ScreenLockSwitchActivity.goToResetScreenSettingPage(app);
        ScreenLockSwitchActivity on = Robolectric.buildActivity(ScreenLockSwitchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        toggle = on.findViewById(R.id.toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Turning the toggle off must clear both the stored switch state and the in-memory lock
        // flag.
        assertFalse(ServiceVector.getInstance().getScreenSwichState(app));
        assertFalse(MemoryManager.INSTANCE.isScreenLocked());
    }

    /** Taps the keys of the code: 1 to 9 are the first nine keys, 0 the eleventh. */
    private static void press(GridView keys, String code) {
        for (char digit : code.toCharArray()) {
            // Digits '1' to '9' map to positions 0 to 8 through digit - '1', and '0' maps to 10,
            // skipping position 9; for example "123456" taps positions 0 to 5.
            keys.performItemClick(null, digit == '0' ? 10 : digit - '1', 0);
        }
    }
}
