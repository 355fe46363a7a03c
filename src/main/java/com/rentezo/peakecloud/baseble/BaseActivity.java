/*
 * Shared base for the app's screens: it tints the status bar whenever a layout is set, keeps
 * display size and stored settings, and drives Bluetooth Low Energy door opening. onCreate takes
 * the app-wide IBle, asking the application to create it if absent, and builds an orientation
 * listener that runs BleCommEventActivity.doBleOpenDoorTask when the tilt bucket matches the
 * stored "angle_mode". onResume re-reads settings, checks permissions and the adapter, then, in
 * distance mode with endless scanning on, registers mBleReceiver and starts a timed scan whose
 * first collected device is connected through onBTCheckPass. After connecting, service discovery,
 * notification and the card-number write arrive as broadcasts, each guarded by a 10-second
 * disconnect timeout. mGattUpdateReceiver reacts to BluetoothLeService events with the same reply
 * codes, and title-bar, progress, toast and door-list helpers round it out.
 */
package com.rentezo.peakecloud.baseble;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.ble.BleCommEventActivity;
import com.rentezo.peakecloud.ble.out.BleAngleSettingActivity;
import com.rentezo.peakecloud.passage.door.data.MyDoorListBean;
import com.rentezo.peakecloud.service.BluetoothLeService;
import com.rentezo.peakecloud.utils.AppUtils;
import com.rentezo.peakecloud.utils.BleFilterUtils;
import com.rentezo.peakecloud.utils.BluetoothRelativeUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.LeBluetoothDevice;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.OnCheckPwdListener;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.utils.ScreenAngleUtils;
import com.rentezo.peakecloud.utils.shakeDistanceUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

import org.cyvolor.AppApplication;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;

/**
 * Implements OnDeviceConnectedListener so mServiceConnection can register this activity with
 * BluetoothLeService; the callback body here is empty.
 */
public class BaseActivity extends RxAppCompatActivity implements BluetoothLeService.OnDeviceConnectedListener {

    /**
     * Holds the dialog built by checkPwd so onPause can dismiss it before the window goes away.
     */
    private AlertDialog alertDialog;


    /**
     * Only this resource-id overload is overridden, so subclasses that pass a View directly do not
     * get the status bar color.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBarColor();
    }

    /**
     * Protected so a subclass can choose another color; the 0 passed to StatusBarUtil is the
     * alpha, giving a fully opaque bt_color bar.
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color), 0);
    }

    protected AppApplication mApplication;
    /**
     * Taken from the application in onCreate and taken again in onResume, so every IBle call here
     * goes through the application's current instance.
     */
    protected IBle mBle;
    protected static final String T = "tag";
    protected Context mContext;
    protected boolean D = true;
    /**
     * Backed by a private preferences file literally named "TAG", not by the TAG field below.
     */
    protected SharedPreferences preferences;// 用来存放一些数据
    protected String TAG;// 类名
    private WindowManager mWindowManager = null;
    /**
     * 320 by 480 are only defaults; onCreate overwrites both with the real display size.
     */
    public int diaplayWidth = 320;
    protected int diaplayHeight = 480;


    /**
     * Order matters: mHandler and mOrientationListener must exist before startOrientationListener
     * and before any scan method runs, since both are used without null checks.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = AppApplication.getInstance();
        // The BLE service is created once per process; later activities find it already present
        // and reuse it.
        if (mApplication.getIBle() == null) {
            mApplication.initBleService();
        }
        mBle = mApplication.getIBle();
        TAG = this.getClass().getSimpleName();
        preferences = getSharedPreferences("TAG", Context.MODE_PRIVATE);
        mWindowManager = this.getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        diaplayWidth = display.getWidth();
        diaplayHeight = display.getHeight();
        // Cached card number used by sendid; onResume refreshes it from SPUtils.
        card_num = SharedPreferencesUtils.getString(BaseActivity.this, "card_num", "");
        // Called on every orientation change; it does nothing unless isUseAngle allows it, then
        // compares the tilt bucket with the stored "angle_mode" (default 1).
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!isUseAngle()) {
                    return;
                }

                // Each case repeats the same test, so the net effect is: run the door task when
                // the bucket returned by ScreenAngleUtils equals "angle_mode". For example, a
                // DEGREE_60 bucket with "angle_mode" set to DEGREE_60 opens; the same bucket with
                // DEGREE_30 stored does nothing.
                switch (ScreenAngleUtils.getAngle(orientation)) {
                    case BleAngleSettingActivity.DEGREE_30:
                        if (SharedPreferencesUtils.getLong(getApplicationContext(), "angle_mode", 1) == BleAngleSettingActivity.DEGREE_30) {
                            openRockBluetoothActivity();
                        }
                        break;
                    case BleAngleSettingActivity.DEGREE_60:
                        if (SharedPreferencesUtils.getLong(getApplicationContext(), "angle_mode", 1) == BleAngleSettingActivity.DEGREE_60) {
                            openRockBluetoothActivity();
                        }
                        break;
                    case BleAngleSettingActivity.DEGREE_90:
                        if (SharedPreferencesUtils.getLong(getApplicationContext(), "angle_mode", 1) == BleAngleSettingActivity.DEGREE_90) {
                            openRockBluetoothActivity();
                        }
                        break;
                }
            }
        };
        // Created on the UI thread, so every delayed scan stop, scan restart and timeout posted
        // through it runs on the main thread.
        mHandler = new Handler();
        // 检查BLE支持情况
        if (!this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
                    .show();
            // finish() does not return from onCreate; the orientation listener below is still
            // started.
            finish();
        }
        startOrientationListener();
    }

    /**
     * Android calls this only when the activity declares that it handles configuration changes
     * itself; it just toasts portrait or landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            android.widget.Toast.makeText(getApplicationContext(), "现在是竖屏", android.widget.Toast.LENGTH_SHORT).show();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            android.widget.Toast.makeText(getApplicationContext(), "现在是横屏", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True from onResume to onPause; the scan timer and checkPwd test it so results are not acted
     * on while another screen is in front.
     */
    protected boolean isFront = false;

    /**
     * Unregisters rockBroadcastReceiver, which onResume registers, so registration and removal
     * stay paired per visible period.
     */
    protected void onPause() {
        super.onPause();
        isFront = false;
        unRegisterReceiver();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Static, so all instances share it; each onResume overwrites it from "shake_distance_setting"
     * (default 1), and doOnResumeForBle reads it.
     */
    static protected int nowBleMode = BaseActivity.CLOSE_MODE;

    /**
     * The adapter check must run before doOnResumeForBle, because that method registers the
     * receiver but stops before scanning while mBluetoothAdapter is null. On a first launch
     * without permissions, requirePermission only asks for them, so no scan starts until a later
     * resume finds them granted.
     */
    protected void onResume() {
        super.onResume();
        isFront = true;
        // The stored long is narrowed to int before being compared with the shakeDistanceUtils
        // mode constants.
        nowBleMode = (int) SPUtils.getLongValue(this, "shake_distance_setting", 1);
        if (nowBleMode == shakeDistanceUtils.UseShake) {
            shakeDistanceUtils.startShakeService(this);
        } else {
            shakeDistanceUtils.stopShakeService(this);
        }
        // Re-read so this activity uses whatever IBle the application holds at resume time.
        mApplication = AppApplication.getInstance();
        mBle = mApplication.getIBle();
        if (!MemoryManager.INSTANCE.isScreenLocked()) {
            AppUtils.isScreenOriatationPortrait(this);
        }
        registerReceiver();
        // SCAN_PERIOD is static, so the stored value (default 500 ms) applies to every activity's
        // scan loop after this resume.
        SCAN_PERIOD = SharedPreferencesUtils.getLong(getApplicationContext(), "SCAN_PERIOD", 500L);
        card_num = SPUtils.getStringValue(this, "card_num");
        // Build.VERSION.SDK is a string, parsed here; above API 22 runtime permission checks are
        // required before touching the adapter.
        if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requirePermission();
        } else {
            checkBluetoothEnable();
        }
        doOnResumeForBle();
    }


    /**
     * 扫描周期
     */
    public static  long SCAN_PERIOD = 500;
    // 自定义的扫周期
    public static  long MY_SCAN_PERIOD = 500;


    protected static int FILTER_DISTANCE = 100;


    private static final int REQUEST_ENABLE_BT = 1;// 蓝牙请求码


    /**
     * Posts scan-stop timers, the 200 ms scan start delay and the disconnect timeout.
     */
    private Handler mHandler;
    // 扫描在ing
    private boolean mScanning = false;
    //是否可以使用摇晃开门
    boolean canUseAngle = false;

    /**
     * Filled only by subclass overrides of addDeviceToList; scanLbeDevice connects to the entry at
     * index 0 and doOnResumeForBle clears it just after a scan starts.
     */
    protected ArrayList<LeBluetoothDevice> mLeDevices = new ArrayList<>();

    private boolean mConnected = false;

    int REQUEST_PERMISSION_CODE = 0;

    /*----该属性表示是否一直循环扫描---*/
    private boolean neverStopScanMode = false;
    /**
     * While true, doOnResumeForBle returns at once, so no new scan starts during a verification;
     * onBTCheckPass, onBTCheckFailed and onBTCheckCanceled reset it.
     */
    protected boolean isBtVerifing = false;

    /**
     * 开始或停止扫描蓝牙
     *
     * @param enable true开始扫描，false停止扫描
     */
    private void scanLeDevice(final boolean enable) {

        // mScanning is shared with scanLbeDevice, and this guard also applies to enable false, so
        // while any scan is marked running only the posted timer ends it.
        if (mScanning) {
            return;
        }
        if (enable) {
            // 一段时间后停止扫描
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mScanning = false;
                    // Uses mBluetoothAdapter, which exists only after checkBluetoothEnable has
                    // run.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                    if (mLeDevices != null) {
                        mLeDevices.size();
                    }
                }
            }, MY_SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // Asks Android to rebuild the options menu so any menu reflecting the scan state is
        // refreshed.
        invalidateOptionsMenu();
    }


    /**
     * 搜索到蓝牙
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {


            // Scan callbacks come off the main thread; the toast and the mDeviceAddress write are
            // moved onto the UI thread.
            runOnUiThread(() -> {
                int iRssi = Math.abs(rssi);

                // Rough distance from signal strength, 59 being the reference: rssi -79 gives
                // (79-59)/20 = 1.0, so 100 cm; rssi -59 gives 0 cm; rssi -39 gives -1.0, which the
                // abs turns into 100 cm as well.
                double power = (iRssi - 59) / 20.0;

                float pow = (float) power;

                float distance = 100 * Math.abs(pow);// 转换为cm
                // Stored sensing distance, default 5, shown in the toast only.
                long bluetoothdistance = SharedPreferencesUtils.getLong(getApplicationContext(), "bluetoothdistance", 5L);

                CommonUtilsOld.showToast("名称:" + device.getName() + " 距离：" + distance + "cm" + "设置的感应距离 " + bluetoothdistance);
                // The last device seen becomes the target that mServiceConnection connects to.
                mDeviceAddress = device.getAddress();
                if (device != null) {
                    MemoryManager.getInstance().isLogin();
                }

            });

        }
    };


    // 蓝牙相关
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Casts the binder to BluetoothLeService.LocalBinder; if initialize fails the activity
        // finishes, but the listener registration and connect call below still execute.
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
            mBluetoothLeService.setOnDeviceConnectedListener(BaseActivity.this);
            // Connects to whatever address the legacy scan callback stored last.
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so later code does not hold a service Android has dropped.
            mBluetoothLeService = null;
        }
    };

    //广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {


            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
                    .equals(action)) {

                // On a GATT disconnect the legacy scan restarts, unless a scan is already marked
                // running.
                scanLeDevice(true);

            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {

                // Once services are known, the door characteristic is read; its reply comes back
                // as ACTION_DATA_AVAILABLE.
                mBluetoothLeService.readElnevoCharacteristic();

            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE
                    .equals(action)) {


                // Reply bytes arrive as a spaced hex string; removing spaces lets "04 00" compare
                // equal to "0400".
                String data = intent.getStringExtra(
                        BluetoothLeService.EXTRA_DATA).replace(" ", "");
                // Reply "01" or "7E" sends the cached card number and then ends the link with
                // disconnect and close.
                if ("01".equals(data) || "7E".equals(data)) {
                    sendid();
                    mBluetoothLeService.disconnect();
                    mBluetoothLeService.close();
                } else if ("0400".equals(data)) {

                    // Replies "0400" and "0401" both drop the link and restart the legacy scan.
                    mBluetoothLeService.disconnect();
                    scanLeDevice(true);


                } else if ("0401".equals(data)) {

                    mBluetoothLeService.disconnect();
                    scanLeDevice(true);

                } else if ("020100 ".equals(intent
                        .getStringExtra(BluetoothLeService.EXTRA_DATA))) {

                }
            }
        }
    };


    /**
     * Lists exactly the four BluetoothLeService actions that mGattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter
                .addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Does nothing when no card number is cached; otherwise writes it through BluetoothLeService
     * and disconnects.
     */
    protected void sendid() {

        if (!TextUtils.isEmpty(card_num)) {
            showToast("发送id");
            mBluetoothLeService.sendID(card_num);
            mBluetoothLeService.disconnect();
        }
    }

    private String card_num;
    //蓝牙相关
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothLeService mBluetoothLeService;


    private TextView tips;
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_left;

    /**
     * Must be called after setContentView with a layout holding these ids; iv_left is used without
     * a null check, while the title is set only when both the view and the text exist.
     */
    protected void initTopBar(String title) {
        iv_left = findViewById(R.id.left_title_iv);
        tv_title = findViewById(R.id.center_title_tv);
        tv_right = findViewById(R.id.right_title_tv);

        if (tv_title != null && title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        iv_left.setOnClickListener(onclick);
    }

    /**
     * Requires initTopBar first, since tv_right is found there; the text is set even when the
     * button is hidden.
     */
    protected void initRightBtn(boolean isVisibility, String str) {
        if (tv_right == null) return;

        if (isVisibility) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(onclick);
        } else {
            tv_right.setVisibility(View.GONE);
        }
        tv_right.setText(str);
    }

    /**
     * One listener serves both title buttons and routes by view id to the overridable handlers.
     */
    private View.OnClickListener onclick = (v) -> {
        int id = v.getId();
        if (id == R.id.left_title_iv) {
            leftBtnHandle();
        } else if (id == R.id.right_title_tv) {
            rightBtnHandle();
        }
    };

    /**
     * Empty hook for subclasses that show the right button.
     */
    protected void rightBtnHandle() {


    }

    /**
     * The default left button behaves as back by finishing the activity.
     */
    protected void leftBtnHandle() {
        finish();
    }

    private ProgressDialog mProgressDialog;

    /**
     * The dialog is built once; its message is applied only then, so later calls reshow it with
     * the first text.
     */
    public void showProgress(boolean flag, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it returns when mProgressDialog is null.
     */
    public void hideProgress() {
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Posts to the UI thread, so it can be called from network or Bluetooth callbacks.
     */
    public void showToast(String msg) {
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    private ProgressDialog progressBar;

    /**
     * Replaces any dialog still showing, then swaps in a custom layout sized to 3/5 of the screen
     * width and 1/10 of its height; on 1080 by 1920 pixels that is 648 by 192. The loading image's
     * background must be an AnimationDrawable for the cast below to succeed.
     */
    public void showProgress(String message) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(this, "温馨提示",
                "努力加载中......");
        View layout = LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(layout);
        progressBar.getWindow().setLayout(3 * width / 5, 1 * height / 10);
        ImageView load = layout
                .findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) load
                .getBackground();
        animationDrawable.start();
        TextView tixi = layout
                .findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    /**
     * Hides the dialog from showProgress(String); the spinner from showProgress(boolean, String)
     * has its own hideProgress.
     */
    public void hidemyProgress() {
        if (progressBar == null) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }


    /**
     * unRegisterBleReceiver tolerates a receiver that was never registered, so this works whether
     * or not the scan loop ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBleReceiver();
        mOrientationListener.disable();
    }

    @Override
    public void onDeviceConnected(String name) {

    }


    /**
     * Ignores the action: any intent delivered to it starts the door task.
     */
    BroadcastReceiver rockBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            openRockBluetoothActivity();
        }
    };

    /**
     * Called from onResume and paired with unRegisterReceiver in onPause.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        registerReceiver(rockBroadcastReceiver, filter);
    }

    public void unRegisterReceiver() {
        unregisterReceiver(rockBroadcastReceiver);
    }

    /**
     * Every trigger path, whether tilt or broadcast, ends here and hands off to
     * BleCommEventActivity.
     */
    public void openRockBluetoothActivity() {
        BleCommEventActivity.doBleOpenDoorTask(this);
    }


    /**
     * 方向改变的监听器
     */
    OrientationEventListener mOrientationListener;


    /**
     * 注册监听器
     */
    public void startOrientationListener() {
        // Enables the listener only when the device has a sensor that can report orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }

    }

    /**
     * True only when "shake_distance_setting" (default 1) equals UseAngle and a subclass has set
     * canUseAngle; for example, setting UseAngle with canUseAngle false still returns false.
     */
    public boolean isUseAngle() {
        int openBluetoothMode = (int) SharedPreferencesUtils.getLong(getApplicationContext(), "shake_distance_setting", 1);            //取出 手机摇开门手势
        if (openBluetoothMode != shakeDistanceUtils.UseAngle || !canUseAngle) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isCanUseAngle() {
        return canUseAngle;
    }

    public void setCanUseAngle(boolean canUseAngle) {
        this.canUseAngle = canUseAngle;
    }

    /**
     * Set by onBTCheckPass and by the legacy scan callback; every IBle request and the timeout use
     * it as the target.
     */
    public String mDeviceAddress;


    /**
     * The base does nothing, so mLeDevices stays empty and each scan simply restarts unless a
     * subclass adds devices here.
     */
    protected void addDeviceToList(LeBluetoothDevice leBluetoothDevice) {

    }

    /**
     * Reads the card number from preferences rather than the cached field and returns when it is
     * missing. It prefers the secure characteristic with an encrypted payload, falls back to the
     * plain one with a plain payload, and arms the timeout after either write request; if the
     * service is missing nothing is written.
     */
    public void sendCardNum() {
        String cardNum = SharedPreferencesUtils.getString(this, "card_num", "");
        if (cardNum == null || cardNum.isEmpty()) {

            return;
        }


        BleGattService bleGattService = mBle
                .getService(mDeviceAddress, UUID.fromString(ELNEVO_SERVICE_UUID));
        if (bleGattService != null) {
            mCharacteristic = bleGattService.getCharacteristic(UUID.fromString(ELNEVO_SECURE_CHARACTER_UUID));
            if (mCharacteristic != null) {
                byte[] code = BluetoothRelativeUtils.sendEncryptedID(cardNum);
                mCharacteristic.setValue(code);
                mBle.requestWriteCharacteristic(mDeviceAddress,
                        mCharacteristic, "");
                startTimeOutThread();

            } else {

                mCharacteristic = bleGattService.getCharacteristic(UUID
                        .fromString(ELNEVO_CHARACTER_UUID));

                if (mCharacteristic != null) {
                    byte[] code = BluetoothRelativeUtils.sendID(cardNum);
                    mCharacteristic.setValue(code);
                    mBle.requestWriteCharacteristic(mDeviceAddress,
                            mCharacteristic, "");
                    startTimeOutThread();
                }
            }

        }
    }

    /**
     * Remembers the characteristic chosen by sendCardNum for the write request.
     */
    private BleGattCharacteristic mCharacteristic;

    /**
     * Broadcast by beforeScanStart; SCAN_STOP below is broadcast by afterScanStop.
     */
    public static final String SCAN_START = "com.rentezo.scan_start";

    public final static int USUAL_MODE = 0; //一般模式
    public final static int CLOSE_MODE = 1; //省电模式
    /**
     * These service and characteristic UUID strings are parsed with UUID.fromString on each use.
     */
    public final static String ELNEVO_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";

    public final static String ELNEVO_CHARACTER_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public final static String ELNEVO_SECURE_CHARACTER_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String SCAN_STOP = "com.rentezo.scan_stop";


    /**
     * Runs 10 seconds after the last arm and asks IBle to disconnect the current target.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(() -> mBle.requestDisconnect(mDeviceAddress));
        }
    };


    /**
     * Removing before posting keeps at most one pending timeout, so each call restarts the
     * 10-second window: a write at 0 s and another event rearming at 4 s mean a disconnect at 14 s
     * unless cancelled.
     */
    private void startTimeOutThread() {
        removeTimeOutThread();
        mHandler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * mBleReceiver calls this on every broadcast, and some branches then rearm it.
     */
    private void removeTimeOutThread() {
        mHandler.removeCallbacks(timeoutRunnable);
    }


    private void requirePermission() {

        // All four permissions must be granted for the adapter check to run; if any is missing
        // they are all requested together and the check waits for a later onResume.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            checkBluetoothEnable();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_CODE);
        }
    }


    /**
     * The feature check's finish() does not return, so the adapter lookup still runs; a missing
     * adapter finishes the activity and leaves mBluetoothAdapter null.
     */
    private void checkBluetoothEnable() {
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {

            Toast.makeText(this, "当前设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /**
     * Returns the plain characteristic, or null when the service or the characteristic is missing;
     * callers pass the result on without checking.
     */
    private BleGattCharacteristic getCharacter() {

        BleGattService bleGattService = mBle
                .getService(mDeviceAddress, UUID.fromString(ELNEVO_SERVICE_UUID));
        if (bleGattService == null) {
            showToast("获取service失败");
            return null;
        }
        BleGattCharacteristic characteristic = bleGattService.getCharacteristic(UUID
                .fromString(ELNEVO_CHARACTER_UUID));
        return characteristic;
    }

    private void onOperateSuccess() {
    }


    private void onOperateFailed() {
    }

    /**
     * Empty hook run when mBleReceiver sees a GATT connection.
     */
    private void onBleConnected() {
    }


    // 循环扫描模式下重新注册广播并开始扫描蓝牙设备
    private void doOnResumeForBle() {
        // The loop runs only in distance mode with endless scanning turned on and no verification
        // pending; any other state ends it here.
        if (nowBleMode != shakeDistanceUtils.UseDistance
                || !neverStopScanMode
                || isBtVerifing) {
            return;
        }
        // Unregistering first means repeated calls leave exactly one registration of mBleReceiver.
        IntentFilter filter = BleService.getIntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        unRegisterBleReceiver();
        registerReceiver(mBleReceiver, filter);

        // The receiver is registered even without an adapter, but no scan is attempted.
        if (mBluetoothAdapter == null) {
            return;
        }

        // The enable request does not block; the scan below is still posted 200 ms later.
        if (mBle != null && !mBle.adapterEnabled()) {
            // 打开蓝牙
            Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        }
        // 开始扫描周围的蓝牙设备

        // 延迟200毫秒再去扫描
        mHandler.postDelayed(() -> {
            // The list is cleared right after the scan starts; device broadcasts are handled on
            // the same main thread, so none can land between these two calls and only fresh
            // results are kept.
            scanLbeDevice(true);
            mLeDevices.clear();

        }, 200);
    }


    /**
     * Scans through IBle for SCAN_PERIOD, then connects to the first collected device if this
     * activity is in front, or restarts the loop through doOnResumeForBle. With the default 500 ms
     * that is roughly a 500 ms scan plus a 200 ms delay per round until a device is found.
     */
    private void scanLbeDevice(boolean enable) {
        if (mScanning) {
            return;
        }
        if (mBle == null) {
            return;
        }
        if (enable) {
            // 一段时间后停止扫描
            beforeScanStart();
            if (mBle != null) {
                mScanning = true;
                mBle.startScan();
            } else {
                return;
            }

            mHandler.postDelayed(() -> {

                mScanning = false;

                if (mBle != null)
                    mBle.stopScan();
                // A backgrounded activity ends the loop here; the next onResume starts it again.
                if (!isFront) return;

                if (mBle != null && mLeDevices != null
                        && mLeDevices.size() > 0) {
                    // Index 0 is whatever the subclass added first, not necessarily the closest
                    // device.
                    final LeBluetoothDevice device = mLeDevices.get(0);
                    if (device != null) {
                        runOnUiThread(() -> onBTCheckPass(device));
                    }
                } else {
                    doOnResumeForBle();
                }

            }, SCAN_PERIOD);
        } else {
            // Stopping broadcasts SCAN_STOP before telling IBle to stop.
            mScanning = false;
            if (mBle != null) {
                afterScanStop();
                mBle.stopScan();
            }
        }

    }

    /**
     * Every event first cancels the pending timeout; the discovered and write branches then rearm
     * it, so a link that stops reporting is dropped 10 seconds later.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            removeTimeOutThread();
            if (BleService.BLE_NOT_SUPPORTED.equals(action)) {
                runOnUiThread(() -> {
                    Toast.makeText(BaseActivity.this, "Ble not support",
                            Toast.LENGTH_SHORT).show();
                    finish();
                });
            } else if (BleService.BLE_DEVICE_FOUND.equals(action)) {
                // Device found: the name must contain "elnevo" or "pk" ignoring case and
                // BleFilterUtils.isInClose must accept the rssi; for example "PK_102" lowercases
                // to "pk_102" and qualifies if close enough.
                BluetoothDevice device = extras.getParcelable(BleService.EXTRA_DEVICE);

                final int rssi = extras.getInt(BleService.EXTRA_RSSI);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int iRssi = Math.abs(rssi);
                        double power = (iRssi - 59) / 20.0;
                        float pow = (float) power;
                        float distance = 100 * Math.abs(pow);// 转换为cm
                        // Nameless devices are skipped before the name test.
                        if (TextUtils.isEmpty(device.getName()))
                            return;
                        if ((device.getName()
                                .toString()
                                .toLowerCase()
                                .contains("elnevo")
                                || device
                                .getName()
                                .toString()
                                .toLowerCase()
                                .contains("pk"))
                                && BleFilterUtils.isInClose(rssi)) {
                            addDeviceToList(new LeBluetoothDevice(device, rssi));
                        }
                    }

                });
            } else if (BleService.BLE_NO_BT_ADAPTER.equals(action)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        showToast("No bluetooth adapter");
                        finish();
                    }

                });

            } else if (BleService.BLE_GATT_CONNECTED.equals(action)) {
                mConnected = true;
                onBleConnected();

            } else if (BleService.BLE_GATT_DISCONNECTED.equals(action)) {
                // A lost link is closed on the IBle side as well and the scan loop restarts.
                mConnected = false;
                mBle.disconnect(mDeviceAddress);
                doOnResumeForBle();
            } else if (BleService.BLE_CHARACTERISTIC_NOTIFICATION.equals(action)) {
                // A notification from the door triggers the card-number write.
                sendCardNum();


            } else if (BleService.BLE_CHARACTERISTIC_INDICATION.equals(action)) {

            } else if (BleService.BLE_SERVICE_DISCOVERED.equals(action)) {
                // After discovery the timeout is armed and notifications are requested on the
                // plain characteristic.
                startTimeOutThread();
                mBle.requestCharacteristicNotification(mDeviceAddress,
                        getCharacter());
            } else if (BleService.BLE_CHARACTERISTIC_WRITE.equals(action)) {
                startTimeOutThread();

            } else if (BleService.BLE_CHARACTERISTIC_CHANGED.equals(action)
                    || BleService.BLE_CHARACTERISTIC_READ.equals(action)) {
                // Restarts the scan loop before inspecting the value, whenever doOnResumeForBle's
                // conditions allow.
                doOnResumeForBle();
                if (intent.getStringExtra(BleService.EXTRA_VALUE) == null) {
                    return;
                }
                // Spaces are removed so "04 01" compares equal to "0401"; both "0400" and "0401"
                // mark the link down and request a disconnect.
                String data = intent.getStringExtra(BleService.EXTRA_VALUE).replace(" ", "");
                if ("01".equals(data) || "7E".equals(data)) {

                } else if ("0400".equals(data)) {
                    mConnected = false;
                    mBle.requestDisconnect(mDeviceAddress);

                } else if ("0401".equals(data)) {
                    mConnected = false;
                    mBle.requestDisconnect(mDeviceAddress);

                } else if ("020100 ".equals(intent
                        .getStringExtra(BluetoothLeService.EXTRA_DATA))) {

                    showToast("检查完成");
                }
            } else if (BleService.BLE_GATT_CONNECTING.equals(action)
                    || BleService.BLE_GATT_DISCOVERING.equals(action)
                    || BleService.BLE_CHARACTERISTIC_WRITING.equals(action)) {

            } else if (BleService.BLE_GATT_DISCONNECTING.equals(action)) {
                // Disconnecting and timeout events both clear the connected flag and try to
                // restart the loop.
                mConnected = false;
                doOnResumeForBle();
            } else if (BleService.BLE_REQUEST_TIMEOUT.equals(action)) {
                mBle.requestDisconnect(mDeviceAddress);
                mConnected = false;
                doOnResumeForBle();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // When the adapter reports off while discovery is running, discovery is cancelled.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (blueState == BluetoothAdapter.STATE_OFF && mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
            }

        }

    };

    /**
     * unregisterReceiver throws for a receiver that is not registered; swallowing that lets
     * onDestroy and doOnResumeForBle call this at any time.
     */
    private void unRegisterBleReceiver() {

        try {
            unregisterReceiver(mBleReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * Subclasses turn on the endless scan loop; it must be set before onResume for that resume to
     * start scanning.
     */
    protected void setNeverStopScan(boolean b) {
        neverStopScanMode = b;
    }

    private void beforeScanStart() {
        Intent intent = new Intent(SCAN_START);
        sendBroadcast(intent);
    }


    private void afterScanStop() {
        Intent intent = new Intent(SCAN_STOP);
        sendBroadcast(intent);
    }


    /**
     * Requests up to 100 doors from row 0 for the given sys_id and, on success, caches the list
     * under "DOOR_list" for checkPwd; an empty result leaves any earlier cache untouched.
     */
    protected void getMyEntryList(String myoperateId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page_size", 100);
        params.put("row_index", 0);
        params.put("sys_id", myoperateId);
        params.put("DoorName", null);
        params.put("DoorMemo", null);

        String url = BaseUrlManager.getInstance().getEntryList();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build().execute(new ResponseCallback() {
            private String list_value;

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
                    try {

                        // Throws JSONException, which is caught below, when the result data is not
                        // an object with a "list" entry.
                        JSONObject jsonObject = new JSONObject(response.getResultData());
                        list_value = jsonObject.getString("list");
                        Gson gson = new Gson();
                        // The stored list comes from this Gson parse of the whole result into
                        // MyDoorListBean.
                        List<MyDoorListBean.RemoteDoorData> list = gson.fromJson(response.getResultData(), MyDoorListBean.class).getList();
                        if (list.size() != 0) {
                            SharedPreferencesUtils.setList(mContext, "DOOR_list", list);       //将其内容序列化
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server-side failures only show the returned message.
                    showToast(response.getResultMsg());
                }
            }
        });
    }


    /**
     * Marks a verification as running, then matches the device against the cached door list by
     * name: brand tokens, spaces and underscores are removed, so "PK_A01" becomes "A01" and
     * matches a door named "Building A01".
     */
    protected void checkPwd(LeBluetoothDevice leDevice, final OnCheckPwdListener listener) {
        isBtVerifing = true;

        List<MyDoorListBean.RemoteDoorData> list = new ArrayList<MyDoorListBean.RemoteDoorData>();
        list = SharedPreferencesUtils.getList(mContext, "DOOR_list", list, new TypeToken<List<MyDoorListBean.RemoteDoorData>>() {
        });
        MyDoorListBean.RemoteDoorData myDoorListBean = null;
        String name = leDevice.getBluetoothDevice().getName();
        if (name != null) {
            name = name.replace("pk", "").replace("Pk", "").replace("PK", "").replace("elnevo", "")
                    .replace("Elnevo", "").replace("ELNEVO", "")
                    .replace(" ", "").replace("_", "");
            // Later matches overwrite earlier ones, so the last matching door wins.
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getDoorName().contains(name)) {
                    myDoorListBean = list.get(i);
                }
            }
        }


        // A device with no matching door passes straight through.
        if (myDoorListBean == null) {
            listener.onCheckPass();
        } else {
            int sms = myDoorListBean.getSms();
            int use_digit = myDoorListBean.getUse_digit();
            int use_image = myDoorListBean.getUse_image();
            int use_fingerprint = myDoorListBean.getUse_fingerprint();
            int use_voice = myDoorListBean.getUse_voice();

            // Passes only when all five flags equal 1; any other value builds a dialog whose
            // cancel calls onCheckCanceled.
            if (sms == 1 && use_digit == 1 && use_image == 1 && use_fingerprint == 1 && use_voice == 1) {
                listener.onCheckPass();
            } else {
                alertDialog = new AlertDialog.Builder(BaseActivity.this).setOnCancelListener(arg0 -> listener.onCheckCanceled())
                        .create();
                // When not in front the dialog is built but never shown, and isBtVerifing stays
                // true.
                if (!isFront) return;
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // 这个必须在dialog的show之后，才能起作用
                Window window = alertDialog.getWindow();
                // Sizes the dialog to 8/9 of the width and half the height; on 1080 by 1920 that
                // is 960 by 960.
                window.setLayout(getWindowManager().getDefaultDisplay()
                        .getWidth() * 8 / 9, getWindowManager().getDefaultDisplay()
                        .getHeight() / 2);
                window.setGravity(Gravity.CENTER);
                //设置Flag标记
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    /**
     * Accepts non-empty input of at least four characters: "1234" passes, "123" fails.
     */
    private boolean isInputPassValidate(String inputPassword) {
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }


    private void updateCodeList(String inputCode) {
    }

    /**
     * Ends verification and requests a connection; the rest of the exchange arrives as broadcasts
     * in mBleReceiver.
     */
    protected void onBTCheckPass(LeBluetoothDevice leDevice) {
        isBtVerifing = false;
        mDeviceAddress = leDevice.getBluetoothDevice().getAddress();
        mBle.requestConnect(mDeviceAddress);
    }

    protected void onBTCheckFailed() {
        isBtVerifing = false;
    }

    /**
     * Resumes scanning by calling scanLbeDevice directly, without doOnResumeForBle's mode checks.
     */
    protected void onBTCheckCanceled() {
        isBtVerifing = false;
        scanLbeDevice(true);
    }


}
