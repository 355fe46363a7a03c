/*
 * Starts a UnionPay payment for a transaction number, falling back to the JAR-based payment
 * activity when the installed plugin is missing or outdated.
 */
package org.pribevio.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UPPayUtil {
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Fixed environment flag passed to both start calls.
     */
    private static final String mode = "00";// 设置测试模式:00生产正式模式 01测试模式

    /**
     * 发起银联支付
     *
     * @param context
     * @param tn
     */
    public static void upPay(Activity context, String tn) {
        if (TextUtils.isEmpty(tn)) {
            return;
        }
        // 获取tn后，调用支付控件
        // mode填写00或01，00为生产环境，01为test环境
        int ret = UPPayAssistEx.startPay(context, null, null, tn, mode);
        // Only these two return codes trigger the fallback; any other result is left as is.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // 需要重新安装控件
            UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, mode);
        }
    }
}
