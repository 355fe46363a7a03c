/*
 * Launches the whole app through StartApp against a new server for each test and checks the home
 * screen and what surrounds it. Covered are the system chosen at login, push alias and tags, the
 * banner, grid permissions, menu editing, web pages with their session and JavaScript hook, the
 * forced update, crash reports and host switching. setUp saves the demo user so the splash logs in
 * by itself. tearDown stops the server and drops AppManage's static menu database. home(), grid()
 * and tap() reach the HomeFragment by its class-name tag and click grid cells by position.
 */
package com.rentezo.peakecloud.home;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.bean.AppManage;
import com.rentezo.peakecloud.home.fragmet.HomeFragment;
import com.rentezo.peakecloud.home.fragmet.mvp.HomePresenterImpl;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.other.developer.DeveloperActivity;
import com.rentezo.peakecloud.passage.visitor.home.VisitorActivity;
import com.rentezo.peakecloud.utils.CrashHandler;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.view.DragGrid;
import com.rentezo.standin.StandInServer;

import org.dramenia.MemoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new server per test; tests change its state before launch to shape what the app receives.
     */
    private StandInServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Starting a server per test keeps one test's changes out of the next.
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Saved as LoginActivity saves them, so SplashActivity logs in on its own.
        SignedIn.rememberDemoUser();
    }

    @After
    public void tearDown() {
        server.stop();
        AppManage.appManage = null; // the menu database belongs to this test's application
    }

    private View home() {
        return main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
    }

    private DragGrid grid() {
        return home().findViewById(R.id.mGridView);
    }

    /**
     * Clicks the child view at position, passing the position as the id too; the children follow
     * the menu order.
     */
    private void tap(int position) {
        grid().performItemClick(grid().getChildAt(position), position, position);
    }

    @Test
    public void homeShowsTheSystemAndItsBannerAfterLogin() throws Exception {
        // With GPS switched off, returning to main must leave no location update listener
        // registered.
        LocationManager location = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main = StartApp.launch(server.baseUrl());
        StartApp.backToMain(); // the systems are asked again; no network listener is left behind
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        // The user's first system is chosen: its company name on the title, and its operator and
        // card number in MemoryManager.
        assertEquals("翠湖花园一卡通", ((TextView) home().findViewById(R.id.tb_right)).getText().toString());
        assertEquals("op1", MemoryManager.getInstance().getOperatorId());
        assertEquals("1A2B3C4D", MemoryManager.getInstance().getCardNum());
        // JPush gets the alias pk plus the virtual id, and tags that include pkc1001 and
        // pk1A2B3C4D.
        assertEquals("pk" + MemoryManager.getInstance().getVirtual_id(), JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().containsAll(Arrays.asList("pkc1001", "pk1A2B3C4D")));

        // The banner's ViewPager is the banner view's first child; its first page opens the about
        // page in WebviewActivity as a banner page.
        ViewPager banner = (ViewPager) ((ViewGroup) home().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.BROWSER_TYPE_BANNER, page.getIntExtra("extra_type", -1));
        assertEquals(server.baseUrl() + "/ElnevoCloud/mobile/other/aboutPike", page.getStringExtra("extra_url"));

        // Answers that arrive once the home tab is gone are dropped.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The presenter is taken from the fragment before the fragment is removed, then asked for
        // the system and menu again; the test passes if those late answers, including an empty
        // system list, are ignored without a crash.
        HomePresenterImpl presenter = ReflectionHelpers.getField(tab, "mPresenter");
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        presenter.getSystemCard(main, "op1");
        presenter.loadHomeMenuData(main, "op1");
        StartApp.settle();
        server.state().cards.clear(); // no system
        presenter.getSystemCard(main, "op1");
        StartApp.settle();
    }

    @Test
    public void aPermittedTileOpensItsScreenAndAForbiddenOneSaysSo() throws Exception {
        // Parking is removed from op1's functions before launch, so its tile is refused while 访客
        // stays allowed.
        for (JsonObject op : server.state().operators) {
            if ("op1".equals(op.get("operate_id").getAsString())) {
                op.getAsJsonArray("functions").remove(new com.google.gson.JsonPrimitive("parking"));
            }
        }
        main = StartApp.launch(server.baseUrl());
        tap(1); // 访客
        assertEquals(VisitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(3); // 停车
        assertEquals("您没有停车权限", ShadowToast.getTextOfLatestToast());
        // A refused tile starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Once logged out, even a permitted tile opens LoginActivity.
        MemoryManager.getInstance().setLoginState(false);
        tap(1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedMenuIsSavedAndShownOnTheGrid() throws Exception {
        main = StartApp.launch(server.baseUrl());
        // Drag 寻车 onto 门禁's cell; the grid lays out the new order, then "complete" saves it.
        View target = grid().getChildAt(0);
        // A long click on cell 6 puts the grid in edit mode with that cell picked up. The move and
        // the release land 5 px inside cell 0's bounds, read before the drag, and each settle lets
        // the grid lay out the new order.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(6), 6, 6);
        assertTrue(grid().isEditMode());
        long t = SystemClock.uptimeMillis();
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
        StartApp.settle();
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
        StartApp.settle();
        // In edit mode cell 9 ends editing; outside it, the same cell opens DIYMenuActivity.
        assertEquals("寻车", ((TextView) grid().getChildAt(0).findViewById(R.id.tvAppsName)).getText().toString());
        tap(9);
        assertFalse(grid().isEditMode());

        // 自定义: drop 访客, add 我的车辆 (before 更多).
        tap(9);
        DIYMenuActivity diy = Robolectric.buildActivity(DIYMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) diy.findViewById(R.id.cb_app2)).setChecked(false);
        ((CheckBox) diy.findViewById(R.id.cb_app10)).setChecked(true);
        // tb_right saves the checked choice and finishes the screen.
        diy.findViewById(R.id.tb_right).performClick();
        assertTrue(diy.isFinishing());

        // Back on main the grid is read again: the dragged order is kept, 访客 is gone and 我的车辆
        // stands before 更多, ten names in all.
        StartApp.backToMain();
        assertEquals(Arrays.asList("寻车", "门禁", "考勤", "停车", "消费", "充值", "查询", "关于", "我的车辆", "更多"), StartApp.gridNames(main));
    }

    @Test
    public void webPagesCarryTheSessionAndTheirHooks() throws Exception {
        main = StartApp.launch(server.baseUrl());
        // The agreement dialog opens the agreement from the assets; the page's "agree" closes it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_yes) != null) {
                dialog.findViewById(R.id.tv_yes).performClick();
                break;
            }
        }
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals("file:///android_asset/UserPrivacy.html", agreement.getStringExtra("extra_url"));
        // Opening the asset shows that it exists, since open throws when it does not.
        app.getAssets().open("UserPrivacy.html").close();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, agreement).setup().get();
        // The asset page gets the android JavaScript interface; its user_privacy call records
        // consent in SPUtils and finishes the page.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.mine_webview)).getJavascriptInterface("android") != null);
        web.onWebCallNativeMethod("user_privacy");
        assertTrue(SPUtils.getBooleanValue(app, "KEY_SP_USER_CONTRACT", false) && web.isFinishing());

        // The search URL carries the operator id.
        tap(7); // 查询: the operator's search page, with the session cookie
        web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.mine_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/ElnevoCloud/mobile/search/searchIndex?operatorId=op1", url);
        assertEquals(null, shadowOf(view).getJavascriptInterface("android")); // a server's page gets no bridge
        // The cookie that CookieManager holds for the URL is sent on a plain HTTP request, and a
        // page naming the demo card number shows the server accepts it; the \A delimiter makes
        // next() return the whole body.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (Scanner page = new Scanner(get.getInputStream(), StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            assertTrue(page.next().contains("卡号：1A2B3C4D"));
        }
        // A link to the login page with errorCode -997 is intercepted: LoginActivity gets the code
        // as an extra and the web page finishes.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/ElnevoCloud/mobile/member/login?errorCode=-997");
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(-997, login.getIntExtra("errorCode", 0));
        assertTrue(web.isFinishing());

        // The help tab shows a BrowserFragment loading BaseUrlManager's help URL.
        main.findViewById(R.id.ll_tab_help).performClick();
        StartApp.settle();
        WebView help = main.getSupportFragmentManager().findFragmentByTag(
                com.rentezo.peakecloud.other.browser.view.BrowserFragment.class.getName()).getView().findViewById(R.id.mine_webview);
        assertEquals(BaseUrlManager.getInstance().getHelpUrl(), shadowOf(help).getLastLoadedUrl());
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().recreate(); // restores the help tab
    }

    @Test
    public void aNewerVersionIsOfferedQueuedAndInstalled() throws Exception {
        // With ver_code 53 and is_forse 1 on the server, launch offers the update in a dialog that
        // the back key does not close, showing the server's tips text.
        server.state().version.addProperty("ver_code", 53);
        server.state().version.addProperty("is_forse", 1);
        main = StartApp.launch(server.baseUrl());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed(); // a forced update stays
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.alert_tips)).getText().toString());
        // On a device the public Download folder lies in external storage, which FileProvider serves;
        // FileProvider keeps the roots of its first use, and each test has its own storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Yes queues one DownloadManager request for the apk, and BaseApplication keeps its id.
        dialog.findViewById(R.id.tv_yes).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = com.application.BaseApplication.Companion.getInstance().getDownloadReference();
        assertEquals(server.baseUrl() + "/ElnevoCloud/download/PeakeCloud.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // The server serves the apk with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", new URL(server.baseUrl() + "/ElnevoCloud/download/PeakeCloud.apk").openConnection().getContentType());

        // The completion broadcast for that id makes the app start an ACTION_VIEW install intent
        // of the same type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StartApp.settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aKeptCrashReportIsSentAtTheNextStart() throws Exception {
        // Clearing the default handler first lets CrashHandler.init set up the handler that
        // receives the thread's uncaught exception, which leaves one report file under
        // files/crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(app);
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        File[] kept = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, kept.length);

        // The next launch uploads the kept report once and deletes its file.
        main = StartApp.launch(server.baseUrl());
        assertEquals(1, server.state().crashReports.size());
        assertFalse(kept[0].exists());
    }

    @Test
    public void theDeveloperScreenSwitchesTheServer() throws Exception {
        // The server's URL is saved as the custom host before the developer screen opens.
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        // The password is shown masked.
        assertEquals("PassWord :******", ((TextView) developer.findViewById(R.id.tv_two)).getText().toString());
        ViewGroup hosts = developer.findViewById(R.id.service_vector);
        // The second child of service_vector opens a popup of hosts: item 0 switches
        // BaseUrlManager to the first entry of getHostDisplay, and item 1 switches back to the
        // custom host.
        hosts.getChildAt(1).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals(ServiceVector.getInstance().getHostDisplay()[0], BaseUrlManager.getInstance().getBaseUrl());
        hosts.getChildAt(1).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals(server.baseUrl(), BaseUrlManager.getInstance().getBaseUrl());
    }
}
