/*
 * Runs the app's one-time startup of third-party SDKs in a fixed order: crash handler, base URL,
 * HTTP client, push, then analytics. The HTTP client shares one in-memory cookie store, kept in
 * the companion object. That store is lateinit and unset until initNetSdk runs. Every request
 * passes through LoginFilter. Body logging is attached only when a debug switch is on, using
 * interceptors built by getHttpLoggingInterceptor.
 */
package org.dramenia

import android.content.Context
import android.util.Log

import com.rentezo.callback.LoginFilter
import com.rentezo.peakecloud.api.ServiceVector
import com.rentezo.peakecloud.utils.CrashHandler
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.cookie.CookieJarImpl
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore

import java.lang.reflect.Field

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class MainManager {

    companion object {
        // 单例
        @JvmStatic
        var instance = MainManager()
        lateinit var mCookieStore:MemoryCookieStore


    }

    /**
     * 初始化第三方SDK
     */
    fun initThridSdk(mContext: Context, debug: Boolean){
        // 初始化崩溃捕获
        CrashHandler.getInstance().init(mContext)
        ServiceVector.getInstance().initBaseUrl(mContext)
        initNetSdk(mContext, debug)
        ThridPushManager.instance.init(mContext, debug)
        initUMSdk(mContext, debug)
    }

    /**
     * 初始化网络SDK
     */
    fun initNetSdk(mContext: Context, debug: Boolean){
        // Each call makes a fresh store and replaces the companion reference, so cookies held by
        // an earlier store are no longer reachable through it. Cookies live only in memory and are
        // lost when the process ends.
        mCookieStore = MemoryCookieStore()
        val cookieJar = CookieJarImpl(mCookieStore)

        val builder = OkHttpClient.Builder()
        builder.cookieJar(cookieJar)
        // LoginFilter is an application interceptor, so it runs once per call before redirects and
        // retries, unlike the network interceptors added below.
        builder.addInterceptor(LoginFilter())

        // Either the stored debug model or the caller's flag turns on logging. Each check that is
        // true attaches its own interceptor.
        if (ServiceVector.getInstance().getDebugModel(mContext)) {
            // debug输出日志
            builder.addNetworkInterceptor(getHttpLoggingInterceptor())
        }
        if (debug) {
            // debug输出日志
            builder.addNetworkInterceptor(getHttpLoggingInterceptor())
        }
        // 初始化OkHttpUtils
        OkHttpUtils.initOkHttpSdk(builder.build())

    }

    /**
     * 初始化UMSdk
     */
    fun initUMSdk(mContext: Context, debug: Boolean){
        // SDK logging follows the debug flag, and AppApplication passes false.
        UMConfigure.setLogEnabled(debug)
        try {
            var aClass:Class<*> = Class.forName("com.umeng.commonsdk.UMConfigure")
            var fs:Array<Field>  = aClass.declaredFields
            for (f in fs){
                var name = f.name
                var type = f.type
                Log.e("xxxxxx", "ff=" + name + "   "+type.name);
            }

        } catch (e:ClassNotFoundException) {
            e.printStackTrace()
        }

        UMConfigure.init(mContext, 1, "")

        /**
         * 设置session间隔
         */
        MobclickAgent.setSessionContinueMillis(30 * 1000L)

        /**
         * 设置页面采集模式
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }
    /**
     * 日志拦截器
     * @return
     */
    fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // Every message is written with Log.e under the same tag, whatever its content.
        val log = HttpLoggingInterceptor.Logger { message ->
            Log.e("RxRetrofit", "OKHTTP ====Message:$message")
        }
        //网络请求日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor(log)
        // BODY logs the headers and full bodies of both requests and responses.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return loggingInterceptor
    }
}
