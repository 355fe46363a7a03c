/*
 * Shows a splash screen and, once the main thread's message queue goes idle, decides whether to
 * start an automatic login from the stored login time and flag. It then gathers gesture-lock, BLE
 * and card settings into MemoryManager and requests storage permission on Android 6.0 and later
 * before opening MainActivity. LoginAuto posts the stored account and password to the login URL
 * and, on a successful result, passes the response to autologin, which parses the user and stores
 * it in MemoryManager. JPush is notified on each resume and pause.
 */
package com.rentezo.peakecloud.home

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Looper

import cn.jpush.android.api.JPushInterface

import com.application.BaseApplication
import com.base.BaseActivity
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.rentezo.callback.ResponseCallback
import com.rentezo.peakecloud.R
import com.rentezo.peakecloud.api.BaseUrlManager
import com.rentezo.peakecloud.api.ServiceVector
import com.rentezo.peakecloud.bean.ResponseBean
import com.rentezo.peakecloud.bean.UserBean
import com.rentezo.peakecloud.login.LoginTask
import com.rentezo.peakecloud.utils.OkhttpParamsUtils
import com.rentezo.peakecloud.utils.SPUtils
import com.zhy.http.okhttp.OkHttpUtils

import java.util.HashMap

import okhttp3.Call
import okhttp3.Request

import org.dramenia.MainManager
import org.dramenia.MemoryManager
import org.perminssion.RunnTimePreminssion

class SplashActivity : BaseActivity() {

    /**
     * Seven days in seconds (604800), compared against the seconds elapsed since the stored
     * login_date.
     */
    val timeOut = 3600 * 24 * 7 // 单位秒 七天

    var autologin: Boolean = false//自动登录

    var isTokenValid: Boolean = false//token是否仍在有效期内

    /**
     * Wall-clock milliseconds taken when the layout is requested; only assigned there.
     */
    private var time: Long = 0

    //申请权限
    var permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun initLayout(): Int {
        time = System.currentTimeMillis()
        return R.layout.module_home_speash_activity_layout
    }

    override fun initView() {
        StatusBarUtil.setTransparent(this)
        // The startup work runs after the queue drains so the splash layout can be drawn first;
        // returning false at the end removes this handler after a single run.
        Looper.myQueue().addIdleHandler {
            //token是否过期
            val loginDate = SPUtils.getLongValue(this@SplashActivity, "login_date", 0)
            var doTime = System.currentTimeMillis()
            // Example: a login_date three days old gives about 259200 seconds, within timeOut, so
            // the token counts as valid; a missing login_date defaults to 0, giving a huge
            // difference and an invalid token.
            val diffTime = (doTime - loginDate) / 1000
            isTokenValid = diffTime <= timeOut
            // Defaults to true when the key has never been written.
            autologin = SPUtils.getBooleanValue(this@SplashActivity, "autologin", true)
            if (autologin && isTokenValid) {//自动登陆 并且 token未超时
                //发起自动登录
                LoginTask.getInstance().doLoginTask()
            }
            //screen lock
            var screenSecret = ""
            // The secret is read only when the lock switch is on; otherwise the empty string is
            // passed on.
            val isScreenLock = ServiceVector.getBooleanValue(this@SplashActivity, "SCREEN_LOCK_SWITCH_KEY", false)
            if (isScreenLock) {//开启手势锁
                screenSecret = ServiceVector.getStringValue(this@SplashActivity, "screen_secret", "")
            }
            // ble rock model
            val bleModel = SPUtils.getBooleanValue(this@SplashActivity, "KEY_BLE_ROCK_MODEL", true)
            // initData
            val cardNum = SPUtils.getStringValue(BaseApplication.context, "card_num")
            // Runs before goMain in both branches, so these values are already in MemoryManager
            // when MainActivity starts.
            MemoryManager.INSTANCE.initApkState(autologin, isScreenLock, screenSecret, bleModel,cardNum)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // goMain is called from each result whether or not the permission was granted, so
                // a denial does not stop startup.
                RunnTimePreminssion.requestEach(this, object : RunnTimePreminssion.PremequestResultLisenter {
                    override fun requestResult(permission: String?, result: Boolean, dontTips: Boolean) {
                        goMain()
                    }
                }, *permissions)
            } else {
                goMain()
            }
            return@addIdleHandler false
        }
    }

    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    internal fun goMain() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }

    /**
     *
     *登录后自动登录
     */
    fun LoginAuto() {
        val params = HashMap<String, Any>()
        val psw = SPUtils.getStringValue(BaseApplication.context, "loginPassword")
        params["phone"] = SPUtils.getStringValue(BaseApplication.context, "loginAccount")
        params["password"] = psw // stored as the server takes it (LoginActivity)
        val loginUrl = BaseUrlManager.getInstance().loginUrl
        MainManager.mCookieStore.removeAll()// 清除之前过期的or其他账号的COOKIE信息
        // The map is serialized by OkhttpParamsUtils into a single "params" form field; the
        // connection timeout is 3000 ms.
        OkHttpUtils
                .post()
                .url(loginUrl)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .connTimeOut(3000)
                .execute(object : ResponseCallback() {
                    override fun onBefore(request: Request) {
                        super.onBefore(request)
                    }

                    override fun onAfter() {
                        super.onAfter()
                    }

                    override fun onError(call: Call, e: Exception) {
                        super.onError(call, e)
                    }

                    // Only a true resultCode reaches autologin; a false result is dropped here,
                    // and errors go no further than the base callback.
                    override fun onResponse(response: ResponseBean) {
                        if (response.resultCode) {
                            autologin(response)
                        }
                    }
                })
    }

    /**
     * 自动登录成功后处理
     */
    protected fun autologin(response: ResponseBean) {
        val gson = Gson()
        // resultData is parsed as UserBean JSON; virtual_id, phone and codeList are copied into
        // MemoryManager.
        val user = gson.fromJson(response.resultData, UserBean::class.java)
        val mMemoryManager = MemoryManager.getInstance()
        mMemoryManager.setUserData(user.virtual_id, user.phone, user.codeList)
    }
}
