package com.rentezo.peakecloud;

import android.app.Application;

import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.home.fragmet.mvp.HomeFragmentContract;
import com.rentezo.peakecloud.home.fragmet.mvp.HomeModelImpl;
import com.rentezo.peakecloud.login.LoginTask;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static com.rentezo.peakecloud.host.StartApp.settle;

/**
 * Test support: the stand-in server with the demo user logged in by the app's own auto-login
 * (the stored account that SplashActivity hands to LoginTask) and the user's system card chosen.
 * A test class that extends it has them for each of its tests.
 */
public abstract class SignedIn {

    protected StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        rememberDemoUser();
        LoginTask.getInstance().doLoginTask();
        settle();
        // The user's system card, chosen as the home screen does once logged in.
        homeModel().getSystemCard(app, null);
        settle();
        return server;
    }

    /**
     * Saves the demo user's account as LoginActivity saves it, so that the app logs in on its own.
     */
    public static void rememberDemoUser() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putStringValue(app, "loginAccount", "13800000000");
        SPUtils.putStringValue(app, "loginPassword", CommonUtilsOld.EncryptMD5("abc123"));
        SPUtils.putLongValue(app, "login_date", System.currentTimeMillis());
    }

    /**
     * The home screen's model, for loading what the home screen caches; its answers to the
     * screen are dropped.
     */
    public static HomeModelImpl homeModel() {
        return new HomeModelImpl((HomeFragmentContract.Presenter) Proxy.newProxyInstance(SignedIn.class.getClassLoader(),
                new Class<?>[]{HomeFragmentContract.Presenter.class}, (p, m, a) -> null));
    }
}
