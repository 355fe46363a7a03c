/*
 * Shows a pending charge, either a consumption fee or a parking fee, and pays it through WeChat,
 * Alipay or UnionPay. initView reads the order from the launching Intent, whose int extra "type"
 * picks the source: JSON from a notification extra, a serialized ParkingPriceBean, message-detail
 * JSON or a Parcelable. It also asks the server through getPayType which pay methods to show.
 * initPayViews then fills the labels from those fields, so they must be set before it runs. The
 * confirm button runs goToPay, whose server reply carries the data for the chosen pay SDK; Alipay
 * results return through a Handler and UnionPay results through onActivityResult.
 */
package com.rentezo.peakecloud.fee;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ParkingPriceBean;
import com.rentezo.peakecloud.bean.PayTypeBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.payutils.PayResult;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.elvilio.model.ParkFeeData;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *消费支付页面
 */
public class FeeHomeActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup payTypeGroup;
    private TextView totalprice;
    private TextView tv_pay;
    private LinearLayout ll_pay;
    private RadioButton myradiobutton1, myradiobutton2, myradiobutton3;
    /**
     * Source of the launch, read from the "type" extra: 1 is notification JSON, 2 a parking bean,
     * 3 message-detail JSON and 4 Parcelable fee data; any other value fills nothing and leaves
     * goToPay with no URL.
     */
    private int type;
    /**
     * Sub-case within type: for type 1, 1 is a consumption charge and 8 a parking charge; for type
     * 2, 0 and 1 both read the same bean and differ only in title.
     */
    private int position;
    /**
     * Set only by initExtrasMsg, from the same "type" extra that initView stores in type.
     */
    int routerType;
    /**
     * Amount parsed from JSON for types 1 and 3; type 2 takes its price from bean instead.
     */
    private double price;
    private String record_id, sys_name, date, attach;
    private String start_date, end_date;
    private String content;
    private RelativeLayout rl_showmoney;
    private ParkFeeData feeData;
    /**
     * Built by initExtrasMsg in its parking case, with the same keys goToPay sends for a parking
     * payment.
     */
    private Map<String, Object> payParam;
    /**
     * Current selection; it starts at 0, so with no radio button checked goToPay sends the WeChat
     * code.
     */
    private int payType=0;
    /**
     * These codes are both the pay_type values sent to the server and the type values compared
     * against the server's list in UpdatePayTypeUI.
     */
    private final int PayTypeWeChat = 0;
    private final int PayTypeAli = 1;
    private final int PayTypeUnion = 2;
    private final int PayTypeCash = 3;
    /**
     * WeChat order fields, filled from signInfo by payByWechat and copied into the PayReq.
     */
    private String myappid, mytimestamp, mynonce_str, myprepay_id, mysign, mymch_id;
    private String consumetype;
    /**
     * Set only for type 2; initPayViews and goToPay read it in that case, so a type 2 Intent must
     * carry the serializable extra.
     */
    private ParkingPriceBean bean;
    @BindView(R.id.ll_left)
    ImageView leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPayViews reads type, position and the parsed fields, so they must already hold their
        // values when it runs here.
        initPayViews();
    }

    @Override
    protected int initLayout() {
        return R.layout.module_fee_home_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    /**
     * Parses the launch Intent into fields according to type and position, then starts the
     * pay-method request; once the Intent is non-null its extras are assumed present.
     */
    @Override
    protected void initView() {
        Intent it = getIntent();
        if (it != null) {
            Bundle bundle = it.getExtras();
            type = bundle.getInt("type");
            if (type == 1) {
                // The extra holds a JSON object whose "extras" member is itself a JSON string, so
                // it is parsed a second time before the "message" object is reached.
                content = bundle.getString("cn.jpush.android.EXTRA");
                position = bundle.getInt("position");
                switch (position) {
                    case 1:
                        initTopBar("消费支付");
                        try {
                            JSONObject myJsonObject = new JSONObject(content);
                            String extras = myJsonObject.getString("extras");
                            JSONObject mymessage = new JSONObject(extras);
                            JSONObject message = mymessage.getJSONObject("message");
                            // getString on machine and sys_id keeps no value but throws if the key
                            // is absent; for example, a message without sys_id stops the parse
                            // there and leaves sys_name and date null.
                            message.getString("machine");
                            price = message.getDouble("price");
                            record_id = message.getString("record_id");
                            message.getString("sys_id");
                            sys_name = message.getString("sys_name");
                            date = message.getString("date");
                            DebugLog.e("接收：" + message.getString("machine"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8:
                        initTopBar("停车费支付");
                        try {
                            JSONObject myJsonObject = new JSONObject(content);
                            String extras = myJsonObject.getString("extras");
                            JSONObject mymessage = new JSONObject(extras);
                            JSONObject message = mymessage.getJSONObject("message");
                            // Parking charges carry the amount in need_pay_price; record_id is
                            // optional and becomes null when absent, while the date, name and
                            // attach keys are required.
                            price = message.getDouble("need_pay_price");
                            record_id = message.optString("record_id",null);
                            end_date = message.getString("end_date");
                            start_date = message.getString("start_date");
                            sys_name = message.getString("sys_name");
                            attach = message.getString("attach");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else if (type == 2) {
                position = getIntent().getExtras().getInt("position");
                switch (position) {
                    case 0:
                        initTopBar("车牌支付");
                        // Both sub-cases read the same ParkingPriceBean extra; position changes
                        // only the title.
                        bean = (ParkingPriceBean) getIntent().getSerializableExtra("com.rentezo.peakecloud");
                        break;

                    case 1:
                        initTopBar("扫码支付");
                        bean = (ParkingPriceBean) getIntent().getSerializableExtra("com.rentezo.peakecloud");
                        DebugLog.d("扫码支付过来的：" + bean.getRecord_id());
                        break;
                }
            }
            else if(type==3){
                initTopBar("消费支付");
                // Unlike type 1, the "message" member sits at the top level and is a JSON string
                // that is parsed once more.
                content = bundle.getString("content");
                try {
                    JSONObject myJsonObject = new JSONObject(content);
                    String extras = myJsonObject.getString("message");
                    JSONObject message = new JSONObject(extras);
                    message.getString("machine");
                    price = message.getDouble("price");
                    record_id = message.getString("record_id");
                    message.getString("sys_id");
                    sys_name = message.getString("sys_name");
                    date = message.getString("date");
                    DebugLog.e("消息详情消费待支付 ："+message.getString("machine"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(type==4){
                // Only feeData and position are filled here; goToPay has no branch for type 4, so
                // pressing pay shows the nothing-to-pay toast.
                feeData = it.getParcelableExtra("WSFEE");
                position=bundle.getInt("position");
                bundle.getString("operateId");
            }
        }
        // Runs on every launch, including one with a null Intent.
        getPayType();
    }
    /**
     * Parses the content field rather than the Intent, so content must already hold the JSON; case
     * 9 follows the type 1 consumption parse and case 8 the parking parse, which also fills
     * payParam.
     */
    private void initExtrasMsg(Intent intent) {
        if(intent != null){
            Bundle bundle = intent.getExtras();
            routerType = bundle.getInt("type");
            payParam = new HashMap<>();
            switch (routerType) {
                case 9:
                    initTopBar("消费支付");
                    try {
                        JSONObject myJsonObject = new JSONObject(content);
                        String extras = myJsonObject.getString("extras");
                        JSONObject mymessage = new JSONObject(extras);
                        JSONObject message = mymessage.getJSONObject("message");
                        message.getString("machine");
                        price = message.getDouble("price");
                        record_id = message.getString("record_id");
                        message.getString("sys_id");
                        sys_name = message.getString("sys_name");
                        date = message.getString("date");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    initTopBar("停车费支付");
                    try {
                        JSONObject myJsonObject = new JSONObject(content);
                        String extras = myJsonObject.getString("extras");
                        JSONObject mymessage = new JSONObject(extras);
                        JSONObject message = mymessage.getJSONObject("message");
                        price = message.getDouble("need_pay_price");
                        record_id = message.optString("record_id",null);
                        end_date = message.getString("end_date");
                        start_date = message.getString("start_date");
                        sys_name = message.getString("sys_name");
                        attach = message.getString("attach");
                        payParam.put("record_id",record_id);
                        payParam.put("price",price);
                        payParam.put("attach",attach);
                        // The operator id comes from the SharedPreferences key operateId and is
                        // null when it was never stored.
                        payParam.put("operatorId",SharedPreferencesUtils.getString(this,"operateId",null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }
    /**
     * Posts the operator id to the pay-type endpoint; on success the result data is parsed with
     * Gson into PayTypeBean and its list drives UpdatePayTypeUI, on failure the server message is
     * toasted.
     */
    private void getPayType() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operatorId", SharedPreferencesUtils.getString(this, "operateId",null));
        String url = BaseUrlManager.getInstance().getOpearPayTypeUrl();
        // Every request here wraps its map through OkhttpParamsUtils.getRequestData into a single
        // form field named params.
        OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(ResponseBean response) {
                if (response.getResultCode()) {
                    DebugLog.d("支付类型:" + response.getResultData());
                    Gson gson = new Gson();
                    PayTypeBean typeBean = gson.fromJson(response.getResultData(), PayTypeBean.class);
                    List<PayTypeBean.PayTypeList> list = typeBean.getList();
                    UpdatePayTypeUI(list);

                } else
                {
                    DebugLog.e( "resopnse:" +response.getResultMsg() );
                    showToast(response.getResultMsg());
                }
            }
        });
    }

    /**
     * Hides all three buttons, then shows each one whose code is in the list: 0 shows rb1, 1 shows
     * rb2 and 2 shows rb3. Other codes such as 3 show nothing, an empty list leaves every button
     * hidden, and repeated codes do no harm. The list must not be null, and the radio buttons must
     * already be found by initPayViews.
     */
    protected void  UpdatePayTypeUI(List<PayTypeBean.PayTypeList> list)
    {
        myradiobutton1.setVisibility(View.GONE);
        myradiobutton2.setVisibility(View.GONE);
        myradiobutton3.setVisibility(View.GONE);
        for(int i=0;i<list.size();i++)
        {
            if(list.get(i).getType()==PayTypeWeChat) //微信支付
            {
                myradiobutton1.setVisibility(View.VISIBLE);
            }
            else if(list.get(i).getType()==PayTypeAli)//支付宝支付
            {
                myradiobutton2.setVisibility(View.VISIBLE);
            }
            else if(list.get(i).getType()==PayTypeUnion) //银联支付
            {
                myradiobutton3.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Binds the views and fills them by type and position; type 4 and any unmatched case keep the
     * layout's own text.
     */
    private void initPayViews() {
        tv_pay = findViewById(R.id.sure);
        TextView tv_sysname = findViewById(R.id.tv_sysname);
        TextView tv_cardNum = findViewById(R.id.tv_cardNum);
        TextView tv_consumetype = findViewById(R.id.tv_consumetype);
        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_totalprice = findViewById(R.id.tv_price);
        LinearLayout ll_system = findViewById(R.id.ll_system);
        LinearLayout ll_cardno = findViewById(R.id.ll_cardno);
        LinearLayout ll_consumetype = findViewById(R.id.ll_consumetype);
        LinearLayout ll_consumetime = findViewById(R.id.ll_consumetime);
        LinearLayout ll_totalprice = findViewById(R.id.ll_consumefee);
        ll_pay = findViewById(R.id.ll_pay);
        TextView tv_title1 = findViewById(R.id.tv_title1);
        TextView tv_title2 = findViewById(R.id.tv_title2);
        TextView tv_title3 = findViewById(R.id.tv_title3);
        payTypeGroup = findViewById(R.id.radiogroup);
        myradiobutton1 = findViewById(R.id.rb1);
        myradiobutton2 = findViewById(R.id.rb2);
        myradiobutton3 = findViewById(R.id.rb3);
        switch (type) {
            case 1:
                switch (position) {
                    case 1:
                        tv_sysname.setText(sys_name);
                        tv_consumetype.setText("");
                        tv_totalprice.setText("" + price);
                        tv_date.setText(date);
                        break;
                    // Parking reuses the consumption rows: the type row shows the start date, the
                    // date row shows the end date, and the three titles are renamed to match.
                    case 8:// for 停车缴费
                        ll_system.setVisibility(View.GONE);
                        ll_cardno.setVisibility(View.GONE);
                        tv_title1.setText("进场时间:");
                        tv_title2.setText("出场时间:");
                        tv_title3.setText("需缴费用:");
                        tv_consumetype.setText(start_date);
                        tv_totalprice.setText("" + price);
                        tv_date.setText(end_date);
                        break;
                }
                break;
            case 2:
                ll_system.setVisibility(View.GONE);
                ll_cardno.setVisibility(View.GONE);
                tv_title1.setText("进场时间:");
                tv_title2.setText("出场时间:");
                tv_title3.setText("需缴费用:");

                // A price of 0.0 or below, for example a bean whose price is 0.0, hides the pay
                // block, the confirm button and the radio group so no payment can start, while the
                // dates and price still show.
                if (bean.getPrice()>0.0){
                    tv_consumetype.setText(bean.getStart_date());
                    tv_totalprice.setText(""+bean.getPrice());
                    tv_date.setText(bean.getEnd_date());
                }else {

                    showToast("您没有需要支付的信息");
                    ll_pay.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.GONE);
                    payTypeGroup.setVisibility(View.GONE);
                    tv_consumetype.setText(bean.getStart_date());
                    tv_totalprice.setText(""+bean.getPrice());
                    tv_date.setText(bean.getEnd_date());
                }

                break;

            case 3:
                tv_sysname.setText(sys_name);
                tv_consumetype.setText("");
                tv_totalprice.setText("" + price);
                tv_date.setText(date);
                break;

        }
        tv_pay.setOnClickListener(this);
        // Any change re-reads all three buttons; when none is checked, as after a cleared check,
        // payType falls to the cash code 3.
        payTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (myradiobutton1.isChecked()){
                payType = PayTypeWeChat;
            }else if (myradiobutton2.isChecked()){
                 payType = PayTypeAli;
            }else if (myradiobutton3.isChecked()){
                 payType = PayTypeUnion;
            }else {
                 payType = PayTypeCash;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // This progress is hidden by onPause, by a request error, by a failed response or
                // by an empty URL in goToPay.
                showProgress("跳转中...");
                goToPay(payType);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgress();
    }

    /**
     * Builds the request for the current type and position, posts it, and on success passes the
     * returned payInfo or signInfo to the SDK that matches payType.
     */
    private void goToPay(int payType) {
        HashMap<String, Object> params = new HashMap<>();
        // Stays empty when type or position matches no branch, as with type 4: nothing is asked.
        String url = "";

        if (type ==1 ){ // mqtt过来的
            switch (position)
            {
                case 1://消费支付

                    url = BaseUrlManager.getInstance().getConsumePayInfo();
                    // Consumption requests send the amount as fee and the operator as operateId,
                    // while parking requests use price and operatorId; keep each set of keys as
                    // written for its endpoint.
                    params.put("record_id", record_id);
                    params.put("fee", price);
                    params.put("operateId", SharedPreferencesUtils.getString(this, "operateId",null));
                    params.put("pay_type", payType);
                    break;
                case 8://停车费支付
                    url = BaseUrlManager.getInstance().getParkPayInfo();
                    params.put("record_id", record_id);
                    params.put("price", price);
                    params.put("attach", attach);
                    params.put("operatorId", SharedPreferencesUtils.getString(this, "operateId",null));
                    params.put("pay_type", payType);
                    break;
            }

        }else if(type ==2) {//扫码停车缴费或者车牌停车缴费
            // Type 2 takes price, record_id and attach from the bean rather than from the parsed
            // fields.
            url = BaseUrlManager.getInstance().getParkPayInfo();
            params.put("price", bean.getPrice());
            params.put("record_id", bean.getRecord_id());
            params.put("operatorId", SharedPreferencesUtils.getString(this, "operateId",null));
            params.put("pay_type", payType);
            params.put("attach", bean.getAttach());


        }else if(type ==3) //消息详情界面
        {
            url = BaseUrlManager.getInstance().getConsumePayInfo();
            params.put("record_id", record_id);
            params.put("fee", price);
            params.put("operateId", SharedPreferencesUtils.getString(this, "operateId",null));
            params.put("pay_type", payType);
        }
        if (url.isEmpty()) {
            showToast("您没有需要支付的信息");
            hideProgress();
            return;
        }

        OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }
            @Override
            public void onAfter() {
                super.onAfter();

            }
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideProgress();
            }
            @Override
            public void onResponse(ResponseBean response) {
                // A time_out error code opens LoginActivity and finishes this activity before the
                // result code is checked.
                if (response.getErrorCode() == EnumSmsType.time_out.getValue()) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                if (response.getResultCode()) {
                    String payInfo = "";
                    // the pay type the request was sent with, not the one selected since
                    switch (payType){
                        case PayTypeAli:    //支付宝支付
                            try {
                                // Every backslash is removed from payInfo before it reaches the
                                // SDK, so an escaped quote such as \" becomes a plain ".
                                JSONObject result = new JSONObject(response.getResultData());
                                payInfo = result.optString("payInfo", "");
                                DebugLog.e("前:" + payInfo);
                                payInfo = payInfo.replace("\\", "");
                                PayByAlipay(payInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case PayTypeUnion://银联支付
                            try {
                                JSONObject result = new JSONObject(response.getResultData());
                                payInfo = result.optString("payInfo","");
                                DebugLog.e("银联支付前:" + payInfo);
                                payInfo  = payInfo.replace("\\","");
                                PayByUnionpay(payInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case PayTypeWeChat://微信支付
                            try {
                                JSONObject result = new JSONObject(response.getResultData());
                                payInfo = result.optString("payInfo", "");
                                // WeChat uses the signInfo member instead of payInfo; with its
                                // backslashes stripped it is handed to payByWechat, which parses
                                // it as JSON.
                                String jsonStr = result.optString("signInfo","");
                                payInfo = payInfo.replace("\\", "");
                                String str = jsonStr.replace("\\", "");
                                DebugLog.e("微信支付payInfo:" + str);
                                payByWechat(str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Cash starts no pay SDK.
                        case PayTypeCash: //现金支付
                            break;
                    }
                } else {
                    DebugLog.e("resopnse:" + response.getResultMsg());
                    showToast(response.getResultMsg());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Starts UnionPay from a worker thread with payInfo as the order data and mode "00"; a return
     * of -1 is treated as a missing plugin, which leads to a toast and then the install prompt
     * posted to the main looper.
     */
    protected void PayByUnionpay(String payInfo) {

        new Thread(() ->
        {
            try {
                int ret = UPPayAssistEx.startPay(this, null, null, payInfo, "00");
                if (ret == -1) {
                    // Looper.prepare gives this worker thread a message queue, which Android
                    // requires before a Handler or Toast is created on it.
                    Looper.prepare();
                    showToast("完成支付需要先安装银联在线支付服务");
                    //本机没有支付控件，这里需要启动用户确认安装
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            // 安装
                            UPPayAssistEx.installUPPayPlugin(FeeHomeActivity.this);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and then sends
     * the raw result string to handler, tagged with SDK_PAY_FLAG.
     */
    protected void PayByAlipay(String payInfo) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(FeeHomeActivity.this);
            String result = alipay.pay(payInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Tag that lets handleMessage recognise an Alipay result; messages with any other what value
     * are ignored.
     */
    protected static final int SDK_PAY_FLAG = 0;
    /**
     * 支付宝支付回调
     * */

    private Handler handler = new Handler() {
        // The Handler is created with the activity, so it captures that thread's looper, and the
        // toasts and finish below run there rather than on the pay thread.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus decides the outcome; any status other than 9000 keeps the
                    // activity open so the user can pay again.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        FeeHomeActivity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单的结果确认中
                        Toast.makeText(getApplicationContext(), "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reads the UnionPay result from the pay_result extra and reports it in a dialog; a null
     * Intent returns early with no dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        // Stays empty when the string matches none of the three values, and the dialog then shows
        // no message.
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            // Only a successful payment closes the activity; fail and cancel keep it open so the
            // user can choose again.
            this.finish();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Parses the sign JSON into the my fields, each defaulting to an empty string when the key is
     * missing, registers the app id, checks that WeChat is installed and sends a PayReq built from
     * those fields.
     */
    public void payByWechat(String signInfo)
    {
        DebugLog.d("微信支付：" + signInfo);

        try {
            JSONObject json = new JSONObject(signInfo);
            myappid = json.optString("appid", "");
            mymch_id = json.optString("partnerid", "");
            myprepay_id = json.optString("prepayId", "");
            mysign = json.optString("sign", "");
            mynonce_str = json.optString("noncestr", "");
            mytimestamp = json.optString("timestamp", "");

        } catch (JSONException e) {
            // If parsing fails the my fields keep their earlier values, which are null on the
            // first call.
            e.printStackTrace();
        }
        IWXAPI	msgApi = WXAPIFactory.createWXAPI(this, null);

        // 将该app注册到微信
        msgApi.registerApp(myappid);

        // Without WeChat installed the method returns after the toast and the activity stays open.
        if (!msgApi.isWXAppInstalled())
        {
            showToast("您没有安装微信,请先安装微信");
            return;
        }

        PayReq request	= new PayReq();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        String currTime =System.currentTimeMillis()/1000+"";

        parameters.put("appid", myappid);
        parameters.put("partnerid", mymch_id);
        parameters.put("prepayid", myprepay_id);
        parameters.put("timestamp", mytimestamp);
        parameters.put("noncestr", mynonce_str);
        parameters.put("package", "Sign=WXPay");

        request.appId	= myappid;
        request.partnerId =mymch_id;
        request.prepayId = myprepay_id;
        request.nonceStr = mynonce_str;
        request.timeStamp = mytimestamp;
        // The package value is fixed to Sign=WXPay and is not taken from the server JSON.
        request.packageValue = "Sign=WXPay";
        request.sign =mysign;
        request.extData = "app data";

        msgApi.sendReq(request);
        // The activity closes right after the request is sent, so this screen does not wait for
        // the WeChat result.
        finish();
    }

    public void notifyServerPayResult(String result)
    {

    }
}
