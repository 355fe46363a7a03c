/*
 * Hosts a WebView that loads a help page the first time the fragment is lazily shown, and covers
 * it with a modal loading dialog until the page finishes or fails. initView must run before
 * onLazyLoad, because it binds the views and installs the two clients that later hide the dialog
 * and drive the thin progress bar. MyWebViewClient keeps navigation inside the WebView and
 * dismisses the dialog. MyWebChromeClient reports load progress and swaps the WebView out of its
 * parent for full-screen custom views, then puts it back.
 */
package com.rentezo.peakecloud.other.browser.view

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.base.BaseFragment
import com.rentezo.peakecloud.R
import com.rentezo.peakecloud.api.BaseUrlManager

import com.gyf.immersionbar.ImmersionBar

class BrowserFragment : BaseFragment() {

    lateinit var mWebView: WebView
    lateinit var myWebChromeClient: MyWebChromeClient
    /**
     * Set only by showProgress, which onLazyLoad calls before loading, so the dialog exists by the
     * time page callbacks call hideProgress.
     */
    lateinit var mProgressDialog: ProgressDialog
    lateinit var mProgressBar: ProgressBar
    lateinit var toolbar: ViewGroup

    companion object {
        @JvmStatic
        fun newInstance(): BrowserFragment {
            return BrowserFragment()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.module_home_fragment_help_layout
    }

    override fun initView() {
        super.initView()

        this.toolbar = mRootView.findViewById(R.id.toolbar)
        mProgressBar = mRootView.findViewById(R.id.progress_bar)
        mWebView = mRootView.findViewById(R.id.mine_webview)
        mWebView.settings.javaScriptEnabled = true

        mWebView.settings.pluginState = WebSettings.PluginState.ON
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.requestFocusFromTouch()
        // Each load is fetched from the network instead of being served from the WebView cache.
        mWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebView.isSaveEnabled = false
        mWebView.isFocusable = true

        myWebChromeClient = MyWebChromeClient()
        mWebView.webChromeClient = myWebChromeClient
        mWebView.webViewClient = MyWebViewClient()

        val webSettings = mWebView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        val ua = webSettings.userAgentString
        // The suffix is appended with no separator, so requests carry the stock agent string
        // immediately followed by it.
        webSettings.userAgentString = ua + "elnevo_android"


    }

    override fun onLazyLoad() {
        super.onLazyLoad()

        // The dialog is shown before loadUrl so that onPageFinished or onReceivedError has a
        // dialog to dismiss.
        showProgress(true, resources.getString(R.string.is_loadding_help_info))
        mWebView.loadUrl(BaseUrlManager.getInstance().helpUrl)
    }


    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.setTitleBar(this, toolbar)
    }

    fun showProgress(flag: Boolean, message: String) {
        val metric = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metric)
        val width = metric.widthPixels
        val height = metric.heightPixels
        // The stock title and message are replaced at once by the custom content view set below;
        // only the passed message ends up shown.
        mProgressDialog = ProgressDialog.show(activity, "温馨提示", "努力加载中......")
        val view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_style_progress, null)
        mProgressDialog.setContentView(view)
        val dialogWindow = mProgressDialog.window!!
        // For example, a 1080x1920 screen gives a dialog of 648 by 192 pixels.
        dialogWindow.setLayout(width * 3 / 5, height * 1 / 10)
        val loadingImageView = view.findViewById<ImageView>(R.id.loadingImageView)
        loadingImageView.visibility = View.VISIBLE
        // This cast requires the image's background in the layout to be an AnimationDrawable,
        // otherwise it throws ClassCastException.
        val animationDrawable = loadingImageView.background as AnimationDrawable
        animationDrawable.start()
        val tip = view.findViewById<TextView>(R.id.alert_dialog_tishi_info)
        tip.text = message
        // Because the dialog is not cancelable, hideProgress is the only way to close it.
        mProgressDialog.setCancelable(false)
    }

    fun hideProgress() {
        // The isShowing check makes repeated calls harmless, for example an error followed by the
        // finished callback.
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning false lets the WebView load every link itself.
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgress()
            // This turns automatic image loading back on if it was switched off before the page
            // finished.
            if (!mWebView.settings.loadsImagesAutomatically) {
                mWebView.settings.loadsImagesAutomatically = true
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            hideProgress()
        }

        override fun onLoadResource(view: WebView, url: String) {
            // Hand matching resources off to an external viewer instead of loading them here
            if (url.indexOf("http://www.baidu.com") != -1) {
                // The match is a plain substring test, so the URL text anywhere in a resource URL
                // triggers it. The current load is stopped before the outside viewer starts.
                view.stopLoading()
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }


    inner class MyWebChromeClient : WebChromeClient(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private var myCallback: WebChromeClient.CustomViewCallback? = null
        private var myView: View? = null

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar hides, and any lower value shows it again. For example, 40 makes it
            // visible with progress 40, so a later navigation brings the bar back.
            if (newProgress == 100) {
                mProgressBar.visibility = View.GONE
            } else {
                if (View.GONE == mProgressBar.visibility) {
                    mProgressBar.visibility = View.VISIBLE
                }
                mProgressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            super.onShowCustomView(view, callback)
            // A held callback means a custom view is already up. That callback is told its view is
            // hidden, and the new view is not swapped in.
            if (this.myCallback != null) {
                this.myCallback!!.onCustomViewHidden()
                this.myCallback = null
                return
            }
            // The custom view takes the WebView's place in the same parent. onHideCustomView
            // reverses this through the parent of myView.
            val parent = mWebView.parent as ViewGroup
            parent.removeView(this@BrowserFragment.mWebView)
            parent.addView(view)
            this.myView = view
            this.myCallback = callback
            myWebChromeClient = this
        }

        override fun onHideCustomView() {
            // This only acts when a view was swapped in. The callback is notified before the
            // WebView is restored.
            if (this.myView != null) {
                if (this.myCallback != null) {
                    this.myCallback!!.onCustomViewHidden()
                    this.myCallback = null
                }
                val parent = this.myView!!.parent as ViewGroup
                parent.removeView(this.myView)
                parent.addView(mWebView)
                this.myView = null
            }
        }

        override fun onCompletion(mp: MediaPlayer) {}

        /**
         * Returning false reports the media error as not handled.
         */
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }
    }
}
