/*
 * Hosts an in-app browser screen whose page and title are chosen by a type code passed through the
 * launching intent. goToBrowser packs the type, URL and optional title into the intent. On startup
 * the type picks where the URL comes from, the session cookie from the OkHttp store is copied into
 * the WebView's cookie manager, and the page is loaded. While browsing, the view client watches
 * navigations for login results and session errors, and either leaves the screen or sends the user
 * to the native login. The chrome client swaps the WebView for a full-screen video view and back.
 */
package com.rentezo.peakecloud.home;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.CommonUtils;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.peakecloud.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Cookie;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;

public class WebviewActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    private WebView mWebView;
    private String url;

    /**
     * Type codes carried in the extra_type extra; a value matching none of them leaves url unset
     * in initBaseData.
     */
    public static final int BROWSER_TYPE_ABOUT = 0x00;
    public static final int BROWSER_TYPE_FIND_CAR = 0x01;
    public static final int BROWSER_TYPE_QUERY = 0x02;
    public static final int BROWSER_TYPE_BANNER = 0x03;
    private MyWebChromeClient myWebChromeClient;
    int mType;

    /**
     * Launches the browser with the given type. A banner with an empty URL is dropped silently, so
     * nothing opens, while other types start even with an empty URL because their URL is resolved
     * later from the type. The title extra is put only when non-empty; otherwise the screen keeps
     * its default or per-type title.
     */
    public static void goToBrowser(Context mContext, int type, String url, String title) {
        if (type == BROWSER_TYPE_BANNER) {
            if (StringUtils.isEmpty(url)) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_url", url);
        if (StringUtils.isNotEmpty(title))
            intent.putExtra("extra_title", title);
        intent.setClass(mContext, WebviewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.module_home_web_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // mType is assigned only here, so initBaseData's switch depends on this method running
        // first; if it has not run, mType keeps 0 and the about branch is taken. The query type
        // turns immersion off because that branch hides the toolbar and sets its own status-bar
        // colour.
        mType = getIntent().getExtras().getInt("extra_type");
        if ( mType != BROWSER_TYPE_QUERY ){
            return super.isImmersionBarEnabled();
        }
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the toolbar under the status bar and enables the keyboard adjustment, so page
        // inputs can stay visible above the soft keyboard.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        // This progress is hidden by the view client's onPageFinished or onReceivedError.
        showProgress(getResources().getString(R.string.is_loadding_web));
        Bundle extras = getIntent().getExtras();
        initBaseData(extras);
        initBrowserView();
    }

    private void initBaseData(Bundle extras) {
        String mTitle = extras.getString("extra_title");
        // A given title always wins because it is applied after the switch. For example, type 0
        // with title extra "Help" first sets the about title, and the check below then replaces it
        // with "Help".
        switch (mType) {
            case BROWSER_TYPE_ABOUT:
                url = BaseUrlManager.getInstance().getAppAboutUrl();
                tbTitle.setText(R.string.module_mine_about_page_title);
                break;
            case BROWSER_TYPE_FIND_CAR:
                break;
            case BROWSER_TYPE_QUERY:
                // The query page is keyed by the operator id held in memory, whereas the
                // login-success redirect in the view client reads the id from shared preferences.
                url=BaseUrlManager.getInstance().getSearchUrl("operatorId",MemoryManager.INSTANCE.getOperatorId());
                StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color), 0);
                toolbar.setVisibility(View.GONE);
                break;
            case BROWSER_TYPE_BANNER:
                // Only the banner type uses the caller's URL; the find-car type leaves url null.
                url = extras.getString("extra_url");
                break;
        }
        if (StringUtils.isNotEmpty(mTitle)) {
            tbTitle.setText(mTitle);
        }
        // The left toolbar area closes the screen directly and skips the page history, unlike the
        // back key.
        leftIcon.setOnClickListener(view -> finish());
    }

    private void initBrowserView() {
        mWebView = findViewById(R.id.mine_webview);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置插件支持
        // The JS bridge that exposes onWebCallNativeMethod is added only for pages bundled in the
        // app's assets, so remotely loaded pages cannot call it.
        if (url != null && url.startsWith("file:///android_asset/"))
            mWebView.addJavascriptInterface(this, "android");    //本类对象映射到js的android对象, 只给应用自带的页面
        mWebView.requestFocusFromTouch();
        mWebView.setSaveEnabled(false);
        mWebView.setFocusable(true);
        myWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(myWebChromeClient);
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);//webview 不支持缩放
        webSettings.setBuiltInZoomControls(true);//webview支持缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String ua = webSettings.getUserAgentString();//获取原UA
        // Pages see the stock user agent with this marker appended directly after it, with no
        // space in between.
        webSettings.setUserAgentString(ua + "elnevo_android");
        // Cookies are copied before loadUrl so that the very first request already carries the
        // session.
        synCookies(BaseUrlManager.getInstance().getBaseUrl());
        mWebView.loadUrl(url);
    }

    /**
     * 安卓和h5界面传递参数
     */
    @JavascriptInterface
    public void onWebCallNativeMethod(String tag) {
        // Only the user_privacy tag has an effect: it records the contract as accepted and closes
        // the screen. Any other tag is ignored.
        if ("user_privacy".equals(tag)) {
            SPUtils.put(this, "KEY_SP_USER_CONTRACT", true);
            finish();
        }
    }

    /**
     * 和webview共享cookie
     */
    private void synCookies(String url) {
        // Only the first cookie in the OkHttp store is used, and only its value, which is sent as
        // sid with a fixed path whatever that cookie's own name is. An empty store returns early
        // and leaves the WebView's cookies untouched.
        List<Cookie> cookies = OkHttpUtils.getInstance().getCookieStore().getCookies();
        if (cookies == null || cookies.size() == 0) {
            return;
        }
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the new sid is set, so no stale session id remains
        // next to it.
        cookieManager.removeSessionCookie();// 移除
        String value = cookies.get(0).value();
        String cookieString = "sid=" + value +
                "; path=/ElnevoCloud";
        // The cookie is bound to the base URL, so it reaches the loaded page only when that page
        // shares the host and falls under the path.
        cookieManager.setCookie(url, cookieString);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing and resuming the WebView together with the activity stops page processing, such
        // as animations, while the screen is hidden.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) removes the disk cache files as well as the memory cache.
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history and shows a progress that the next onPageFinished
        // hides. With no history it finishes the activity and still passes the key on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                showProgress("");
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        private String login_url;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.d("网页：" + url);
            // Reaching the index page closes the screen but does not return, so the later checks
            // still run and a false result lets the WebView carry on loading.
            if (url.contains("ElnevoCloud/mobile/toIndex")) {
                finish();
            }
            // After a web login the page is replaced with the search page for the operator id
            // saved in preferences; returning true cancels the original navigation.
            if (url.contains("/ElnevoCloud/mobile/member/loginSuccess")) {  //登陆成功
                String operateId = SharedPreferencesUtils.getString(WebviewActivity.this, "operateId");
                String url1 = BaseUrlManager.getInstance().getSearchUrl("operatorId", operateId);
                mWebView.loadUrl(url1);
                return true;
            }
            // Each session error code opens the native login with that code as the errorCode extra
            // and then closes this screen; the three branches differ only in the code.
            if (url.contains("/ElnevoCloud/mobile/member/login?errorCode=-998")) {
                CommonUtils.startActivity(WebviewActivity.this, LoginActivity.class, "errorCode", -998);
                finish();
                return true;
            }
            if (url.contains("/ElnevoCloud/mobile/member/login?errorCode=-997")) {
                CommonUtils.startActivity(WebviewActivity.this, LoginActivity.class, "errorCode", -997);
                finish();
                return true;
            }
            if (url.contains("/ElnevoCloud/mobile/member/login?errorCode=-996")) {
                CommonUtils.startActivity(WebviewActivity.this, LoginActivity.class, "errorCode", -996);
                finish();
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            if (!mWebView.getSettings().getLoadsImagesAutomatically())
                mWebView.getSettings().setLoadsImagesAutomatically(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The spinner is hidden on failure too, so a failed load does not leave it on screen.
            hideProgress();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any resource whose URL contains the fixed address stops the current load and opens
            // that URL outside the app through an ACTION_VIEW intent started from the WebView's
            // own context.
            if (url.contains("http://www.baidu.com") && view != null) {
                view.stopLoading();
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * Plays HTML5 video full screen by swapping the WebView for the view the page supplies, within
     * the same parent; myView and myCallback hold that state between show and hide.
     */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private View myView = null;
        private CustomViewCallback myCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            showToast("html5视频播放");

            // If a callback is already held, this call only tells the old view to hide and clears
            // the callback, without showing the new view. myView stays set, so onHideCustomView
            // can still restore the WebView.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            // The WebView is removed and the full-screen view added to the same parent, so it
            // takes over the WebView's layout slot.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
            myWebChromeClient = this;
        }

        @Override
        public void onHideCustomView() {
            if (myView != null) {

                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                // Restores by removing the video view from its parent and re-adding the WebView
                // there; addView appends it at the end of the parent, not necessarily at its old
                // position.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mWebView);
                myView = null;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        /**
         * Returning false reports the error as unhandled, which makes MediaPlayer call
         * onCompletion, and onCompletion does nothing.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

    }
}
