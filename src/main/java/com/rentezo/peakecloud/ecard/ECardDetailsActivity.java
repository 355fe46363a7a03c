/*
 * Shows one card's details and wallets, and lets the user report the card lost or reactivate it,
 * set a low-balance warning, and open the recharge and parking-fee screens. initView reads the
 * card ids from the launching intent and calls getOpCardDetail; its response fills the card fields
 * and calls getWallet, which fills the wallet grid and then calls getLackWarn, which sets the
 * toolbar warning icon. The fields operateId, record_id, walletlist, status and settingstatus
 * carry state between these asynchronous requests and the click handlers. A successful loss report
 * or activation re-runs the whole chain, and returning from the activity or from a successful
 * recharge re-runs it from getWallet.
 */
package com.rentezo.peakecloud.ecard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_GridView_Wallet;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.bean.WalletBean;
import com.rentezo.peakecloud.fee.ConsumeChargeActivity;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.PermissionUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the toolbar icon, the loss/activate menu and the two charge entries by
 * switching on the view id.
 */
public class ECardDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the parking-fee screen; onActivityResult does nothing for it, so returning
     * from that screen does not reload the wallets.
     */
    private static final int PARKING_REQCODE = 31;
    /**
     * Request code for the customer recharge screen; a RESULT_OK under this code makes
     * onActivityResult reload the wallets.
     */
    private static final int CONSUM_REQCODE = 15;

    /**
     * These four fields are filled by ECardDetailsActivity_ViewBinding, so they must not be used
     * before binding has run.
     */
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_right)
    ImageView tbRight;
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;


    /**
     * Read from the "operateId" extra; it is sent as operateId for the card detail, as sys_id for
     * the wallet and warning requests, and passed on to ConsumeChargeActivity.
     */
    private String operateId;
    /**
     * Read from the "record_id" extra; it is sent as cardId in both warning requests and as
     * record_id for loss reporting and activation.
     */
    private String record_id;
    private String company_name;
    /**
     * Holds the amount dialog opened by showpop, which setLackWarn dismisses after turning the
     * warning on.
     */
    private AlertDialog alertDialog;
    private EditText amountEdit;

    /**
     * The wallets from the last getWallet response; getLackWarn reads its first entry and
     * setLackWarn joins all of its ids.
     */
    private List<WalletBean.WalletList> walletlist;
    private List<WalletBean.WalletList> walletwarmlist;
    /**
     * True when the low-balance warning is on; the toolbar icon click uses it to decide between
     * turning the warning off and asking for an amount.
     */
    private boolean settingstatus;
    private TextView consumecharge;
    private TextView tv_stoptopay;
    private TextView mycardNum;
    private TextView mycode;
    private TextView myopen_time;
    private TextView mystatus;
    private TextView mycardType;
    private TextView lossMenu;
    private GridView mGridView;
    /**
     * Card status from the last detail response: 0 is shown as normal, 1 as lost, and any other
     * value with the withdraw text.
     */
    private int status;
    private LinearLayout ll_chargeselect;

    @Override
    protected int initLayout() {
        return R.layout.module_fee_recharge_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }


    @Override
    protected void initView() {
        // Expects the launching intent to carry extras; if getExtras() returned null, the reads
        // below would throw.
        Bundle extras = getIntent().getExtras();
        operateId = extras.getString("operateId");
        record_id = extras.getString("record_id");
        company_name = extras.getString("company_name");
        tbTitle.setText(company_name);

        tv_stoptopay = findViewById(R.id.tv_stoptopay);
        mycardNum = findViewById(R.id.tv_cardNum);
        mycode = findViewById(R.id.invitecode);
        myopen_time = findViewById(R.id.tv_open_time);
        mystatus = findViewById(R.id.tv_status);
        mycardType = findViewById(R.id.tv_cardType);
        mGridView = findViewById(R.id.GridView);
        consumecharge =  findViewById(R.id.tv_consumecharge);
        tv_stoptopay = findViewById(R.id.tv_stoptopay);
        ll_chargeselect = findViewById(R.id.ll_chargeselect);
        lossMenu = findViewById(R.id.tv_menu_0);

        leftLayout.setOnClickListener(view -> finish());
        tbRight.setOnClickListener(this);
        lossMenu.setOnClickListener(this);
        tv_stoptopay.setOnClickListener(this);
        consumecharge.setOnClickListener(this);

        // The grid stays empty until a wallet response with at least one wallet arrives.
        mGridView.setAdapter(null);

        // Each charge entry is shown only when the matching permission check passes, and is
        // otherwise removed from the layout.
        if(PermissionUtils.hasParkingFeePermission(this)){
            tv_stoptopay.setVisibility(View.VISIBLE);
        }else{
            tv_stoptopay.setVisibility(View.GONE);
        }
        if(PermissionUtils.hasVisitCusCharge(this)){
            consumecharge.setVisibility(View.VISIBLE);
        }else{
            consumecharge.setVisibility(View.GONE);
        }

        // Starts the chain: card detail, then wallets, then warning state.
        getOpCardDetail();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only the wallets when the user comes back to this screen, since a charge made
        // elsewhere can change the balances.
        getWallet();
    }

    /**
     * 获取卡的详情
     */
    private void getOpCardDetail() {
        // The map is turned into a single "params" form field, as in every request in this class.
        HashMap<String, Object> map = new HashMap<>();
        map.put("operateId", operateId);
        String url = BaseUrlManager.getInstance().getOpeartCardDetailUrl();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(map))
                .build()
                .execute(new ResponseCallback() {
                    // This is the only request here that shows a progress indicator for both
                    // loading and hiding; onAfter hides it whether the call succeeded or failed.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("获取中...");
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
                        // Missing keys fall back to defaults, so a card without openTime is shown
                        // with time 0 and one without status counts as normal (0).
                        if (response.getResultCode()) {
                            try {
                                JSONObject object = new JSONObject(response.getResultData());
                                JSONObject cardInfo = object.getJSONObject("cardInfo");
                                String pkGlobalId = cardInfo.optString("PkGlobalId", "");
                                String cardNum = cardInfo.optString("cardNum", "");
                                long opentime = cardInfo.optLong("openTime", 0);
                                int cardType = cardInfo.optInt("cardType", 0);
                                String code = cardInfo.optString("code", "");
                                // Stored in the field before anything else, because onClick reads
                                // it to choose between reporting the card lost and activating it.
                                status = cardInfo.optInt("status", 0);
                                getWallet();
                                showCardInfo(pkGlobalId, cardNum, cardType, code, status, opentime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // On a failed result the server's message is shown and neither the
                            // card fields nor the wallets are loaded.
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    /**
     * 显示卡的信息
     *
     * @param pkGlobalId
     * @param cardNum
     * @param cardType
     * @param code
     * @param status
     * @param open_time
     */
    protected void showCardInfo(String pkGlobalId, String cardNum, int cardType, String code, int status, long open_time) {
        mycardNum.setText(cardNum);
        mycode.setText(code);
        // For example, a missing openTime arrives here as 0 and is formatted by DateUtils.times
        // like any other value.
        myopen_time.setText(DateUtils.times(open_time));
        mystatus.setText(status + "");
        //卡类型
        if (cardType == 0) {
            mycardType.setText(getString(R.string.fixed_users));
        } else {
            mycardType.setText(getString(R.string.casual_users));
        }
        //状态
        if (status == 0) {
            mystatus.setText(getString(R.string.normal));
            lossMenu.setText(getString(R.string.forlost));
            // Only a normal card shows the recharge selector; lost and other cards hide it with
            // INVISIBLE, which keeps its space in the layout.
            ll_chargeselect.setVisibility(View.VISIBLE);

        } else if (status == 1) {
            mystatus.setText(getString(R.string.losted));
            lossMenu.setText(getString(R.string.activate));
            ll_chargeselect.setVisibility(View.INVISIBLE);

        } else {
            mystatus.setText(getString(R.string.withdraw));
            lossMenu.setText(getString(R.string.activate));
            ll_chargeselect.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 获取钱包，然后解析数据
     */
    private void getWallet() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sys_id", operateId);
        String url = BaseUrlManager.getInstance().getWalletUrl();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(map))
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
                        // A failed result is ignored silently, leaving the grid and warning icon
                        // as they were.
                        if (response.getResultCode()) {
                            walletlist = new Gson().fromJson(response.getResultData(),WalletBean.class).getList();//从data中解析到列表
                            // An empty list skips UpdateUI, which is what lets getLackWarn read
                            // walletlist.get(0) without checking the size.
                            if (walletlist.size() != 0) {
                                UpdateUI();//更新界面
                            }
                        }
                    }
                });
    }

    /**
     * 设置数据
     */
    protected void UpdateUI() {
        // A new adapter is set on every reload rather than updating the old one.
        mGridView.setAdapter(new Adapter_GridView_Wallet(this,walletlist));

        // The warning state is fetched only after wallets are shown, because it needs the first
        // wallet's id.
        getLackWarn();//进行获取钱包预警阈值
    }

    /**
     * 读取服务器钱包的警戒值，根据结果设置钱包预警开启
     */
    private void getLackWarn() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sys_id", operateId);
        map.put("cardId", record_id);
        String url = BaseUrlManager.getInstance().getLackWarmUrl();
        // When the first wallet has no id, a toast is shown and no warning request is made, so the
        // icon keeps its previous state.
        if(TextUtils.isEmpty(walletlist.get(0).getYktWalletId())){
            showToast("请输入最低余额提醒值!");
            return;
        }else{
            OkHttpUtils.post().url(url)
                    .addParams("params", OkhttpParamsUtils.getRequestData(map))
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
                                // The warning response is parsed with the same WalletBean shape as
                                // the wallet list.
                                walletwarmlist = new Gson().fromJson(response.getResultData(),WalletBean.class).getList();
                                updateWalletStatus(walletwarmlist);
                            }
                        }
                    });
        }
    }

    /**
     * 是否开启钱包预警状态
     * @param walletwarmlist
     */
    protected void updateWalletStatus(List<WalletBean.WalletList> walletwarmlist) {
        // The first entry alone decides the state: a warnMoney of 0 means off, any other value
        // means on. An empty list means off.
        if (!walletwarmlist.isEmpty() && walletwarmlist.get(0).getWarnMoney() != 0) {
            settingstatus = true;//开启
            updateUi(true);
        } else {
            settingstatus = false;
            updateUi(false);
        }
    }
    /**
     * 设置钱包预警值
     * @param lowest_money  预警值
     */
    protected void setLackWarn(String lowest_money) {
        // Every wallet id is followed by a comma, so wallets with ids A and B give "A,B,". An
        // empty list, or none loaded yet, sends an empty string.
        String walletIds = "";
        // The null check makes a click before any wallet response send an empty id string instead
        // of throwing.
        for (int i = 0; walletlist != null && i < walletlist.size(); i++) {
            walletIds += (walletlist.get(i).getYktWalletId() + ",");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("walletId", walletIds);
        map.put("cardId", record_id);
        // The amount is sent exactly as typed, as a string.
        map.put("money", lowest_money);
        String url = BaseUrlManager.getInstance().getSetLackWarnUrl();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(map))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("");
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
                            // Only the exact string "0" counts as turning off, which is what the
                            // toolbar click sends; any typed amount, such as "20", takes the other
                            // branch.
                            if (lowest_money.equals("0")) {
                                showToast("低余额提醒关闭");
                                settingstatus = false;//关闭状态
                                updateUi(false);
                            } else {
                                showToast("低余额提醒开启");
                                settingstatus = true;//开启状态
                                updateUi(true);
                                // Only the turn-on path dismisses the dialog, because only that
                                // path comes from showpop's amount dialog.
                                alertDialog.dismiss();//消失对话框
                            }
                        }
                    }
                });
    }

    /**
     * Not to be confused with UpdateUI: this only swaps the toolbar icon, wallet_empty for on and
     * wallet_full for off.
     */
    protected void updateUi(boolean flag) {//设置钱包预警显示刷新
        if (flag) {
            tbRight.setImageResource(R.drawable.wallet_empty);//显示空
        } else {
            tbRight.setImageResource(R.drawable.wallet_full);//没空
        }
    }


    @Override
    public void onClick(View v) {
        // The intent and bundle are created on each click but only used by the two charge cases.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tb_right://是否开启钱包预警
                // When the warning is on, one click turns it off with amount "0"; when off, the
                // user must first enter an amount.
                if (settingstatus) {//如果开启关闭,发送0
                    setLackWarn("0");
                } else {//关闭开启,显示输入框
                    showpop();
                }
                break;
            case R.id.tv_menu_0:
                // Only a normal card asks for confirmation, for a loss report; a lost card and any
                // other status activate at once.
                if(status==0){
                    showMissDialog();//挂失
                }else if(status==1){
                    toServer(1);//激活
                }else{
                    toServer(1);//激活
                }
                break;
            case R.id.tv_stoptopay://停车缴费
                intent.setClass(this, ConsumeChargeActivity.class);
                bundle.putString("operateId", operateId);
                // Type 1 opens ConsumeChargeActivity for parking fees; type 0 below opens it for
                // customer recharge.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                // Only the parking-fee launch adds FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent,PARKING_REQCODE);
                break;
            case R.id.tv_consumecharge://type=0,客户充值
                intent.setClass(this, ConsumeChargeActivity.class);
                bundle.putString("operateId", operateId);
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivityForResult(intent,CONSUM_REQCODE);
                break;
        }
    }


    /**
     * 确认挂失
     */
    private void showMissDialog() {
        // This local dialog shadows the field, so the field keeps pointing at the amount dialog
        // that setLackWarn dismisses.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Touching outside does not close the dialog; the yes and no buttons both dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content view is replaced only after show(), and the title, message and buttons are
        // then looked up on the window.
        window.setContentView(R.layout.test);
        TextView tv_title = window.findViewById(R.id.title);
        tv_title.setText(getString(R.string.forlost));
        TextView tv_message = window.findViewById(R.id.alert_tips);
        tv_message.setText(getString(R.string.report_for_loss_or_not));
        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // The loss report runs only after the user confirms with yes.
                toServer(0);
            }

        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * 显示低余额提醒值输入对话框
     */
    private void showpop() {
        // Each call builds a new dialog and stores it in the field, so setLackWarn dismisses the
        // latest one.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The width is multiplied before dividing so integer division loses less; for example, a
        // 1080×1920 display gives a 960×960 dialog.
        window.setLayout(getWindowManager().getDefaultDisplay().getWidth() * 8 / 9, getWindowManager().getDefaultDisplay().getHeight() / 2);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the amount field inside
        // the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.walllet_lowmonry_alert);
        TextView search = window.findViewById(R.id.tv_search);
        ImageView ivback = window.findViewById(R.id.left_title_iv);//后退
        TextView center_title_tv = window.findViewById(R.id.center_title_tv);
        center_title_tv.setText(getString(R.string.low_balance_alert));
        ivback.setVisibility(View.INVISIBLE);
        amountEdit = window.findViewById(R.id.et_licence_plate);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String amount = amountEdit.getText().toString();
                // An empty amount only shows a toast and leaves the dialog open; the dialog closes
                // only after the server accepts a non-zero amount.
                if (!TextUtils.isEmpty(amount)) {
                    setLackWarn(amount);
                } else {
                    showToast(getApplicationContext().getString(R.string.low_balance_alert));
                }
            }
        });
    }

    /**
     * 激活或挂失，从服务器入手
     * @param type 0是挂失，1是激活
     */
    private void toServer(int type) {
        // Both loss reporting and activation send only record_id; the type chooses which URL is
        // used.
        HashMap<String, Object> map = new HashMap<>();
        map.put("record_id", record_id);
        String url = null;
        if (type == 0) {
            url = BaseUrlManager.getInstance().getRepMissSysUrl();
        } else {
            url = BaseUrlManager.getInstance().getAciveSysUrl();
        }
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(map))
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
                            // On success the full card detail is reloaded, which also refreshes
                            // the wallets and the warning icon.
                            UpdateState();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * 更新界面
     */
    protected void UpdateState() {
       // Reloads everything through getOpCardDetail, whose response calls getWallet in turn.
       getOpCardDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from customer recharge reloads the wallets; parking-fee results
        // and cancelled screens are ignored.
        if (requestCode == CONSUM_REQCODE  && resultCode == RESULT_OK) {
            getWallet();
        }
    }
}
