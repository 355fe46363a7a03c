/*
 * Runs one-off app setup on an IntentService worker thread instead of the main thread.
 * startInitService puts the debug flag into the intent, and onHandleIntent reads it back. It then
 * runs, in order, the Android 9 hidden-API step, storing the system language, starting the X5 web
 * core and setting up crash reporting. The reflection steps and the version-code lookup catch
 * their own exceptions. A throw from any other step ends onHandleIntent, and the steps after it do
 * not run.
 */
package com.application.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import cn.jpush.android.helper.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import org.utils.SPUtils

class InitServciceTask : IntentService("InitService") {

    companion object {

        fun startInitService(packageContext: Context, isDebug: Boolean) {
            val intent = Intent(packageContext, InitServciceTask::class.java)
            intent.putExtra("debugModel", isDebug)
            // Android 8+ refuses a background start (process started by a push or a broadcast)
            // with IllegalStateException: the app then starts without this initialisation.
            try {
                packageContext.startService(intent)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {

        // The flag falls back to false when the extra is missing.
        val debug = intent!!.getBooleanExtra("debugModel", false)

        /**
         * Android9.0适配
         */
        onAdaptAndroidPApi()

        /**
         * 保存系统语言
         */
        saveSystemLanguage(application, debug)

        /**
         * TX5
         */
        initTX5()

        //bugly
        initBugly(application, debug)
    }

    fun onAdaptAndroidPApi() {
        // Below API 28 (P) this step does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            val clazz = Class.forName("android.content.pm.PackageParser\$Package")
            // Only loads the class and makes its String constructor accessible; no instance is
            // created. On a release that lacks either one, the failure is printed and the next
            // block still runs.
            val constructor = clazz.getDeclaredConstructor(String::class.java)
            constructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val currentActivityThread = clazz.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            // currentActivityThread is static, so invoke gets null as its receiver and returns the
            // process's running ActivityThread.
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Marks the hidden-API warning as already shown on that ActivityThread instance.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveSystemLanguage(mContext: Context, debug: Boolean) {
        // The language comes from this service's own resources, not from mContext; only the value
        // is saved.
        val resources = this.resources
        val config = resources.configuration
        val locale = config.locale
        // This is the lowercase language code of the locale, for example "en" for an English
        // locale, stored under the key "language".
        val systemlanguage = locale.language
        SPUtils.putStringValue(mContext, "language", systemlanguage)


    }

    fun initTX5(){
        val callback = object : QbSdk.PreInitCallback{
            override fun onCoreInitFinished() {
            }
            override fun onViewInitFinished(arg0: Boolean) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                Logger.d("app", " x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败 : $arg0")
            }
        }
        // Initialisation is asynchronous; the result arrives later in onViewInitFinished, which
        // only logs it.
        QbSdk.initX5Environment(applicationContext, callback)
    }

    /**
     * bugly更新以及异常模式
     */
    private fun initBugly(mContext: Context, debug: Boolean) {
        val strategy = CrashReport.UserStrategy(mContext)
        strategy.appChannel = "NOMAL"
        // For example, versionCode 12 gives "ANDROID ：12", and a failed lookup gives "ANDROID ：0".
        strategy.appVersion = "ANDROID ：" + getAppVersionCode(mContext)
        strategy.appPackageName = mContext.packageName
        //app启动多久后上报
        strategy.appReportDelay = 20000
        // debug turns the SDK's debug mode on or off.
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", debug, strategy)
    }

    /**
     * 获取app当前版本号
     */
    fun getAppVersionCode(context: Context): String {
        var versioncode = 0
        try {
            // ---get the package info---
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            // versionCode is the integer build number; it stays 0 if getPackageInfo throws.
            versioncode = pi.versionCode
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return versioncode.toString()
    }

}
