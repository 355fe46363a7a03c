/*
 * Stand-in for the UnionPay payment control's PayActivity (com.unionpay.uppay). Payment services
 * are not rebuilt here: it returns at once with "pay_result" = "cancel" (unpaid), the way the real
 * control hands its result back. Only a test may make it answer otherwise, by setting the
 * package-private answer (e.g. "success") from a test class in package com.unionpay.uppay.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    static String answer = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", answer);
        setResult(RESULT_OK, data);
        finish();
    }
}
