/*
 * Launches the payment screen. goPay checks the payload, optionally logs the request, packs
 * method, channel and payload into an Intent for PayActivity and starts it for a result. The
 * caller then receives the outcome in onActivityResult under its own request code.
 */
package org.pribevio.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.pribevio.constants.PayConstants;
import org.pribevio.view.PayActivity;

/**
 * 支付请求工具
 */

public class PayUtlis {

    /**
     * Global switch shared by every call; when false, goPay logs nothing.
     */
    public static boolean isDebug = true;

    public static void setDebugModel(boolean asDebug) {
        isDebug = asDebug;
    }

    public static void goPay(Activity context, int requestCode, String payMethod, String payInfo) {
        goPay(context, requestCode, payMethod, PayConstants.PAY_MEDIUM_APP, payInfo);
    }

    public static void goPay(Activity context, int requestCode, String payMethod, String payMedium, String payInfo) {

        // An empty payload aborts quietly, apart from a debug warning, and no activity is started.
        if (TextUtils.isEmpty(payInfo)) {
            if (isDebug) {
                Logger.w("Pay pause for payinfo empty ");
            }
            return;
        }
        if (isDebug) {
            Logger.i("\n Requset Pay Activity : " + context.getClass().getSimpleName() + "\n " +
                    "requestCode : " + requestCode + "\n " +
                    "payMethod : " + payMethod + "\n " +
                    "payMedium : " + payMedium + "\n ");
        }
        //跳转到专门处理付款的Activity  然后再等待返回值

        Intent it = new Intent();
        it.setClass(context, PayActivity.class);
        it.putExtra(PayConstants.KEY_PAY_METHOD, payMethod);
        // A null or empty channel leaves this extra unset.
        if (payMedium != null && !TextUtils.isEmpty(payMedium)) {
            it.putExtra(PayConstants.KEY_PAY_MEDIUM, payMedium);
        }
        it.putExtra(PayConstants.KEY_PAY_INFO, payInfo);

        context.startActivityForResult(it, requestCode);
    }
}
