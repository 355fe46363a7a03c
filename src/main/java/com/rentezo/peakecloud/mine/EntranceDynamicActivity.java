/*
 * Displays a pass QR code that is renewed on a timer, either generated locally or fetched from the
 * server depending on an operator setting. onCreate asks initOpeatSetting for that setting. If
 * dynamic refresh is on, it stores the key and validity offsets and builds an RC4-encrypted code
 * from the card number and a time window; otherwise getNetPassCodeApi fetches the code content.
 * Both paths render through onCreatQRImge and reschedule themselves on HandlerUtils every timeOut,
 * while onPause cancels the pending task and sets isHidden, which the tasks check. Taps passing an
 * 800 ms click guard, and a local broadcast, force an immediate refresh.
 */
package com.rentezo.peakecloud.mine;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.databinding.ModulePassageQrPassageActivityBinding;
import com.rentezo.peakecloud.mine.model.OperatData;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DataTools;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.RC4Util;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.utils.ZXingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.utils.HandlerUtils;

public class EntranceDynamicActivity extends RxAppCompatActivity {

    ModulePassageQrPassageActivityBinding binding;
    /**
     * One formatter per thread, since SimpleDateFormat keeps internal state; the pattern gives
     * year to second with no separators.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        }
    };

    /**
     * Prefix placed before the upper-cased encrypted payload in locally built codes.
     */
    private String preCode = "CB01";
    private String cardNum;
    private String encryKey;

    /**
     * Set from the operator setting response and false until it arrives; it decides both the
     * refresh path and which task onPause cancels.
     */
    private boolean isDynamicRefresh;

    private ObjectAnimator animator;

    private int imgWidth;
    private Bitmap mBitmapPoint;
    /**
     * True between onPause and onResume; scheduled tasks skip their work while it is set.
     */
    private boolean isHidden;

    /**
     * Delay between refreshes, 59 s. TIME_PRO and TIME_DELAY are how far before and after now the
     * local code's validity window reaches; the defaults of 1 and 4 minutes are replaced by the
     * operator config.
     */
    private long timeOut = 59 * 1000;
    private int TIME_PRO = 60 * 1000;
    private int TIME_DELAY = 4 * 60 * 1000;
    private Runnable refreshLocalTask;
    private Runnable refreshNetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        binding = DataBindingUtil.setContentView(this, R.layout.module_passage_qr_passage_activity);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        // Two full turns in one second, played on each manual or broadcast refresh as feedback.
        animator = ObjectAnimator.ofFloat(binding.ivRefresh, "rotation", 0.0F, 720.0F);
        animator.setDuration(1000);

        // QR bitmaps are rendered square at 260 dp converted to pixels.
        imgWidth = DataTools.dip2px(this, 260F);
        binding.ivRefresh.setOnClickListener(view -> {
            doRefleshTask();
        });
        binding.ivQrimage.setOnClickListener(view -> {
            doRefleshTask();
        });
        binding.tvRefleshTip.setOnClickListener(view -> {
            doRefleshTask();
        });

        cardNum = MemoryManager.getInstance().getCardNum();
        initOpeatSetting();
    }

    public void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.base_normal_blue), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the setting has not arrived and isHidden is false, so nothing is
        // posted here and initOpeatSetting starts the first render. Later resumes restart the loop
        // for the current mode; the net loop restarts only if the screen had been paused.
        if (isDynamicRefresh) {
            initLocalQrTask();
            HandlerUtils.postTask(refreshLocalTask);
        } else if (isHidden) {
            initNetQrTask();
            HandlerUtils.postTask(refreshNetTask);
        }
        isHidden = false;
    }

    private void initLocalQrTask() {
        if (refreshLocalTask == null) {
            // The isHidden check keeps a task that was already posted from doing work while the
            // screen is paused.
            refreshLocalTask = () -> { if (!isHidden) onCreatLocalQrBitmapTask(); };
        }
    }

    private void initNetQrTask() {
        if (refreshNetTask == null) {
            refreshNetTask = () -> { if (!isHidden) getNetPassCodeApi(); };
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the task of the current mode is removed; the isHidden flag set below also guards
        // the other.
        if (isDynamicRefresh) {
            HandlerUtils.removeDelayTask(refreshLocalTask);
        } else {
            HandlerUtils.removeDelayTask(refreshNetTask);
        }
        if (animator.isStarted()) {
            animator.cancel();
        }
        isHidden = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        if (null != mLocalBroadcast) {
            mLocalBroadcast.unregisterReceiver(broadcastReceiver);
        }
    }

    private void onCreatQRImge(String mQrContent) {
        Bitmap mQRCode = ZXingUtils.createQRImage(mQrContent, imgWidth, imgWidth);
        if (mQRCode != null) {
            binding.ivQrimage.setImageBitmap(mQRCode);
            // The new bitmap is shown first and the previous one recycled after, so the view does
            // not hold a recycled bitmap; a null result from ZXingUtils leaves the old code on
            // screen.
            if (mBitmapPoint != null && !mBitmapPoint.isRecycled()) {
                mBitmapPoint.recycle();
                mBitmapPoint = null;
            }
            mBitmapPoint = mQRCode;
        }
    }

    private void onCreatLocalQrBitmapTask() {
        try {
            SimpleDateFormat sdr = dateFormatThreadLocal.get();
            long time = System.currentTimeMillis();
            // Payload is [card number, V123, start, end], with the card number read as hex and
            // written in decimal, e.g. "1A" becomes 26. start is now minus TIME_PRO and end is now
            // plus TIME_DELAY; with config start 2 and end 3 that spans 2 minutes before to 4
            // minutes after now.
            String encryData = RC4Util.encry_RC4_string("[" + Long.parseLong(cardNum, 16) + ",V123," + sdr.format(new Date(time - TIME_PRO))
                    + "," + sdr.format(new Date(time + TIME_DELAY)) + "]", encryKey);
            onCreatQRImge(preCode + encryData.toUpperCase());
        } catch (Exception e) {
            Log.e("TAG", "onCreatQRCodeTask Exception :" + e.getMessage());
            e.printStackTrace();
        }
        initLocalQrTask();
        // Removing before posting keeps a single pending task even when a tap or broadcast
        // refreshes between timer runs.
        HandlerUtils.removeDelayTask(refreshLocalTask);
        HandlerUtils.postDelayTask(refreshLocalTask, timeOut);
    }

    private void onCreatNetQrBitmapTask(String cardId) {
        onCreatQRImge(cardId);
        initNetQrTask();
        HandlerUtils.removeDelayTask(refreshNetTask);
        HandlerUtils.postDelayTask(refreshNetTask, timeOut);
    }

    private void doRefleshTask() {
        // Taps within 800 ms of the last accepted one are dropped.
        if (isNotRepeatClick()) {
            onRefleshPassQrBitmp();
        }
    }

    private void onRefleshPassQrBitmp() {
        if (isDynamicRefresh) {
            onCreatLocalQrBitmapTask();
        } else {
            getNetPassCodeApi();
        }
        // The animation plays in both modes, whether or not the request later succeeds.
        animator.start();
    }

    private void initOpeatSetting() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operatorId", MemoryManager.INSTANCE.getOperatorId());
        String url = BaseUrlManager.getInstance().getOperatSettingUrl();
        OkHttpUtils.post()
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
                            OperatData operatData = JSON.parseObject(response.getResultData(), OperatData.class);
                            // visitorVersion 1 sets the new-visitor flag in MemoryManager;
                            // isDynamicRefresh 1 selects local generation.
                            MemoryManager.INSTANCE.setNewVisitor(operatData.getVisitorVersion() == 1);
                            isDynamicRefresh = operatData.getIsDynamicRefresh() == 1;
                            if (isDynamicRefresh) {
                                encryKey = operatData.getQrCode();
                                OperatData.OperatorConfigBean config =  operatData.getOperatorConfig();
                                TIME_PRO =  config.getNumValStart() * 60 * 1000;
                                // The end offset adds one minute: numValEnd 3 gives 4 minutes.
                                TIME_DELAY =  (config.getNumValEnd()+1) * 60 * 1000;
                                onCreatLocalQrBitmapTask();
                            } else {
                                getNetPassCodeApi();
                            }
                        } else {
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    private void getNetPassCodeApi() {
        String url = BaseUrlManager.getInstance().getPassCard();
        Map<String, Object> param = new HashMap<>();
        param.put("operate_id", MemoryManager.getInstance().getOperatorId());
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(param))
                .build()
                .execute(new ResponseCallback() {

                    // A network failure or a server error code schedules a retry after timeOut; on
                    // success, rescheduling happens inside onCreatNetQrBitmapTask.
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        initNetQrTask();
                        HandlerUtils.postDelayTask(refreshNetTask, timeOut);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                // The result data is parsed as JSON and its "content" field is
                                // used directly as the QR text.
                                onCreatNetQrBitmapTask(jsonObject.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtilsOld.showToast(response.getResultMsg());
                            initNetQrTask();
                            HandlerUtils.postDelayTask(refreshNetTask, timeOut);
                        }

                    }
                });
    }

    private LocalBroadcastManager mLocalBroadcast = null;

    private void onRegisterBroadcast() {
        // Registered in onStart and unregistered in onStop, so a push about a used pass refreshes
        // the code only while the screen is visible.
        mLocalBroadcast = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elnevo.push.pass.certificate.used.action");
        mLocalBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("com.elnevo.push.pass.certificate.used.action", action)) {
                //刷新
                onRefleshPassQrBitmp();
            }
        }
    };

    private long mLastClickTime;
    private long CLICK_ONPEN_INTERVAL = 800;

    /**
     * Accepts a click only when more than CLICK_ONPEN_INTERVAL ms have passed since the last
     * accepted one, then records its time; the first click passes because mLastClickTime starts at
     * 0.
     */
    protected boolean isNotRepeatClick() {
        long time = System.currentTimeMillis();
        if (time - mLastClickTime > CLICK_ONPEN_INTERVAL) {
            mLastClickTime = time;
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap still held and drops the task references; posted tasks were removed
        // in onPause.
        if (mBitmapPoint != null) {
            mBitmapPoint.recycle();
            mBitmapPoint = null;
        }
        if (null != refreshLocalTask) {
            refreshLocalTask = null;
        }
        if (null != refreshNetTask) {
            refreshNetTask = null;
        }
        animator = null;
    }
}
