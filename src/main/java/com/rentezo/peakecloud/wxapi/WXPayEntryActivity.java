/*
 * Receives callbacks that the WeChat Open SDK delivers to the app and turns a payment response
 * into a local broadcast. onCreate and onNewIntent each pass the current intent to the SDK handle,
 * which calls back onReq or onResp on this activity. onResp maps the response error code to a
 * payResult extra under the action PayConstants.WECHAT_PAY_INTENT_ACTION, then closes the
 * activity. When PayUtlis.isDebug is true, request and response fields are logged.
 */
package com.rentezo.peakecloud.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.pribevio.constants.PayConstants;
import org.pribevio.utils.PayUtlis;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handle must exist before any handleIntent call, and onNewIntent reuses this same
        // instance.
        api = WXAPIFactory.createWXAPI(this, "");
       api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest callback when the
        // activity is reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (PayUtlis.isDebug){
            if (req instanceof  PayReq){
                PayReq payreq = (PayReq) req;
                Log.e(TAG, "PayResp " +
                        " appId:" + payreq.appId +
                        "   partnerId:" + payreq.partnerId +
                        "    prepayId:" + payreq.prepayId +
                        "   extData:" + payreq.extData);

            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-command responses produce a broadcast. Error codes map as ERR_OK to success,
        // ERR_USER_CANCEL to cancel and ERR_COMM to error; any other code becomes an unknown
        // error.
        if (resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){

            Intent intent = new Intent();
            intent.setAction(PayConstants.WECHAT_PAY_INTENT_ACTION);
            // payResult: 0 成功, 1 取消, 2 错误, 3 其他
            if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                intent.putExtra("payResult",PayConstants.PAY_RESULT_SUCCESS);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                intent.putExtra("payResult",PayConstants.PAY_RESULT_CANCEL);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_COMM){
                intent.putExtra("payResult",PayConstants.PAY_RESULT_ERROR);
            }else {
                intent.putExtra("payResult",PayConstants.PAY_RESULT_UNKNOWN_ERROR);
            }

            // LocalBroadcastManager delivers only to receivers registered within this app's
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if (PayUtlis.isDebug){
            if (resp instanceof PayResp){
                PayResp payResp = (PayResp) resp;
                Log.e(TAG, "PayResp " + "errCode: " + resp.errCode  +
                              "prePayId:" + payResp.prepayId +
                              "   returnKey:" + payResp.returnKey +
                              "   extData:" + payResp.extData);
            }
        }
        // Runs for every response type, so the activity closes after each response callback.
        finish();
    }
}
