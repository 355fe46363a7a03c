package com.rentezo.peakecloud.host;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.bean.App;
import com.rentezo.peakecloud.home.MainActivity;
import com.rentezo.peakecloud.home.fragmet.HomeFragment;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.view.DragGrid;
import com.rentezo.standin.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, points the app at it through its own
 * server setting and its parking websocket setting, lets Robolectric create AppApplication, runs the
 * services it starts, launches the manifest's launcher activity as a host does, follows it to the
 * main screen and prints what that screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static ActivityController<MainActivity> mainScreen;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // The parking fee's websocket address (used when the developer screen's connection type is WebSocket).
            SPUtils.putStringValue(RuntimeEnvironment.getApplication(), "KEY_WS_URL", server.wsUrl());
            MainActivity main = launch(server.baseUrl());
            System.out.println("Main screen (" + main.getClass().getSimpleName() + ")");
            String operator = text(main, R.id.tb_right);
            System.out.println("  title: " + text(main, R.id.tb_title) + "  operator: " + (operator.isEmpty() ? "(none)" : operator));
            System.out.println("  tabs: " + text(main, R.id.tv_tab_home) + selected(main, R.id.tv_tab_home) + ", "
                    + text(main, R.id.tv_tab_mine) + selected(main, R.id.tv_tab_mine) + ", "
                    + text(main, R.id.tv_tab_help) + selected(main, R.id.tv_tab_help));
            System.out.println("  home grid: " + String.join(", ", gridNames(main)));
        } finally {
            server.stop();
        }
    }

    /**
     * Launches the manifest's launcher activity against the server at baseUrl, with the user
     * allowing every permission asked, and returns the main screen it leads to once the app has
     * settled.
     */
    public static MainActivity launch(String baseUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceVector.getInstance().setCustomHost(app, baseUrl);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Runs the services the application started, as the system would.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(IntentService.class), service).create().handleIntent().destroy();
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return mainScreen.get();
    }

    /**
     * Brings the main screen back to the front, as when the user comes back to it from another
     * screen.
     */
    public static void backToMain() throws InterruptedException {
        mainScreen.pause().resume();
        settle();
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

    /**
     * The names of the tiles the home grid shows, in order.
     */
    public static List<String> gridNames(MainActivity main) {
        DragGrid grid = main.findViewById(R.id.mGridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((App) grid.getAdapter().getItem(i)).getAppName());
        }
        return names;
    }

    private static String text(MainActivity main, int id) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        TextView view = home.getView().findViewById(id);
        return view == null ? main.<TextView>findViewById(id).getText().toString() : view.getText().toString();
    }

    private static String selected(MainActivity main, int id) {
        return main.findViewById(id).isSelected() ? " (selected)" : "";
    }
}
