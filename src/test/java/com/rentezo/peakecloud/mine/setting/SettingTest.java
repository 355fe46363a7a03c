/*
 * Tests the settings screen. The do-not-disturb toggle is saved on the server and read back by a
 * newly opened screen, while the shake toggle is kept in MemoryManager and SPUtils on the phone.
 * Each row must start its screen; the account security row and the phone change row depend on
 * whether the user has security questions; the version check and the NFC default row are checked
 * too. Exit must log out, clear the saved password and open login, and the server must then treat
 * further calls as anonymous.
 */
package com.rentezo.peakecloud.mine.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.cardemulation.CardEmulation;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.login.ChangeAccountActivity;
import com.rentezo.peakecloud.login.ChangeEmailActivity;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.login.ResetPassWordActivity;
import com.rentezo.peakecloud.login.auth.AuthCheckActivity;
import com.rentezo.peakecloud.login.auth.AuthSettingActivity;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockSwitchActivity;
import com.rentezo.peakecloud.service.CardService;
import com.rentezo.peakecloud.utils.SPUtils;

import org.dramenia.MemoryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends SignedIn {

    @Test
    public void disturbIsKeptOnTheServerAndShakeModeOnThePhone() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        ToggleButton disturb = setting.findViewById(R.id.togglebutton);
        // The user seeded on the server has disturb off.
        assertFalse(disturb.isChecked());
        disturb.performClick();
        settle();
        // One click must store 1 in the server's settings for this user.
        assertEquals(1, user().getAsJsonObject("settings").get("disturb").getAsInt());

        ToggleButton shake = setting.findViewById(R.id.ble_toggle);
        // The expected shake value is the inverse of the current one, so the test does not depend
        // on the stored default; SPUtils is read with the opposite default, so a missing key
        // fails.
        boolean rock = !shake.isChecked();
        shake.performClick();
        assertEquals(rock, MemoryManager.getInstance().isRockBle());
        assertEquals(rock, SPUtils.getBooleanValue(setting, "KEY_BLE_ROCK_MODEL", !rock));

        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        // A new screen must load the disturb value the server now holds.
        assertTrue(((ToggleButton) setting.findViewById(R.id.togglebutton)).isChecked());
    }

    @Test
    public void rowsOpenTheAccountSecurityAndNfcScreens() throws Exception {
        ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // NFC and host card emulation are turned on for the package manager, so the NFC row has
        // something to open.
        phone.setSystemFeature(PackageManager.FEATURE_NFC, true);
        phone.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        // The password reset screen is started with "change" as its "change" extra.
        assertEquals("change", open(setting, R.id.reset_login_pswd, ResetPassWordActivity.class).getStringExtra("change"));
        open(setting, R.id.set_email, ChangeEmailActivity.class);
        open(setting, R.id.set_operate_pswd, ScreenLockSwitchActivity.class);
        open(setting, R.id.account_auth, AuthSettingActivity.class);
        setting.findViewById(R.id.reset_phon_no).performClick();
        settle();
        // Without security questions, the phone change row shows a toast and starts no screen.
        assertEquals("请先去设置您的认证信息", ShadowToast.getTextOfLatestToast());
        // once the user has security questions
        JsonObject question = new JsonObject();
        question.addProperty("question", "您的小学校名？");
        // The question is added to the user's auth array on the server, which sends the account
        // row to the check screen and lets the phone change row open its screen.
        user().getAsJsonArray("auth").add(question);
        open(setting, R.id.account_auth, AuthCheckActivity.class);
        open(setting, R.id.reset_phon_no, ChangeAccountActivity.class);

        setting.findViewById(R.id.apk_version).performClick();
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // No class is passed because the NFC row starts an action intent, so only the action and
        // the service extra are checked.
        Intent nfc = open(setting, R.id.def_nfc, null);
        assertEquals(CardEmulation.ACTION_CHANGE_DEFAULT, nfc.getAction());
        assertEquals(new ComponentName(setting, CardService.class), nfc.getParcelableExtra(CardEmulation.EXTRA_SERVICE_COMPONENT));
    }

    @Test
    public void exitLogsOutAndOpensLogin() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        setting.findViewById(R.id.rl_exit).performClick();
        // The exit row asks first in a dialog; tv_yes confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MemoryManager.getInstance().isLogin());
        // The login password kept in SPUtils is cleared on exit.
        assertEquals("", SPUtils.getStringValue(setting, "loginPassword"));
        // the server ended the session: the next call is anonymous
        Robolectric.buildActivity(SettingActivity.class).setup();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private JsonObject user() {
        return server.state().userByPhone("13800000000");
    }

    /**
     * Taps the row, settles so any server call finishes, and takes the next intent started through
     * the application; each call uses up one started intent.
     */
    private static Intent open(SettingActivity setting, int row, Class<?> screen) throws Exception {
        setting.findViewById(row).performClick();
        settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (screen != null) {
            assertEquals(screen.getName(), started.getComponent().getClassName());
        }
        return started;
    }
}
