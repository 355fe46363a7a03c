/*
 * Stand-in for the UnionPay payment control's UPPayAssistEx (com.unionpay). Payment services are
 * not rebuilt here: no UnionPay plugin is ever installed, so startPay reports it missing (-1),
 * installUPPayPlugin has nothing to install, and startPayByJAR opens the stand-in
 * com.unionpay.uppay.PayActivity, which answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PAY_REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static void installUPPayPlugin(Context context) {
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
    }
}
