package com.rentezo.peakecloud.mine;

import android.app.Application;
import android.os.Looper;

import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.home.fragmet.mvp.HomeFragmentContract;
import com.rentezo.peakecloud.home.fragmet.mvp.HomeModelImpl;
import com.rentezo.peakecloud.login.LoginTask;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.standin.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server with the demo user logged in by the app's own auto-login
 * (the stored account that SplashActivity hands to LoginTask) and the user's system card chosen.
 */
public final class SignedIn {

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        SPUtils.putStringValue(app, "loginAccount", "13800000000");
        SPUtils.putStringValue(app, "loginPassword", "abc123");
        SPUtils.putLongValue(app, "login_date", System.currentTimeMillis());
        LoginTask.getInstance().doLoginTask();
        settle();
        // The user's system card, chosen as the home screen does once logged in.
        HomeFragmentContract.Presenter home = (HomeFragmentContract.Presenter) Proxy.newProxyInstance(
                SignedIn.class.getClassLoader(), new Class<?>[]{HomeFragmentContract.Presenter.class}, (p, m, a) -> null);
        new HomeModelImpl(home).getSystemCard(app, null);
        settle();
        return server;
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to do.
     */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(25);
        }
    }
}
