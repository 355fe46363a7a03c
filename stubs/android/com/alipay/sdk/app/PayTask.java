/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which hands an order to the Alipay
 * app. Payment services are not rebuilt here: every order is answered unpaid, as if the user
 * cancelled (resultStatus 6001). Only a test may switch it to answer paid, by setting the
 * package-private answerPaid from a test class in package com.alipay.sdk.app.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
