/*
 * Wraps a WeChat Open SDK payment. The constructor parses the JSON payload, registers the app
 * under its "appid" field and builds a PayReq from the other fields. sendPayReq and the install
 * check both use the API and request that the constructor sets up.
 */
package org.pribevio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {
    /**
     * 微信API 接口
     */
    private IWXAPI mApi;

    /**
     * 支付请求对象 携带着用户发起的支付请求参数的实体类
     */
    private PayReq req;

    /**
     * @param mContext
     * @param payInfo
     */
    public WeChatPayUtil(Context mContext, String payInfo) throws JSONException {
        // Invalid JSON throws JSONException here, so no instance is created.
        JSONObject json = new JSONObject(payInfo);
        // optString means a missing appid does not throw, unlike the fields read later.
        String appId = json.optString("appid", "");
        initWeChatApi(mContext, appId);
        initPayReqData(json, appId);
    }


    /**
     * 初始化微信 wxapi
     */
    private void initWeChatApi(Context mContext, String appId) {
        //向微信注册应用  返回true则是注册成功 false则注册失败
        mApi = WXAPIFactory.createWXAPI(mContext, null);
        // The registration result is only logged; a false result does not stop construction.
        boolean registerApp = mApi.registerApp(appId);
        String packageName = "";
        try {
            // The package name is looked up only for the log line; if the lookup fails, the log
            // shows it blank.
            packageName = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TAG", "App PackageName [" + packageName + "] WeChatPay registerApp  Result : " + registerApp);
    }

    /**
     * 初始化Requset
     *
     * @param payInfoJson
     * @throws JSONException
     */
    private void initPayReqData(JSONObject payInfoJson, String appId) throws JSONException {
        req = new PayReq();
        req.appId = appId;
        // getString throws JSONException if any of these keys is absent, which aborts
        // construction.
        req.partnerId = payInfoJson.getString("partnerid");
        req.prepayId = payInfoJson.getString("prepayId");
        req.nonceStr = payInfoJson.getString("noncestr");
        req.timeStamp = payInfoJson.getString("timestamp");
        // This value is fixed rather than read from the payload.
        req.packageValue = "Sign=WXPay";
        req.sign = payInfoJson.getString("sign");
    }

    /**
     * 发送支付请求
     *
     * @return
     */
    public boolean sendPayReq() {
        return mApi.sendReq(req);
    }

    /**
     * 是否已经安装微信
     *
     * @return
     */
    public boolean isWxInstalledAndSurported() {
        return mApi.isWXAppInstalled();
    }
}
