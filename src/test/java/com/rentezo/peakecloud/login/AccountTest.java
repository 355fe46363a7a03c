package com.rentezo.peakecloud.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnevo.dialog.input.CaptchaInputDialog;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.standin.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.dramenia.MemoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.findViewById(R.id.iv_check).performClick();
        type(regist, R.id.et_phone, "13911112222");
        regist.findViewById(R.id.tv_getCode).performClick();
        settle();
        CaptchaInputDialog dialog = confirmCaptcha(regist, "0000");
        assertEquals("图形验证码错误", ((TextView) dialog.getDialog().findViewById(R.id.tip)).getText().toString());
        confirmCaptcha(regist, server.lastCaptcha());
        assertEquals("已发送验证码,请注意查收", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_nickname, "小王");
        type(regist, R.id.et_password, "abc12345");
        type(regist, R.id.et_password2, "abc12345");
        type(regist, R.id.et_checknum, server.lastSmsCode("13911112222"));
        regist.findViewById(R.id.tv_sign).performClick();
        settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.isFinishing());

        LoginActivity login = logIn("13911112222", "abc12345");
        assertTrue(login.isFinishing());
        assertTrue(MemoryManager.getInstance().isLogin());
        assertEquals("139****2222", MemoryManager.getInstance().getPhone());
    }

    @Test
    public void forgottenPasswordIsChangedThenOnlyTheNewOneLogsIn() throws Exception {
        Intent forget = new Intent(app, ResetPassWordActivity.class).putExtra("change", "forget");
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, forget).setup().get();
        type(reset, R.id.et_phone, "13800000000");
        reset.findViewById(R.id.tv_getCode).performClick();
        settle();
        confirmCaptcha(reset, server.lastCaptcha());
        type(reset, R.id.et_checknum, server.lastSmsCode("13800000000"));
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_password2, "new456");
        reset.findViewById(R.id.tv_sign).performClick();
        settle();
        assertEquals("密码修改成功,请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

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
            if (step[1] == null) {
                regist.findViewById((int) step[0]).performClick();
            } else {
                type(regist, (int) step[0], (String) step[1]);
            }
            regist.findViewById(R.id.tv_sign).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        type(regist, R.id.et_phone, "123");
        regist.findViewById(R.id.tv_getCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().userByPhone("13911112222"));
        assertNull(server.lastCaptcha());
    }

    private LoginActivity logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Types the text read off the captcha picture (lastCaptcha) into the open dialog and confirms it. */
    private static CaptchaInputDialog confirmCaptcha(FragmentActivity screen, String text) throws Exception {
        CaptchaInputDialog dialog = (CaptchaInputDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(CaptchaInputDialog.class.getSimpleName());
        ((TextView) dialog.getDialog().findViewById(R.id.input_value)).setText(text);
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        settle();
        return dialog;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(25);
        }
    }
}
