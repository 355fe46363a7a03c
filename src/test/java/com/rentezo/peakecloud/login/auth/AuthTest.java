/*
 * Tests the security question, operate password, phone change and invite code flows as the demo
 * user, using the server inherited from SignedIn. Each flow is driven through real Activities.
 * click() idles the main looper after a click so that work the app posts to it runs.
 * StartApp.settle() is called after any step that calls the server, and the test then checks
 * toasts, the next started activity, dialogs, or the server's stored user. The type and text
 * helpers set and read TextViews directly.
 */
package com.rentezo.peakecloud.login.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elnevo.dialog.input.CaptchaInputDialog;
import com.google.gson.JsonParser;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.home.MainActivity;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.peakecloud.login.ChangeAccountActivity;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends SignedIn {

    @Test
    public void setThenVerifyQuestions() throws Exception {
        AuthSettingActivity set = Robolectric.buildActivity(AuthSettingActivity.class).setup().get();
        // Settled before the first click, so anything the screen asks the server for at start has
        // been answered.
        StartApp.settle();
        // Submitting with no question chosen is refused on the device.
        click(set, R.id.tv_summit);
        assertEquals("请选择问题并设置答案", ShadowToast.getTextOfLatestToast());
        // Each row pairs a question picker with its answer field.
        int[][] rows = {{R.id.iv_showpop1, R.id.et_answer1}, {R.id.iv_showpop2, R.id.et_answer2}, {R.id.iv_showpop3, R.id.et_answer3}};
        for (int[] row : rows) {
            click(set, row[0]);
            ListView questions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.pop_listview_left);
            // Picks the item at position 1 of the popup list. The answer "答" plus the picker's id
            // is distinct for each row, so it can be typed again on the check screen.
            questions.performItemClick(null, 1, 1);
            type(set, row[1], "答" + row[0]);
        }
        // The second row shows the question picked from its popup.
        assertEquals("您的第一只宠物叫什么？", text(set, R.id.tv_question2));
        click(set, R.id.tv_summit);
        StartApp.settle();
        assertTrue(set.isFinishing());

        // The check screen loads the questions just saved and shows them in their rows.
        AuthCheckActivity check = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        StartApp.settle();
        assertEquals("您出生的城市是？", text(check, R.id.tv_question1));
        click(check, R.id.tv_summit);
        // Empty answers are refused before any call is made.
        assertEquals("请回答所有密保问题", ShadowToast.getTextOfLatestToast());
        for (int[] row : rows) {
            type(check, row[1], "答" + row[0]);
        }
        // Only the third answer is wrong, so the server rejects the set as a whole.
        type(check, R.id.et_answer3, "错");
        click(check, R.id.tv_summit);
        StartApp.settle();
        assertEquals("认证信息有误", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_answer3, "答" + R.id.iv_showpop3);
        click(check, R.id.tv_summit);
        StartApp.settle();
        // Once all answers are verified, the check screen opens AuthSettingActivity so the
        // questions can be set again.
        assertEquals(AuthSettingActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotAnswersViaCode() throws Exception {
        AuthCheckActivity check = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        click(check, R.id.tv_forgetmess);
        Intent forgot = shadowOf(check).getNextStartedActivity();
        // The screen is built from the captured intent, so the extras set by AuthCheckActivity
        // reach it.
        ForgetAuthInfoActivity forget = Robolectric.buildActivity(ForgetAuthInfoActivity.class, forgot).setup().get();
        click(forget, R.id.tv_getCode);
        StartApp.settle();
        // After the code is requested, the demo phone is shown masked, keeping its first 3 and
        // last 4 digits.
        assertEquals("138****0000", text(forget, R.id.et_hintPhone));
        // The wrong code "0" is refused by the server.
        type(forget, R.id.et_checknum, "0");
        click(forget, R.id.tv_Save);
        StartApp.settle();
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_checknum, server.lastSmsCode("13800000000"));
        click(forget, R.id.tv_Save);
        StartApp.settle();
        // Confirming the dialog leads to AuthSettingActivity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(AuthSettingActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenOperatePasswordIsResetViaCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two entry screens can reset the operate password, and they take type 2 under different
        // extra keys. Both must clear it.
        Intent[] entries = {new Intent(app, ForgetAuthInfoActivity.class).putExtra("extra_type", 2),
                new Intent(app, ForgetAuthActivity.class).putExtra("type", 2)};
        for (Intent entry : entries) {
            // The secret is set again in each round, so the second entry also starts from a
            // non-empty value.
            server.state().userByPhone("13800000000").addProperty("secret", "246810");
            // The toast is cleared so that the assertion below sees only this round's toast.
            ShadowToast.reset();
            // Builds whichever Activity the intent names, so the same steps run on both screens.
            Activity forget = Robolectric.buildActivity(Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class), entry).setup().get();
            click(forget, R.id.tv_getCode);
            StartApp.settle();
            type(forget, R.id.et_checknum, server.lastSmsCode("13800000000"));
            click(forget, R.id.tv_Save);
            StartApp.settle();
            assertEquals("操作密码已重置", ShadowToast.getTextOfLatestToast());
            assertTrue(forget.isFinishing());
            // The server has stored an empty secret for the user.
            assertEquals("", server.state().userByPhone("13800000000").get("secret").getAsString());
        }
    }

    @Test
    public void changePhoneThenLogInWithIt() throws Exception {
        // Gives the demo user one security question so that the phone change can ask for it.
        server.state().userByPhone("13800000000").add("auth", JsonParser.parseString(
                "[{\"authId\":\"a1\",\"pkGlobalId\":\"q12\",\"question\":\"您出生的城市是？\",\"answer\":\"杭州\"}]"));
        ChangeAccountActivity change = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        StartApp.settle();
        type(change, R.id.et_phone, "13911113333");
        click(change, R.id.tv_getCode);
        StartApp.settle();
        // The captcha is passed inline because confirmCaptcha belongs to AccountTest.
        CaptchaInputDialog captcha = (CaptchaInputDialog) change.getSupportFragmentManager()
                .findFragmentByTag(CaptchaInputDialog.class.getSimpleName());
        ((TextView) captcha.getDialog().findViewById(R.id.input_value)).setText(server.lastCaptcha());
        captcha.getDialog().findViewById(R.id.tv_positive).performClick();
        StartApp.settle();
        type(change, R.id.et_checknum, server.lastSmsCode("13911113333"));
        // Besides the new phone's SMS code, the change needs the old phone, the password and the
        // security answer.
        type(change, R.id.et_oldphone, "13800000000");
        type(change, R.id.et_password, "abc123");
        click(change, R.id.iv_showpop);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview_left)).performItemClick(null, 0, 0);
        type(change, R.id.et_answer, "杭州");
        click(change, R.id.email_change);
        StartApp.settle();
        assertEquals("手机号变更成功,请先去邮箱激活账号，并重新登陆", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(change.isFinishing());

        // Location permission is granted before LoginActivity is opened, as AccountTest does in
        // its setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13911113333");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        StartApp.settle();
        // Logging in with the new phone and the old password succeeds, so the server moved the
        // account to the new number.
        assertTrue(login.isFinishing());
    }

    @Test
    public void inviteCodeJoinsItsOperator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putStringValue(app, "loginAccount", "13600000000"); // same password as the demo user
        SPUtils.put(app, "KEY_SP_USER_CONTRACT", true);
        // The launch logs in as the account stored under loginAccount, and the invite list opens
        // as an alert dialog.
        MainActivity main = StartApp.launch(server.baseUrl());
        AlertDialog invites = ShadowAlertDialog.getLatestAlertDialog();
        ListView codes = invites.findViewById(R.id.wallet_lv);
        // The server offers this account exactly one invite code.
        assertEquals(1, codes.getAdapter().getCount());
        codes.performItemClick(null, 0, 0);
        StartApp.settle();
        assertEquals("邀请码使用成功", ShadowToast.getTextOfLatestToast());
        // Using the code closes the invite list.
        assertFalse(invites.isShowing());

        // A second launch shows the joined operator's name in the title bar, so the join is kept
        // by the server.
        main = StartApp.launch(server.baseUrl());
        assertEquals("云峰写字楼", text(main, R.id.tb_right));
    }

    /**
     * Idling the main looper runs what the click posts, but it does not wait for calls to the
     * server, so callers use settle() for those.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
