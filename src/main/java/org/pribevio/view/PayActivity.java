/*
 * Reads the payment method and order string from its intent, starts the matching flow, and ends
 * with finishWithResult carrying a PayConstants result code. WeChat answers through a local
 * broadcast, Alipay through a blocking call on a worker thread, and UnionPay through
 * onActivityResult. An unknown method, a missing WeChat app or a bad order string ends at once
 * with PAY_RESULT_ERROR.
 */
package org.pribevio.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.rentezo.peakecloud.payutils.PayResult;

import org.json.JSONException;
import org.pribevio.constants.PayConstants;
import org.pribevio.utils.Logger;
import org.pribevio.utils.UPPayUtil;
import org.pribevio.utils.WeChatPayUtil;

/**
 * 支付中转页：按 PAY_METHOD 把订单交给微信、支付宝或银联，
 * 结果以 int "payResult"（PayConstants.PAY_RESULT_*）和 RESULT_OK 返回给调用方
 */
public class PayActivity extends Activity {

    /**
     * Set only on the WeChat path and null otherwise, so onDestroy unregisters nothing in the
     * other flows.
     */
    private BroadcastReceiver weChatReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be null. A null method matches no constant, since equals is called on
        // the constant, and falls through to the error branch.
        String payMethod = getIntent().getStringExtra(PayConstants.KEY_PAY_METHOD);
        String payInfo = getIntent().getStringExtra(PayConstants.KEY_PAY_INFO);
        Logger.i("PayActivity payMethod : " + payMethod);
        if (PayConstants.PAY_METHOD_WXAPP.equals(payMethod)) {
            payByWeChat(payInfo);
        } else if (PayConstants.PAY_METHOD_ALIPAY.equals(payMethod)
                || PayConstants.PAY_METHOD_ALIPAY_SDK.equals(payMethod)
                || PayConstants.PAY_METHOD_ALIPAY_HUABEI.equals(payMethod)) {
            payByAlipay(payInfo);
        } else if (PayConstants.PAY_METHOD_UNIONPAY.equals(payMethod)) {
            // The plugin answers through onActivityResult.
            UPPayUtil.upPay(this, payInfo);
        } else {
            finishWithResult(PayConstants.PAY_RESULT_ERROR);
        }
    }

    private void payByWeChat(String payInfo) {
        try {
            WeChatPayUtil weChatPayUtil = new WeChatPayUtil(this, payInfo);
            if (!weChatPayUtil.isWxInstalledAndSurported()) {
                Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
                // Finishes before any receiver is registered.
                finishWithResult(PayConstants.PAY_RESULT_ERROR);
                return;
            }
            // WXPayEntryActivity broadcasts the result.
            weChatReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the extra counts as PAY_RESULT_UNKNOWN_ERROR.
                    finishWithResult(intent.getIntExtra("payResult", PayConstants.PAY_RESULT_UNKNOWN_ERROR));
                }
            };
            // Registered before the request is sent, so an answer cannot arrive while no receiver
            // is in place.
            LocalBroadcastManager.getInstance(this).registerReceiver(weChatReceiver,
                    new IntentFilter(PayConstants.WECHAT_PAY_INTENT_ACTION));
            // If the request could not be sent, the activity ends with an error; the receiver is
            // still removed in onDestroy.
            if (!weChatPayUtil.sendPayReq()) {
                finishWithResult(PayConstants.PAY_RESULT_ERROR);
            }
        } catch (JSONException e) {
            // A JSONException while building or sending from payInfo is logged and treated as an
            // error.
            Logger.w("WeChat payInfo error : " + e.getMessage());
            finishWithResult(PayConstants.PAY_RESULT_ERROR);
        }
    }

    private void payByAlipay(String payInfo) {
        // pay blocks until the user leaves Alipay, so it runs on a worker thread.
        new Thread(() -> {
            // resultStatus is the status string that PayResult parses from the value returned by
            // pay.
            String resultStatus = new PayResult(new PayTask(PayActivity.this).pay(payInfo, true)).getResultStatus();
            int result;
            // Mapping: "9000" gives success, "6001" cancel, and "8000" or "6004" unknown error.
            // Any other value, null included, gives error.
            if ("9000".equals(resultStatus)) {
                result = PayConstants.PAY_RESULT_SUCCESS;
            } else if ("6001".equals(resultStatus)) {
                result = PayConstants.PAY_RESULT_CANCEL;
            } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
                result = PayConstants.PAY_RESULT_UNKNOWN_ERROR;
            } else {
                result = PayConstants.PAY_RESULT_ERROR;
            }
            // Returns to the UI thread before finishing the activity.
            runOnUiThread(() -> finishWithResult(result));
        }).start();
    }

    /**
     * UnionPay answers "success", "fail" or "cancel" under "pay_result".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or extra yields null, which counts as a cancel.
        String payResult = data == null ? null : data.getStringExtra("pay_result");
        // Compared ignoring case. requestCode and resultCode are not checked, so any returning
        // activity result is read this way.
        if ("success".equalsIgnoreCase(payResult)) {
            finishWithResult(PayConstants.PAY_RESULT_SUCCESS);
        } else if ("cancel".equalsIgnoreCase(payResult) || payResult == null) {
            finishWithResult(PayConstants.PAY_RESULT_CANCEL);
        } else if ("fail".equalsIgnoreCase(payResult)) {
            finishWithResult(PayConstants.PAY_RESULT_ERROR);
        } else {
            // Any other string gives PAY_RESULT_UNKNOWN_ERROR.
            finishWithResult(PayConstants.PAY_RESULT_UNKNOWN_ERROR);
        }
    }

    private void finishWithResult(int payResult) {
        Logger.i("PayActivity payResult : " + payResult);
        Intent data = new Intent();
        data.putExtra("payResult", payResult);
        // Always RESULT_OK, so callers tell outcomes apart only by the payResult extra.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (weChatReceiver != null) {
            // The receiver is removed only here, before super.onDestroy, so it stays registered
            // for the activity's whole life.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(weChatReceiver);
        }
        super.onDestroy();
    }
}
