/*
 * Drives the sign-up, login, password reset and email change screens of the app as a user would,
 * against a StandInServer started for each test. Views are filled and clicked directly. After any
 * click that reaches the server, StartApp.settle() is called, and then the test checks the toast,
 * whether the screen is finishing, the MemoryManager login state, and the server's recorded users,
 * captchas and SMS codes. setUp must run before any screen is built, because it points
 * ServiceVector at the server's baseUrl and clears the login flag left by an earlier test. The
 * private helpers fill a form, pass the captcha dialog, or log in, and the tests chain them.
 */
package com.rentezo.peakecloud.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnevo.dialog.input.CaptchaInputDialog;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.standin.StandInServer;

import org.dramenia.MemoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so each test gets its own
     * instance.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // MemoryManager is a singleton reached through getInstance(), so its login flag would
        // otherwise carry over from the previous test.
        MemoryManager.getInstance().setLoginState(false);
        app = RuntimeEnvironment.getApplication();
        // Sends every app call to this test's server instead of the app's configured host.
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        ActivityController<RegistActivity> screen = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = screen.get();
        // This is the agreement box: badFormsAreStoppedWithTheirMessageBeforeAnyCall shows that
        // signing up is refused until it is clicked.
        regist.findViewById(R.id.iv_check).performClick();
        type(regist, R.id.et_phone, "13911112222");
        // Asking for a code opens the captcha dialog, and the server records a captcha in
        // lastCaptcha.
        regist.findViewById(R.id.tv_getCode).performClick();
        StartApp.settle();
        regist = screen.recreate().get(); // turned while the captcha is shown: the dialog comes back with its phone
        // The agreement box is clicked again on the recreated screen, before the form is
        // submitted.
        regist.findViewById(R.id.iv_check).performClick();
        StartApp.settle();
        // A wrong captcha keeps the dialog open and shows the tip text. The dialog is returned so
        // that its tip can be read.
        CaptchaInputDialog dialog = confirmCaptcha(regist, "0000");
        assertEquals("图形验证码错误", ((TextView) dialog.getDialog().findViewById(R.id.tip)).getText().toString());
        // The text the server actually issued is accepted, and the SMS code is sent.
        confirmCaptcha(regist, server.lastCaptcha());
        assertEquals("已发送验证码,请注意查收", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_nickname, "小王");
        type(regist, R.id.et_password, "abc12345");
        type(regist, R.id.et_password2, "abc12345");
        // Reads back the code the server logged for this phone, as a user would read it from the
        // SMS.
        type(regist, R.id.et_checknum, server.lastSmsCode("13911112222"));
        regist.findViewById(R.id.tv_sign).performClick();
        StartApp.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A successful sign-up closes the screen.
        assertTrue(regist.isFinishing());

        LoginActivity login = logIn("13911112222", "abc12345");
        assertTrue(login.isFinishing());
        assertTrue(MemoryManager.getInstance().isLogin());
        // The phone is stored masked, keeping its first 3 and last 4 digits, so 13911112222
        // becomes 139****2222.
        assertEquals("139****2222", MemoryManager.getInstance().getPhone());
        // kept for the auto-login as the server takes it, not in plain text, and not put back in the form
        assertEquals(CommonUtilsOld.EncryptMD5("abc12345"), SPUtils.getStringValue(app, "loginPassword"));
        assertEquals("", ((TextView) Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsChangedThenOnlyTheNewOneLogsIn() throws Exception {
        // The "change" extra set to "forget" opens the reset screen in forgotten-password mode,
        // which asks for an SMS code instead of the old password.
        Intent forget = new Intent(app, ResetPassWordActivity.class).putExtra("change", "forget");
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, forget).setup().get();
        type(reset, R.id.et_checknum, smsCode(reset, "13800000000"));
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_password2, "new456");
        reset.findViewById(R.id.tv_sign).performClick();
        StartApp.settle();
        assertEquals("密码修改成功,请重新登陆", ShadowToast.getTextOfLatestToast());
        // After a successful reset the screen starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // logIn returns the screen. It is still open after the old demo password abc123 is
        // refused, and it finishes only with the new password.
        assertFalse(logIn("13800000000", "abc123").isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn("13800000000", "new456").isFinishing());
    }

    @Test
    public void badFormsAreStoppedWithTheirMessageBeforeAnyCall() throws Exception {
        logIn("", "abc123");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Object[][] steps = {
                {R.id.et_email, "a@b", "请阅读并同意《用户协议与隐私政策》"},
                {R.id.iv_check, null, "邮箱格式不正确"},
                {R.id.et_email, "a@b.cn", "请输入昵称"},
                {R.id.et_nickname, "王!", "昵称仅支持中文、数字和字母"},
                {R.id.et_nickname, "小王", "请输入手机号"},
                {R.id.et_phone, "13911112222", "请输入密码"},
                {R.id.et_password, "abcdefg", "密码必须由字母和数字组成"},
                {R.id.et_password, "abc12", "密码长度为6-16位"},
                {R.id.et_password, "abc123", "请再次输入密码"},
                {R.id.et_password2, "abc124", "两次输入的密码不一致"},
                {R.id.et_password2, "abc123", "请输入验证码"},
        };
        for (Object[] step : steps) {
            // A null text means the step clicks the view (the agreement box) instead of typing
            // into it.
            if (step[1] == null) {
                regist.findViewById((int) step[0]).performClick();
            } else {
                type(regist, (int) step[0], (String) step[1]);
            }
            regist.findViewById(R.id.tv_sign).performClick();
            // Only the main looper is idled here, not settled: these messages must come from
            // checks on the device, with no call made.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // A phone number that is too short is refused by "get code" before any captcha is asked
        // for.
        type(regist, R.id.et_phone, "123");
        regist.findViewById(R.id.tv_getCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // The server has no such user and has issued no captcha, so none of the bad forms above
        // reached it.
        assertNull(server.state().userByPhone("13911112222"));
        assertNull(server.lastCaptcha());
    }

    @Test
    public void autoLoginAtStartThenADroppedSessionIsRenewedAndTheCallReplayedThenALoginElsewhereLogsOut() throws Exception {
        // Stores the demo user's credentials so that launching the app logs in automatically.
        SignedIn.rememberDemoUser();
        StartApp.launch(server.baseUrl());
        assertTrue(MemoryManager.getInstance().isLogin());
        // the server's version is not newer (52): no update is offered
        assertNull(updateDialog());

        // Coming back to the main screen asks for the invite codes (at most every 3 s) and the systems at once;
        // the server holds both until they have arrived, so they are refused together and share one renewal.
        for (int round = 0; round < 2; round++) {
            // Waits just over the 3 s limit, so coming back to the main screen asks for the invite
            // codes again in every round.
            Thread.sleep(3100);
            // Expiring the sessions makes the next calls from the app get refused.
            server.expireSessions("13800000000");
            // The login count before this round. A single renewal raises it by exactly one.
            int logins = server.logins("13800000000");
            CountDownLatch held = new CountDownLatch(1);
            // This thread holds the server's monitor for 500 ms, and await() waits until it has
            // taken it. backToMain then fires both calls while the server is blocked, so they are
            // refused together.
            new Thread(() -> {
                synchronized (server) {
                    held.countDown();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                        // the calls are answered now
                    }
                }
            }).start();
            held.await();
            StartApp.backToMain();
            assertEquals(logins + 1, server.logins("13800000000"));
            assertTrue(MemoryManager.getInstance().isLogin());
            // No activity was started, so the app did not fall back to the login screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        // The session is expired again, so the email change below is first refused. It can only
        // succeed after the renewal replays it.
        server.expireSessions("13800000000");

        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        type(change, R.id.et_checknum, smsCode(change, "13800000000"));
        type(change, R.id.et_email, "new@mail.cn");
        change.findViewById(R.id.tv_sign).performClick();
        StartApp.settle();
        assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The server's copy of the user holds the new email, which proves that the replayed call
        // really reached the server.
        assertEquals("new@mail.cn", server.state().userByPhone("13800000000").get("email").getAsString());

        // the same account logs in on another device
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/ElnevoCloud/api/user/login")
                .post(new FormBody.Builder().add("params", "{\"phone\":\"13800000000\",\"password\":\""
                        + CommonUtilsOld.EncryptMD5("abc123") + "\"}").build()).build()).execute().close();
        // This second form is sent with the session replaced by the login elsewhere, so the code
        // "1" is never checked. The refusal logs the app out.
        change = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        type(change, R.id.et_phone, "13800000000");
        type(change, R.id.et_checknum, "1");
        type(change, R.id.et_email, "other@mail.cn");
        change.findViewById(R.id.tv_sign).performClick();
        StartApp.settle();
        assertFalse(MemoryManager.getInstance().isLogin());
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is opened with the errorCode extra set to -996.
        assertEquals(-996, toLogin.getIntExtra("errorCode", 0));
    }

    /**
     * Returns the login screen so the caller can tell the outcome: a finishing screen means the
     * login succeeded, and an open one means it was refused.
     */
    private LoginActivity logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        StartApp.settle();
        return login;
    }

    /** Asks for an SMS code as a user does (phone, "get code", the captcha's text) and reads it off the stand-in's log. */
    private String smsCode(FragmentActivity screen, String phone) throws Exception {
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_getCode).performClick();
        StartApp.settle();
        confirmCaptcha(screen, server.lastCaptcha());
        return server.lastSmsCode(phone);
    }

    /** Types the text read off the captcha picture (lastCaptcha) into the open dialog and confirms it. */
    private static CaptchaInputDialog confirmCaptcha(FragmentActivity screen, String text) throws Exception {
        // The dialog is looked up by its simple class name used as the tag, so the screen must
        // show it under that tag.
        CaptchaInputDialog dialog = (CaptchaInputDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(CaptchaInputDialog.class.getSimpleName());
        ((TextView) dialog.getDialog().findViewById(R.id.input_value)).setText(text);
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        StartApp.settle();
        return dialog;
    }

    /**
     * Scans every dialog shown so far for the update title and returns null if none was shown.
     */
    private static Dialog updateDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.title);
            if (title != null && title.getText().toString().equals("发现新版本，是否更新？")) return shown;
        }
        return null;
    }

    /**
     * Sets the text directly, without key events, which is enough for forms that read the field on
     * submit.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
