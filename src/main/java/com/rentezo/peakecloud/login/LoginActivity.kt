/*
 * Logs a user in from a phone-number-and-password form and keeps login-related values in SPUtils
 * storage. initView fills the form from the stored account and autologin flag. It also reads an
 * errorCode extra that, for -996 or -997, shows a toast and makes the back key ask before leaving
 * the app. A login tap first checks location permission; loginToServer then posts the MD5 of the
 * password, and on success doAfterLogin hands the user data to MemoryManager, stores the account
 * and closes the screen. getSystemCard and getOpCardDetail form a separate chain that settles an
 * operator id and then stores that operator's card number and code.
 */
package com.rentezo.peakecloud.login

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.application.BaseApplication
import com.base.BaseActivity
import com.google.gson.Gson
import com.rentezo.callback.ResponseCallback
import com.rentezo.peakecloud.R
import com.rentezo.peakecloud.api.BaseUrlManager
import com.rentezo.peakecloud.bean.ECardSysWarpData
import com.rentezo.peakecloud.bean.ResponseBean
import com.rentezo.peakecloud.bean.UserBean
import com.rentezo.peakecloud.utils.CommonUtilsOld
import com.rentezo.peakecloud.utils.OkhttpParamsUtils
import com.rentezo.peakecloud.utils.SPUtils
import com.zhy.http.okhttp.OkHttpUtils

import okhttp3.Call
import okhttp3.Request

import org.cyvolor.AppApplication
import org.json.JSONException
import org.json.JSONObject
import org.dramenia.MainManager
import org.dramenia.MemoryManager

/**
 * 登录
 */
class LoginActivity : BaseActivity() {

    /**
     * Holds the last permission outcome; onRequestPermissionsResult sets it from the dialog
     * answer, but each login tap overwrites it with getPermission's current check.
     */
    var mHasPermission = false

    lateinit var mPhoneView: EditText
    lateinit var mPassWord: EditText
    lateinit var mLoginCheckBox: CheckBox
    /**
     * Read from storage by getSystemCard and possibly replaced by the first system list entry;
     * getOpCardDetail sends it, so getSystemCard must set it first.
     */
    lateinit var mOperatorId: String

    /**
     * -1 means the screen was opened without a known error; initView replaces it with the intent's
     * errorCode extra and onBackPressed branches on it.
     */
    var mErrorCode = -1;
    override fun initLayout(): Int {
        return R.layout.module_home_login_activity_layout
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initView() {

        mPhoneView = findViewById(R.id.et_phone)
        mPassWord = findViewById(R.id.et_password)
        findViewById<View>(R.id.btn_login).setOnClickListener(this::onViewClicked)
        findViewById<View>(R.id.forgot_psw).setOnClickListener(this::onViewClicked)
        findViewById<View>(R.id.tv_register).setOnClickListener(this::onViewClicked)
        mLoginCheckBox = findViewById(R.id.check_box)
        // Prefills with the account saved by doAfterLogin and puts the cursor after its last
        // character, e.g. an 11-character number leaves the cursor at 11.
        val loginAccount = SPUtils.getStringValue(this, "loginAccount")
        if (!TextUtils.isEmpty(loginAccount)) {
            mPhoneView.setText(loginAccount)
            mPhoneView.setSelection(loginAccount!!.length)
        }

        // Defaults to checked when no autologin value has been stored yet; every later toggle is
        // written straight back under the same key.
        val autologinOrnot = SPUtils.getBooleanValue(
            applicationContext,
            "autologin",
            true
        )
        mLoginCheckBox.isChecked = autologinOrnot
        mLoginCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            SPUtils.putBooleanValue(
                this@LoginActivity,
                "autologin",
                isChecked
            )
        }
        mErrorCode = -1;
        val intent = intent;
        if (intent != null) {
            // A missing extra keeps -1, so no toast is shown and back behaves normally.
            mErrorCode = intent.getIntExtra("errorCode", -1);
            if (mErrorCode == -996) {
                CommonUtilsOld.showToast(getString(R.string.phone_login_other))
            } else if (mErrorCode == -997) {
                CommonUtilsOld.showToast(getString(R.string.phone_login_timeout))
            }
        }
        println("LoginActivity mErrorCode $mErrorCode")
    }

    override fun onBackPressed() {
        //其他用户登录或登录超时
        if (mErrorCode == -996 || mErrorCode == -997) {
            // The dialog is shown before its window content is set, so the custom layout replaces
            // the content AlertDialog installs during show(); an outside touch does not close it.
            var alertDialog = AlertDialog.Builder(this).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            val window = alertDialog.getWindow()!!;
            window.setContentView(R.layout.test);
            val title = window.findViewById<TextView>(R.id.title);
            title.setText(R.string.logout);
            val tvContent = window.findViewById<TextView>(R.id.alert_tips);
            tvContent.setText(R.string.sure_to_logout)
            val tvYes = window.findViewById<TextView>(R.id.tv_yes);
            val tvNo = window.findViewById<TextView>(R.id.tv_no);
            tvYes.setOnClickListener {
                alertDialog.dismiss();
                // Confirming exits through BaseApplication.AppExit; declining only closes the
                // dialog and leaves the user on this screen.
                BaseApplication.instance.AppExit(this);
            }
            tvNo.setOnClickListener { alertDialog.dismiss() }
        } else {
            super.onBackPressed()
        }
    }


    /**
     * 获取定位权限，未授予时发起申请
     *
     * @return
     */
    fun getPermission(): Boolean {
        var granted = false
        // A request is made only when both fine and coarse location are denied; holding either one
        // returns true at once.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), MY_PERMISSION_REQUEST_CONSTANT
            )
            // Returns false right after requesting, because the answer arrives later in
            // onRequestPermissionsResult; the tap that triggered the request therefore shows the
            // rejection toast and does not log in.
            granted = false
        } else {
            granted = true
        }
        return granted
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSION_REQUEST_CONSTANT) {
            // && binds tighter than ||, so this passes when the first result is granted or, with
            // two results, when either is; e.g. [denied, granted] passes, while an empty array
            // falls to the toast.
            if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.size > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)
            ) {
                mHasPermission = true
            } else {
                showToast(getString(R.string.permission_reject))
                mHasPermission = false
            }
        }
    }

    fun loginToServer() {
        val username = mPhoneView.text.toString()
        val password = mPassWord.text.toString()
        // The map is filled before the emptiness check, but nothing is sent unless both fields are
        // non-empty.
        var params: MutableMap<String, Any> = HashMap()
        params["phone"] = username
        params["password"] = CommonUtilsOld.EncryptMD5(password)
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast(getApplication().getResources().getString(R.string.input_account_and_psw))
            return
        }
        val url = BaseUrlManager.getInstance().loginUrl
        // Emptied before the post, so the login call is made without whatever that store held from
        // earlier requests.
        MainManager.mCookieStore.removeAll()
        // Connect timeout is 3000 ms; the progress shown in onBefore is hidden in onAfter whether
        // the call succeeds or fails.
        OkHttpUtils.post()
            .url(url)
            .addHeader("language", SPUtils.getStringValue(this, "language"))
            .addHeader("Connection", "close")
            .addParams("params", OkhttpParamsUtils.getRequestData(params))
            .build().connTimeOut(3000).execute(object : ResponseCallback() {
                override fun onBefore(request: Request) {
                    super.onBefore(request)
                    showProgress(R.string.module_login_login_net_tip)
                }

                override fun onAfter() {
                    super.onAfter()
                    hideProgress()
                }

                override fun onError(call: Call, e: Exception) {
                    super.onError(call, e)
                    showToast(R.string.module_login_login_net_error_tip)
                }

                override fun onResponse(response: ResponseBean) {
                    // A failed result shows the server's resultMsg and leaves the form as it is;
                    // success sets AppApplication.userStatus to 0 before the user data is stored.
                    if (response.resultCode) {
                        AppApplication.userStatus = 0
                        doAfterLogin(username, password, response)
                    } else {
                        showToast(response.resultMsg)
                    }
                }
            })
    }

    /**
     * Parses resultData as a UserBean and passes its virtual_id, phone and codeList to
     * MemoryManager, then stores the account so the next initView can prefill it.
     */
    fun doAfterLogin(username: String, password: String, response: ResponseBean) {
        val gson = Gson()
        val data = gson.fromJson(
            response.resultData, UserBean::class.java
        )
        MemoryManager.getInstance()
            .setUserData(data.virtual_id, data.phone, data.codeList)

        SPUtils.putStringValue(this, "loginAccount", username)
        // Kept for the auto-login as the server takes it (its MD5), never in plain text.
        SPUtils.putStringValue(this, "loginPassword", CommonUtilsOld.EncryptMD5(password))
        // Closes the login screen, returning to whatever activity is below it.
        finish()
    }

    /**
     * Asks the system list endpoint for entries, sending the stored operateId or null, and on
     * success continues into getOpCardDetail.
     */
    protected fun getSystemCard() {
        mOperatorId = SPUtils.getStringValue(this, "operateId")
        var params: MutableMap<String, Any?> = HashMap()
        if (mOperatorId == null) {
            params["operatorId"] = null
        } else {
            params["operatorId"] = mOperatorId
        }
        val sysUrl = BaseUrlManager.getInstance().sysListUrl
        OkHttpUtils.post()
            .url(sysUrl)
            .addParams("params", OkhttpParamsUtils.getRequestData(params))
            .build()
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

                override fun onResponse(response: ResponseBean) {
                    if (response.resultCode) {
                        val gson = Gson()
                        val myWarpData = gson.fromJson(
                            response.resultData,
                            ECardSysWarpData::class.java
                        )
                        val mylist = myWarpData.list
                        if (mylist != null && mylist.size > 0) {
                            // The first entry's operate_id is saved to SPUtils and MemoryManager
                            // when no id was stored or it matches the stored one; a different
                            // stored id is kept. Either way getOpCardDetail runs next, using
                            // mOperatorId.
                            if (mOperatorId == null || mylist[0] == null || mOperatorId == mylist[0]!!.operate_id) {
                                mOperatorId = mylist[0]!!.operate_id
                                SPUtils.putStringValue(this@LoginActivity, "operateId", mOperatorId)
                                MemoryManager.INSTANCE.setOperatorId(mOperatorId)
                            }
                            getOpCardDetail()
                        } else {
                            // An empty or missing list stops the chain here with the no_one_card
                            // toast.
                            CommonUtilsOld.showToast(getString(R.string.no_one_card))
                        }
                    } else {
                        // Here the message comes from returnMsg, not the resultMsg used by the
                        // login call.
                        CommonUtilsOld.showToast(response.returnMsg)
                    }
                }
            })
    }

    /**
     * Fetches card details for mOperatorId, which getSystemCard must have set; onAfter hides any
     * progress indicator still showing.
     */
    private fun getOpCardDetail() {
        val params: MutableMap<String, Any> = HashMap()
        params["operateId"] = mOperatorId
        val eCardLink = BaseUrlManager.getInstance().opeartCardDetailUrl
        OkHttpUtils.post()
            .url(eCardLink)
            .addParams("params", OkhttpParamsUtils.getRequestData(params))
            .build()
            .execute(object : ResponseCallback() {
                override fun onBefore(request: Request) {
                    super.onBefore(request)
                }

                override fun onAfter() {
                    super.onAfter()
                    hideProgress()
                }

                override fun onError(call: Call, e: Exception) {
                    super.onError(call, e)
                }

                override fun onResponse(response: ResponseBean) {
                    if (response.resultCode) {
                        try {
                            val jsonObject = JSONObject(response.resultData)
                            // getJSONObject throws if cardInfo is absent, so nothing is stored in
                            // that case; a missing cardNum or code inside it is stored as an empty
                            // string.
                            val `object` = jsonObject.getJSONObject("cardInfo")
                            val cardNum = `object`.optString("cardNum", "")
                            val code = `object`.optString("code", "")
                            SPUtils.put(this@LoginActivity, "card_num", cardNum)
                            SPUtils.put(this@LoginActivity, "code", code)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        CommonUtilsOld.showToast(response.returnMsg)
                    }
                }
            })
    }

    /**
     * Login re-checks permission on each tap rather than trusting the stored flag; register opens
     * RegistActivity, and forgot password opens ResetPassWordActivity with change=forget.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_login -> {
                mHasPermission = getPermission()
                if (mHasPermission) loginToServer() else {
                    showToast(getString(R.string.permission_reject))
                    return
                }
            }
            R.id.tv_register -> {
                startActivity(Intent(this, RegistActivity::class.java))
            }
            R.id.forgot_psw -> {
                val intent = Intent()
                val bd = Bundle()
                bd.putString("change", "forget")
                intent.putExtras(bd)
                intent.setClass(this, ResetPassWordActivity::class.java)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to recognise the location request.
         */
        private const val MY_PERMISSION_REQUEST_CONSTANT = 0x208
    }
}
