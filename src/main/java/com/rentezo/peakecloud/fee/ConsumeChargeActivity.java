/*
 * Drives one screen in two modes chosen by the "type" extra: 0 tops up a wallet, 1 pays a parking
 * card for a number of months. On start it loads either the wallets or the card types and
 * preselects the first, and it fetches which pay types the operator offers. In card mode each
 * month entry or card pick requests a price, and only that answer reveals the pay options and the
 * confirm button. Confirm checks the input, posts an order and passes the returned pay info to
 * PayUtlis or the UnionPay SDK. onActivityResult receives the outcome. The fields record_id,
 * balance, needFee, months and paymethod carry the selection between these steps.
 */
package com.rentezo.peakecloud.fee;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_CardType;
import com.rentezo.peakecloud.adapter.Adapter_ListView_Wallet;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ParkCardTypelistBean;
import com.rentezo.peakecloud.bean.PayTypeBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.bean.WalletBean;
import com.rentezo.peakecloud.utils.CommonUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.pribevio.constants.PayConstants;
import org.pribevio.utils.PayUtlis;
import org.lorrivex.TraceManager;
import org.utils.TimeUtils;

/**
 * 消费或者充值activity
 */
public class ConsumeChargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Status values for showCardRelativeMess; only ERRO is compared there, so any other value
     * takes the normal branch.
     */
    protected static final int NORMAL = 3;
    protected static final int ERRO = 2;
    protected static final int SDK_PAY_FLAG = 0;
    private ImageView wallet;
    /**
     * wallet_type shows the chosen wallet name or card type description, and payMethod refuses to
     * submit while its text is empty.
     */
    private TextView sure, wallet_type, tv_unit, tv_type, tv_account, enddate, freeday,
            startdate, totalprice;
    private RadioButton myradiobutton1, myradiobutton2, myradiobutton3;
    /**
     * Read once in initView; it decides the title and labels, which list getWallet loads and which
     * checks payMethod runs.
     */
    private int type;//界面跳转的类型0：充值  1：消费
    private EditText money;
    private RelativeLayout rl_walltet, rl_showmoney;
    private ListView wallet_lv;
    /**
     * Filled only by getWallet's response for the matching mode; the picker dialog in onClick
     * indexes it by the clicked position.
     */
    private List<WalletBean.WalletList> walletlist;
    private List<ParkCardTypelistBean.CardTypeList> cardtypelist;
    /**
     * balance is the selected wallet's balance, used in the recharge limit check, or the card
     * type's fee amount; needFee is the last price from getParkCardChargePrice and is sent as the
     * card payment price.
     */
    private double balance, needFee;
    private LinearLayout ll_details;
    private RadioGroup paywaysGroup;
    /**
     * Starts at 0 before any button is checked and is copied into the order params at submit time.
     */
    private int paymethod = 0;// 0:微信支付0    1:支付宝 1    2:银联2
    /**
     * Wallet id in recharge mode or contract fee number in card mode; it stays null until
     * getWallet preselects the first item or the picker sets it, and both the month watcher and
     * payMethod stop while it is null.
     */
    private String record_id = null;
    private String operateId;
    private ProgressDialog progressBar;
    /**
     * Last text typed in the month field, or "0" after an entry over 30; price answers are
     * compared with it so stale ones are dropped.
     */
    private String months;
    /**
     * Passed to PayUtlis.goPay so onActivityResult can tell that result apart from the UnionPay
     * result.
     */
    private static int PAY_REQUEST_CODE = 100;


    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_fee_consumption_recharge_activity_layout;
    }

    /**
     * Pads the toolbar below the status bar and lets the layout react to the soft keyboard so the
     * input field stays reachable.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * getWallet is started before the views below are looked up, and its response handler writes
     * wallet_type and startdate, which this method assigns further down.
     */
    @Override
    protected void initView() {
        // getExtras() is dereferenced directly, so the caller must start this activity with both
        // the operateId and type extras.
        Bundle bundle = getIntent().getExtras();
        operateId = bundle.getString("operateId");
        type = bundle.getInt("type");
        if (type == 0) {
            tbTitle.setText(R.string.recharge);
            getWallet(0);

        } else {
            tbTitle.setText(R.string.parking_payment);
            getWallet(1);

        }
        tv_type = findViewById(R.id.tv_type);
        tv_account = findViewById(R.id.tv_account);
        tv_unit = findViewById(R.id.tv_unit);
        wallet = findViewById(R.id.iv_wallet);
        money = findViewById(R.id.et_money);
        wallet_type = findViewById(R.id.et_wallet);
        sure = findViewById(R.id.sure);
        rl_walltet = findViewById(R.id.rl_nobother);
        rl_showmoney = findViewById(R.id.rl_showmoney);
        ll_details = findViewById(R.id.ll_details);
        freeday = findViewById(R.id.free_day);
        startdate = findViewById(R.id.tv_startdate);
        enddate = findViewById(R.id.tv_enddate);
        totalprice = findViewById(R.id.tv_money);
        paywaysGroup = findViewById(R.id.radiogroup);
        myradiobutton1 = findViewById(R.id.rb1);
        myradiobutton2 = findViewById(R.id.rb2);
        myradiobutton3 = findViewById(R.id.rb3);
        // Hidden here and shown again only by the card-mode branch below.
        ll_details.setVisibility(View.GONE);
        wallet.setOnClickListener(this);
        rl_walltet.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Recharge shows the wallet, its balance in yuan and the pay options at once; card mode
        // hides the pay options and confirm button until showCardRelativeMess reveals them for a
        // price.
        if (type == 0) {
            tv_type.setText(getString(R.string.wallet));
            tv_account.setText(getString(R.string.balance));
            tv_unit.setText(getString(R.string.yuan));
            rl_showmoney.setVisibility(View.INVISIBLE);
            sure.setText(getString(R.string.gotorecharge));

        } else {
            tv_type.setText(getString(R.string.car_type));
            tv_account.setText(getString(R.string.month));
            tv_unit.setVisibility(View.INVISIBLE);
            sure.setText(getString(R.string.gotoxufei));
            ll_details.setVisibility(View.VISIBLE);
            paywaysGroup.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
        }
        // Maps the checked button to paymethod 0, 1 or 2; any state in which neither of the first
        // two is checked gives 2.
        paywaysGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (myradiobutton1.isChecked()) {// 微信
                paymethod = 0;
            } else if (myradiobutton2.isChecked()) {// 支付宝
                paymethod = 1;
            } else {// 银联
                paymethod = 2;
            }
        });
        // Only card mode recalculates while typing; recharge amounts are checked when confirm is
        // pressed.
        if (type == 1) {
            money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                        /*
                            输入月份后根据月份和记录表ID获取到总金额和起始时间*/
                    try {
                        // Empty text returns here but months keeps the empty string, so a later
                        // card pick does not request a price.
                        months = s.toString();
                        if (TextUtils.isEmpty(months)) {
                            return;
                        }
                        // Example: typing "36" shows out_month and clears the field; setText("")
                        // runs this watcher again with empty text, which returns early, and then
                        // this call sets months to "0" and requests a price for 0 months.
                        if (Integer.valueOf(months) > 30) {
                            money.setText("");
                            showToast(getString(R.string.out_month));
                            months = "0";
                        }
                        if (record_id == null) {
                            showToast(getApplicationContext().getString(R.string.choose_card_type));
                        } else {
                            getParkCardChargePrice(operateId, record_id,months);
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        getPayType();
    }

    /**
     * Asks which pay types the operator supports, using the operator id from MemoryManager rather
     * than operateId, and shows the matching radio buttons.
     */
    private void getPayType() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operatorId", MemoryManager.INSTANCE.getOperatorId());
        String url = BaseUrlManager.getInstance().getOpearPayTypeUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress(true, "获取支付方式");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // resultData is parsed as PayTypeBean and its list drives the radio
                            // buttons.
                            List<PayTypeBean.PayTypeList> list = new Gson().fromJson(response.getResultData(), PayTypeBean.class).getList();
                            UpdatePayTypeUI(list);
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * Each listed type 0, 1 or 2 makes its radio button visible; other types are ignored,
     * duplicates change nothing, and no button is hidden here.
     */
    protected void UpdatePayTypeUI(List<PayTypeBean.PayTypeList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 0) {
                myradiobutton1.setVisibility(View.VISIBLE);
            } else if (list.get(i).getType() == 1) {
                myradiobutton2.setVisibility(View.VISIBLE);
            } else if (list.get(i).getType() == 2) {
                myradiobutton3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the contract number, month count and the start date now shown to the price endpoint;
     * the answer fills gift days, end date and price through showCardRelativeMess. The month
     * watcher and the card-type picker call it.
     */
    protected void getParkCardChargePrice(String myoperateId, String contFeeNo, String monthCount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operator_id", myoperateId);
        params.put("ContFeeNo", contFeeNo);
        params.put("ChrgUnitNumber",monthCount);
        // Read from the view when the request is built, so the card picker fills startdate before
        // it calls this.
        params.put("StartDate",startdate.getText().toString());
        String url = BaseUrlManager.getInstance().getParkChargePriceUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress(true, "正在计算金额");
                        // The price shown is for an earlier card type or month count: it can't be
                        // paid until this answer arrives, nor if this request fails.
                        totalprice.setText("");
                        paywaysGroup.setVisibility(View.GONE);
                        sure.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // An answer for a card type or month count that has since changed is
                        // dropped; the latest request's answer shows its own price.
                        if (!contFeeNo.equals(record_id) || !monthCount.equals(months)) {
                            return;
                        }
                        // Error code 1500 is checked before getResultCode and switches the screen
                        // to the error state. Any other failed response leaves the pay options and
                        // the confirm button hidden.
                        if (response.getErrorCode() == 1500) {
                            showCardRelativeMess(0, "", 0, ERRO);
                        } else if (response.getResultCode()) {
                            try {
                                // Missing fields fall back to giftDays 0, an empty end_time and
                                // NeedFee 0, and needFee is overwritten in every case.
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                int giftDays = jsonObject.optInt("giftDays",0);
                                String end_time = jsonObject.optString("end_time","");
                                needFee = jsonObject.optDouble("NeedFee", 0);
                                showCardRelativeMess(giftDays, end_time, needFee, NORMAL);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Example: giftDays 5 and needFee 120.5 show "5" and "120.5" and reveal the confirm button and
     * pay options. ERRO clears gift days and price, writes the given end_time (empty from the 1500
     * path) and hides both controls again.
     */
    protected void showCardRelativeMess(int giftDays, String end_time, double needFee, int status) {
        if (status == ERRO) {
            showToast("系统错误，请稍后再试");
            freeday.setText("");
            enddate.setText(end_time);
            totalprice.setText("");
            paywaysGroup.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
        } else {
            freeday.setText(""+giftDays);
            enddate.setText(end_time);
            totalprice.setText("" + needFee);
            sure.setVisibility(View.VISIBLE);
            paywaysGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the wallet icon and the confirm button have cases in this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wallet:
                // The dialog is shown before its window gets the content view; the list gets the
                // wallet or card type adapter depending on the mode.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.alert_wallet);
                TextView tv_title = window.findViewById(R.id.title);
                wallet_lv = window.findViewById(R.id.wallet_lv);
                if (type == 0) {
                    tv_title.setText(getString(R.string.choose_wallet));
                    wallet_lv.setAdapter(new Adapter_ListView_Wallet(this, walletlist));
                } else {
                    tv_title.setText(getString(R.string.choose_card_type));
                    wallet_lv.setAdapter(new Adapter_ListView_CardType(this, cardtypelist));
                }

                // The position indexes the same list given to the adapter, so the clicked row maps
                // directly to its item.
                wallet_lv.setOnItemClickListener((parent, view, position, id) -> {
                    if (type == 0) {
                        // A recharge pick only updates the wallet id, name and balance; no request
                        // is made.
                        record_id = walletlist.get(position).getYktWalletId();
                        wallet_type.setText(walletlist.get(position).getName());
                        balance = walletlist.get(position).getBalance();
                    } else {
                        // Selecting a card type sets the contract number used as record_id and
                        // fills the start date, then asks the price again for months already
                        // entered.
                        record_id = cardtypelist.get(position).getContFee_No();                        wallet_type.setText(cardtypelist.get(position).getContFee_Desc());
                        balance = cardtypelist.get(position).getFee_Mount();
                        int change_Enable = cardtypelist.get(position).getChange_Enable();
                        // A card type whose Change_Enable is not 0 keeps its own start date,
                        // formatted by DateUtils.times2; otherwise the current time is used.
                        if (change_Enable != 0) {
                            startdate.setText(DateUtils.times2("" + cardtypelist.get(position).getStart_Date()));
                        } else {
                            startdate.setText(DateUtils.getCurrentTime());
                        }
                        if (!TextUtils.isEmpty(months)) {
                            getParkCardChargePrice(operateId, record_id, months);
                        }
                    }

                    alertDialog.dismiss();
                });
                break;
            // payMethod receives the same value as type, which selects the recharge or card
            // payment endpoint.
            case R.id.sure:
                if (type == 0) {
                    payMethod(0);
                } else {
                    payMethod(1);
                }
                break;
        }
    }

    /**
     * The parameter hides the field of the same name; both lists are requested with operateId
     * under sys_id. Besides initView, a successful card payment calls this again to reload the
     * card types.
     */
    private void getWallet(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sys_id", operateId);
        String url;
        if (type == 0) {
            url = BaseUrlManager.getInstance().getWalletUrl();
        } else {
            url = BaseUrlManager.getInstance().getParkCardTypeUrl();
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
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
                            //0：充值界面获取钱包  1：消费界面获取停车卡类型
                            if (type == 0) {
                                walletlist = new Gson().fromJson(response.getResultData(), WalletBean.class).getList();
                                // The first wallet becomes the default selection, so paying works
                                // without opening the picker.
                                if (walletlist != null && !walletlist.isEmpty()) {
                                    record_id = walletlist.get(0).getYktWalletId();
                                    wallet_type.setText(walletlist.get(0).getName());
                                    balance = walletlist.get(0).getBalance();
                                }

                            } else {
                                cardtypelist = new Gson().fromJson(response.getResultData(), ParkCardTypelistBean.class).getList();
                                // Only the first card type's Change_Enable is checked: 0 there
                                // means no payment permission, so a toast is shown and the
                                // activity finishes two seconds later without selecting a card.
                                if (cardtypelist != null && cardtypelist.size() > 0
                                        && cardtypelist.get(0).getChange_Enable() == 0) {
                                    showToast(getString(R.string.no_jiaofei_permission));
                                    CommonUtils.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }

                                    }, 2000);
                                    return;
                                }
                                // As with wallets, the first card type is preselected, along with
                                // its fee amount and start date.
                                if (cardtypelist != null && !cardtypelist.isEmpty()) {
                                    record_id = cardtypelist.get(0).getContFee_No();
                                    wallet_type.setText(cardtypelist.get(0).getContFee_Desc());
                                    balance = cardtypelist.get(0).getFee_Mount();
                                    int change_Enable = cardtypelist.get(0).getChange_Enable();
                                    if (change_Enable != 0) {
                                        startdate.setText(DateUtils.times2("" + cardtypelist.get(0).getStart_Date()));
                                    } else {
                                        startdate.setText(DateUtils.getCurrentTime());
                                    }
                                }
                            }

                        } else {
                            showToast(response.getResultMsg());
                        }

                    }
                });
    }

    /**
     * mytype picks the endpoint and params while the field type picks the input checks; onClick
     * passes the same value for both. Checks run in order (selection, non-empty input, the
     * recharge limit, wallet_type text, money text), and any failure shows a toast and returns
     * before the request.
     */
    private void payMethod(int mytype) {
        String input_money = money.getText().toString().trim();
        if (type == 0) {// 账户充值
            if (record_id == null) {
                showToast(getString(R.string.enter_wallet_type));
                return;
            }
            if (TextUtils.isEmpty(input_money)) {
                showToast(getString(R.string.enter_rechage_balance));
                return;
            }

        } else if (type == 1) { // 停车费补交缴纳
            if (record_id == null) {
                showToast(getString(R.string.enter_wallet_type));
                return;
            } else if (input_money == null || ("").equals(input_money)) {
                showToast(getString(R.string.enter_rechage_months));
                return;
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // The pay type is fixed here at submit time; the response handler reads it back from this
        // map.
        params.put("pay_type", paymethod);
        String url;
        if (mytype == 0) {
            url = BaseUrlManager.getInstance().getChargeUrl();
            // Recharge sends the wallet id and the amount as the trimmed text typed.
            params.put("record_id", record_id);            params.put("price", input_money);
            params.put("operateId", operateId);
            // The amount is checked against the selected wallet's balance plus the input. Example:
            // balance 2800 and input 300 give 3100, which is over 3000 and rejected. Balance 20
            // and input -50 give -30, which is below 0 and rejected. An input that is no number,
            // such as "." or "-", is refused like an empty one.
            double amount;
            try {
                amount = Double.parseDouble(input_money);
            } catch (NumberFormatException e) {
                showToast(getString(R.string.enter_rechage_balance));
                return;
            }
            double totalprice = balance + amount;
            if (totalprice < 0) {
                showToast(getString(R.string.need_more_mony));
                return;
            } else if (totalprice > 3000) {
                showToast(getString(R.string.cannot_charge_toomuch_mony));
                return;
            }
        } else {
            // Card payment sends needFee from the last price answer and months from the watcher,
            // not the text now in the field.
            url = BaseUrlManager.getInstance().getCardChargeUrl();
            params.put("operator_id", operateId);
            params.put("contFeeNo", record_id);
            params.put("startDate", startdate.getText());
            params.put("memo", null);
            params.put("chrgUnitNumber", months);
            params.put("price", needFee);
        }
        // Checks the visible name too: a selection whose name is empty is refused even when
        // record_id is set.
        if (wallet_type.getText().toString().isEmpty()) {
            showToast(getString(R.string.enter_wallet_type));
            return;
        }
        if (money.getText().toString().isEmpty()) {
            showToast(getString(R.string.enter_rechage_balance));
            return;
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress(true, "");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // The pay type sent with the request, not the radio selection now:
                            // the server prepared the pay info for that one.
                            switch ((int) params.get("pay_type")){
                                case 0://微信
                                    try {
                                        // Backslashes are stripped from payInfo and signInfo; for
                                        // this type signInfo, not payInfo, is passed to the pay
                                        // flow.
                                        JSONObject jsonObject = new JSONObject(response.getResultData());
                                        String appidPayinfo = jsonObject.optString("payInfo", "");
                                        String signInfo = jsonObject.optString("signInfo", "");
                                        appidPayinfo = appidPayinfo.replace("\\", "");
                                        signInfo = signInfo.replace("\\", "");
                                        // The price from params goes into the trace event: a
                                        // String for recharge, a Double for card payments.
                                        doThridPayTask(PAY_REQUEST_CODE, PayConstants.PAY_METHOD_WXAPP, signInfo, params.get("price"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1://支付宝
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResultData());
                                        String relSign = jsonObject.optString("payInfo", "");
                                        String sign = relSign.replace("\\", "");
                                        doThridPayTask(PAY_REQUEST_CODE, PayConstants.PAY_METHOD_ALIPAY, sign, params.get("price"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2://银联
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResultData());
                                        String relSign = jsonObject.optString("payInfo", "");
                                        String sign = relSign.replace("\\", "");
                                        // UnionPay gets the cleaned payInfo and is started on its
                                        // own thread in PayByUnionpay.
                                        PayByUnionpay(sign);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }

                    }
                });

    }

    /**
     * Starts the UnionPay SDK from a new worker thread; a return of -1 means the pay plugin is
     * missing, so a toast is shown and the plugin install is requested. Exceptions are printed and
     * nothing else happens.
     */
    protected void PayByUnionpay(String str) {
        new Thread(() -> {
            try {
                int ret = UPPayAssistEx.startPay(ConsumeChargeActivity.this, null, null, str, "00");
                if (ret == -1) {//如果没有支付控件
                    Looper.prepare();
                    showToast("完成支付需要先安装银联在线支付服务");
                    // The install call is posted to the main looper so it runs on the UI thread
                    // rather than this worker.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(() -> UPPayAssistEx.installUPPayPlugin(ConsumeChargeActivity.this));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Records a PAY_EVENT trace with the company name, current date, pay method and amount before
     * handing off to PayUtlis.goPay; the outcome returns to onActivityResult under requestCode.
     */
    protected void doThridPayTask(int requestCode, String payMethod, String payInfo, Object needFee) {//付款开始
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("operator", MemoryManager.INSTANCE.getCompayName());
        eventData.put("time", TimeUtils.getCurrentDate());
        eventData.put("payMethod", payMethod);
        eventData.put("money", needFee);
        TraceManager.INSTANCE.doTraceObjEventTask(ConsumeChargeActivity.this, "PAY_EVENT", eventData);
        PayUtlis.goPay(this, requestCode, payMethod, payInfo);

    }

    /**
     * Two paths: PAY_REQUEST_CODE with RESULT_OK carries an int payResult from PayUtlis; any other
     * result with data is read as the UnionPay string result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST_CODE && resultCode == RESULT_OK) {
            int result = data.getIntExtra("payResult", 100);
            String payMsg;
            if (result == PayConstants.PAY_RESULT_SUCCESS) {
                payMsg = "支付成功！";
                // A successful recharge returns RESULT_OK to the caller and closes without a
                // dialog; a successful card payment stays, reloads the card types through
                // getWallet(1) and then shows the dialog.
                if (type == 0) {//充值
                    Intent intent = new Intent();
                    setResult(resultCode, intent);
                    finish();
                    return;
                } else {//消费则停留在原Activity页面
                    getWallet(1);
                }
            } else if (result == PayConstants.PAY_RESULT_CANCEL) {
                payMsg = "取消支付！";
            } else {
                payMsg = "支付失败！";
            }
            payResultTip(payMsg);
            return;
        }
        // Other results that carry no data end here with no dialog.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         *  支付控件返回字符串:success、fail、cancel
         *         分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            ConsumeChargeActivity.this.finish();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // A string other than the three known ones leaves msg empty and still shows the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("支付结果通知");
        builder1.setMessage(msg);
        builder1.setInverseBackgroundForced(true);
        builder1.setNegativeButton("确定", (dialog, which) -> dialog.dismiss());
        builder1.create().show();
    }

    /**
     * Same dialog as the UnionPay path, used for results from PayUtlis.
     */
    private void payResultTip(String payMsg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("支付结果通知");
        builder1.setMessage(payMsg);
        builder1.setInverseBackgroundForced(true);
        builder1.setNegativeButton("确定", (dialog, which) -> dialog.dismiss());
        builder1.create().show();
    }

    /**
     * Posts to the UI thread so network callbacks and the UnionPay worker thread can call it.
     */
    public void showToast(final String msg) {
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }


    /**
     * 加载框显示
     */
    public void showProgress(boolean flag, String message) {
        // Any dialog already showing is dismissed first, so only the latest one remains. The
        // window is 3/5 of the screen width and 1/10 of its height; for example, 1080x2340 gives
        // 648x234.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int viewWidth = metric.widthPixels;
        int viewHeight = metric.heightPixels;
        if (progressBar != null) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
        // The default title and message are replaced by the custom layout set just after.
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        View view = LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(view);
        progressBar.getWindow().setLayout(viewWidth * 3 / 5 * 1,
                viewHeight * 1 / 10 * 1);
        ImageView load_eye = view.findViewById(R.id.loadingImageView);
        load_eye.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) load_eye.getBackground();
        animationDrawable.start();

        TextView tixi = view.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        // Back dismisses the dialog but a touch outside does not; no cancel listener is attached,
        // so the request goes on and its onAfter still calls hideProgress.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when no dialog was created or it is already dismissed, so each callback's
     * onAfter can call it.
     */
    public void hideProgress() {
        if (progressBar == null) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }


    /**
     * The back icon closes the screen without setting a result.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

}
