/*
 * Runs a Bluetooth LE screen that scans for nearby devices and sends the stored card number to one
 * of them, for the door, attendance or consume type given by the launching intent. A scan can
 * start on launch, on pull-to-refresh, on a new intent, after the permission or Bluetooth-enable
 * result, or on a strong accelerometer shake. mBleUtil fills the shared mBleDevice list, and
 * DeviceAdapter displays it. For non-consume types a finished scan connects to the first result,
 * while the consume type waits for a row tap and a dialog confirmation. Each connect arms a
 * five-second timeout, and the success, error and timeout paths all reset mBleUtil, whose isReset
 * state decides whether a new scan may start.
 */
package com.rentezo.peakecloud.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.clj.fastble.data.ScanResult;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.ble.interf.OpenCallBack;
import com.rentezo.peakecloud.ble.interf.ScanCallBack;
import com.rentezo.peakecloud.utils.BleUtil;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.CommonUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;
import org.lorrivex.TraceManager;
import org.utils.HandlerUtils;
import org.utils.StringUtils;
import org.utils.UIUtils;

public class BleCommEventActivity extends BaseActivity implements SensorEventListener {
    /**
     * These two identifiers are passed to connectAndOpenDoor as the GATT service and
     * characteristic used for every connect.
     */
    public static final String ELNEVO_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String ELNEVO_CHARACTER_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final int REQUEST_ENABLE_BLE = 0x208;
    /**
     * Delay in milliseconds between startTimeOut and timeOutRunnable firing, so 5000 gives a
     * connect attempt five seconds.
     */
    private static final long OPEN_DOOR_TIMES = 5000;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.listview)
    ListView mBleList;
    @BindView(R.id.tb_right)
    TextView rightText;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    protected Sensor mSensor;
    /**
     * Set from the intent in initView. It selects the toolbar title, whether a finished scan
     * connects by itself (any type but TYPE_CONSUME) and whether result toasts appear (TYPE_DOOR
     * only). It is also passed to scanDevice.
     */
    int bleType = 1;
    public static final int TYPE_DOOR = 0x01;
    public static final int TYPE_ATTENDANCE = 0x02;
    public static final int TYPE_CONSUME = 0x03;
    private SensorManager mSensorManager;
    private static final int MY_PERMISSION_REQUEST_CONSTANT = 0x006e;//定义权限请求变量值
    private BleUtil mBleUtil;
    private DeviceAdapter mAdapter;
    private String cardID;
    /**
     * Holds the last GATT handed over by onLinking, so that timeOutRunnable can refresh,
     * disconnect and close it.
     */
    private BluetoothGatt mGatt;
    private Vibrator mVibrator;//震动
    /**
     * Scan sources: EVENT_ROCK is used for a shake and for the first launch, EVENT_FRESH for a
     * refresh, and EVENT_OTHER after the permission or enable results.
     */
    private static int EVENT_ROCK = 10;
    private static int EVENT_FRESH = 11;
    private static int EVENT_OTHER = 12;
    /**
     * Records the source of the latest scan, so onSuccess logs the success trace only for attempts
     * that came from EVENT_ROCK.
     */
    int eventType = EVENT_ROCK;

    /**
     * The same list object is handed to DeviceAdapter and to scanDevice. Scanning fills it and the
     * adapter only reads it, so the scan callbacks call notifyDataSetChanged to redraw.
     */
    private List<ScanResult> mBleDevice = new ArrayList<>();
    /**
     * Fires OPEN_DOOR_TIMES after startTimeOut unless closeTimeOut removed it first. It tears down
     * the last GATT, restores the toolbar, shows a timeout toast and resets mBleUtil so that
     * isReset lets the next scan start.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGatt != null) {
                // The cache refresh must run before close, because close releases the GATT object.
                mBleUtil.refreshDeviceCache(mGatt);
                mGatt.disconnect();
                mGatt.close();
            }
            initTbTitle();
            initRightText("");
            showToast(getString(R.string.time_out));
            mBleUtil.reSet();
        }
    };

    /**
     * Each launcher passes its type in "extra_type"; initView falls back to TYPE_DOOR when it is
     * absent.
     */
    public static void doBleOpenDoorTask(Context mContext) {
        mContext.startActivity(new Intent(mContext, BleCommEventActivity.class).putExtra("extra_type", TYPE_DOOR));
    }

    public static void doBleAttenTask(Context mContext) {
        mContext.startActivity(new Intent(mContext, BleCommEventActivity.class).putExtra("extra_type", TYPE_ATTENDANCE));
    }

    public static void doBleConsumTask(Context mContext) {
        mContext.startActivity(new Intent(mContext, BleCommEventActivity.class).putExtra("extra_type", TYPE_CONSUME));
    }

    /**
     * lastTime is the time of the last accepted shake, and sensorInterval is the minimum gap in
     * milliseconds between two accepted shakes.
     */
    private long lastTime = 0;
    private long sensorInterval = 3000;

    @Override
    protected int initLayout() {
        return R.layout.module_ble_comm_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)//解决状态栏和布局重叠问题
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        bleType = getIntent().getIntExtra("extra_type", TYPE_DOOR);
        leftIcon.setOnClickListener((view) -> {
            finish();
        });
        // Adds a header row with the refresh hint above the device rows.
        TextView headerView = new TextView(this);
        headerView.setText(R.string.refresh);
        headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mAdapter = new DeviceAdapter(mBleDevice);
        mBleList.addHeaderView(headerView);
        mBleList.setAdapter(mAdapter);

        // Gating for a refresh: if Bluetooth is off, ask to enable it; if mBleUtil is idle, scan;
        // otherwise an attempt is in progress, so only stop the spinner. mBleUtil is assigned
        // further down in initView, but this listener can only run after initView returns.
        mRefreshLayout.setOnRefreshListener(() -> {
            if (!mBleUtil.isBlueEnable()) {
                requestOpenBle();
            } else if (mBleUtil.isReset()) {
                startScanBle(EVENT_FRESH);
            } else {
                mRefreshLayout.setRefreshing(false);
            }
        });
        initTbTitle();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 获得SensorManager对象
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The card number is read once per activity creation and then sent on every connect.
        cardID = MemoryManager.getInstance().getCardNum();
        mBleUtil = BleUtil.getInstance(this);
        // When BLE is unsupported, the method shows the message and returns before any scan
        // starts.
        if (!mBleUtil.isSupportBle()) {
            showToast(R.string.no_support_ble);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyText.setText(getString(R.string.no_support_ble));
            return;
        }
        if (!mBleUtil.isBlueEnable()) {
            requestOpenBle();
        } else {
            startScanBle(EVENT_ROCK);
        }
    }

    /**
     * 开始扫描蓝牙
     */
    private void startScanBle(int eventType) {
        // getPermission returns false while a permission request is pending. The scan then resumes
        // from onRequestPermissionsResult with EVENT_OTHER.
        if (!getPermission()) {
            return;
        }
        // The shake trace is logged only for shake-started scans of the door or attendance type.
        if (eventType == EVENT_ROCK && bleType != TYPE_CONSUME) {
            TraceManager.INSTANCE.doTraceTimesEventTask(this, "B_ROCK_EVENT");
        }
        // Stored so the onSuccess callback can tell whether the attempt came from a shake.
        this.eventType = eventType;
        // preScan shows the spinner, and both preScan and onScanning redraw the list as mBleUtil
        // adds results to mBleDevice.
        mBleUtil.scanDevice(bleType, mBleDevice, new ScanCallBack() {
            @Override
            public void preScan() {
                mRefreshLayout.setRefreshing(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanning(ScanResult result) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanCompleted(List<ScanResult> results) {
                // When results has entries, the first one gets the connect attempt, except for the
                // consume type, which waits for a tap. Either way the spinner stops.
                if (CollectionUtils.isNotEmpty(results) && bleType != TYPE_CONSUME) {
                    startConnOpenDoor(results.get(0));
                }
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 开门逻辑
     */
    private void startConnOpenDoor(ScanResult scanResult) {
        // The timer is armed before connecting, so a connect that never calls back still ends
        // after five seconds.
        startTimeOut();
        mBleUtil.connectAndOpenDoor(this, scanResult, ELNEVO_SERVICE_UUID, ELNEVO_CHARACTER_UUID,
                cardID, new OpenCallBack() {
                    @Override
                    public void preLink() {
                        // initTbTitle(String) ignores an empty name, so in that case the toolbar
                        // keeps the type title.
                        initTbTitle(scanResult.getDevice().getName());
                        initRightText(R.string.unlink);
                    }

                    @Override
                    public void onLinking(String requestCode, BluetoothGatt gatt) {
                        // The UI updates and the GATT call are posted through
                        // CommonUtils.runInMainThread, so the views are touched there.
                        CommonUtils.runInMainThread(() -> {
                            initRightText(requestCode);
                            if (gatt != null) {
                                // Kept so that timeOutRunnable can close this connection if no
                                // result arrives.
                                mGatt = gatt;
                                boolean isSuccess = gatt.discoverServices();
                                // If discoverServices returns false, the callback's own onError
                                // runs with a failure text, which closes the GATT and cancels the
                                // timer.
                                if (!isSuccess) {
                                    onError(getString(R.string.operate_failed) + "：获取服务失败", gatt);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String requestCode, BluetoothGatt gatt) {
                        CommonUtils.runInMainThread(() -> {
                            if (gatt != null) {
                                // disconnect comes before close. closeTimeOut then removes the
                                // pending timeout, so timeOutRunnable will not tear down again,
                                // and reSet lets new scans start.
                                gatt.disconnect();
                                gatt.close();
                            }
                            closeTimeOut();
                            mBleUtil.reSet();
                            // The result text is shown only for the door type, so attendance
                            // successes stay silent.
                            if (bleType == TYPE_DOOR)
                                showToast(requestCode);
                            if (eventType == EVENT_ROCK) {
                                TraceManager.INSTANCE.doTraceTimesEventTask(BleCommEventActivity.this, "C_ROCK_SUCCESS");
                            }
                        });
                    }

                    @Override
                    public void onError(String requestCode, BluetoothGatt gatt) {
                        // Same cleanup as onSuccess, without the success trace.
                        CommonUtils.runInMainThread(() -> {
                            if (gatt != null) {
                                gatt.disconnect();
                                gatt.close();
                            }
                            closeTimeOut();
                            mBleUtil.reSet();
                            if (bleType == TYPE_DOOR)
                                showToast(requestCode);
                        });
                    }
                });
    }

    /**
     * 开一个5秒的定时器，开门不成功自动关闭
     */
    private void startTimeOut() {
        CommonUtils.getHandler().postDelayed(timeOutRunnable, OPEN_DOOR_TIMES);
    }

    /**
     * 取消定时器，重置蓝牙按钮状态
     */
    private void closeTimeOut() {
        initTbTitle();
        initRightText("");
        // removeCallbacks drops every pending post of timeOutRunnable on that handler.
        CommonUtils.getHandler().removeCallbacks(timeOutRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is started again while a copy already exists, it applies the same
        // gating as a pull-to-refresh.
        mRefreshListener.onRefresh();
    }

    /**
     * Applies the same three-way gating as the pull-to-refresh lambda. It is used by onNewIntent.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!mBleUtil.isBlueEnable()) {
                requestOpenBle();
            } else if (mBleUtil.isReset()) {
                startScanBle(EVENT_FRESH);
            } else {
                mRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        onRegisterSensor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending re-register is dropped first, so the sensor cannot come back while the
        // activity is stopped.
        HandlerUtils.removeDelayTask(registerSensorTask);
        unRegisterSensor();
    }

    private Runnable registerSensorTask = () -> {
        onRegisterSensor();
    };

    public void onRegisterSensor() {
        // SENSOR_DELAY_GAME gives a rate fast enough to catch short shakes.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterSensor() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    /**
     * location permission
     */
    public boolean getPermission() {
        // A request is made only when both location permissions are denied, so holding either one
        // counts as granted.
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_REQUEST_CONSTANT);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_CONSTANT) {
            //验证是否许可权限
            //用户同意，执行操作
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length > 1
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                startScanBle(EVENT_OTHER);
            } else {
                //用户拒绝
                showToast(getString(R.string.permission_reject));
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyText.setText(getString(R.string.permission_reject));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK starts a scan. RESULT_CANCELED only stops the spinner, so the user has to
        // refresh or shake again.
        if (requestCode == REQUEST_ENABLE_BLE) {
            if (resultCode == Activity.RESULT_OK) {
                startScanBle(EVENT_OTHER);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                mRefreshLayout.setRefreshing(false);
            }

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the x axis is tested, so shakes along the other axes are ignored.
        float x = event.values[0];
        //解决不同品牌手机灵敏度不一致的问题
        if (Build.BRAND.equals("samsung") || Build.BRAND.equals("HUAWEI"))
            x = (float) (x / 2.0);
        // The threshold is in m/s², the accelerometer unit. A reading of 18 or more in magnitude
        // counts as a shake.
        if (Math.abs(x) < 18) {//获取感应值
            return;
        }

        // Debounce example: with lastTime 10000 and now 12500, the gap is 2500, which is not above
        // 3000, so the shake is ignored.
        if (System.currentTimeMillis() - lastTime <= sensorInterval) {
            return;
        }
        lastTime = System.currentTimeMillis();
        // The listener comes off now and returns after 2000 ms. Since the debounce is 3000 ms, a
        // shake between 2 and 3 seconds later is still dropped.
        unRegisterSensor();
        startBleEvent();
        startVibrato();
        HandlerUtils.postDelayTask(registerSensorTask, 2000);
    }

    /**
     * 启动蓝牙事件
     */
    private void startBleEvent() {
        // Unlike refresh, a busy mBleUtil here just does nothing.
        if (!mBleUtil.isBlueEnable()) {
            requestOpenBle();
        } else if (mBleUtil.isReset()) {
            startScanBle(EVENT_ROCK);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 请求打开蓝牙
     */
    private void requestOpenBle() {
        // The outcome arrives in onActivityResult under REQUEST_ENABLE_BLE.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BLE);
        showToast(getString(R.string.please_open_ble));
    }


    private void initTbTitle(String title) {
        if (StringUtils.isNotEmpty(title))
            tbTitle.setText(title);
    }

    private void initRightText(int title) {
        // The view is looked up again if the field was cleared, for example after unbind.
        if (rightText == null) {
            rightText = findViewById(R.id.tb_right);
        }
        rightText.setText(title);
    }

    private void initRightText(String title) {
        if (rightText == null) {
            rightText = findViewById(R.id.tb_right);
        }
        rightText.setText(title);
    }


    private void showToast(int msg) {
        showToast(UIUtils.getString(msg));
    }

    private void showToast(String msg) {
        CommonUtilsOld.showToast(msg);
    }

    private void startVibrato() {
        // The player releases itself when playback completes.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.comm_view_find_device_voice);
        mp.setLooping(false);
        mp.start();
        mp.setOnCompletionListener((mediaPlayer) -> mediaPlayer.release());
        //Android 8.0震动API已更新，需要进行适配。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 静止与震动交替的时长（毫秒），-1 表示不重复
            mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{500, 200, 500, 200}, -1));
        } else {
            // 静止与震动交替的时长（毫秒），-1 表示不重复
            mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        }
    }

    private void initTbTitle() {
        if (tbTitle == null) {
            tbTitle = findViewById(R.id.tb_title);
        }
        // Any other type leaves the current title unchanged.
        if (bleType == TYPE_DOOR)
            tbTitle.setText(R.string.bluetooth_list);
        else if (bleType == TYPE_ATTENDANCE)
            tbTitle.setText(R.string.check_in_bluetooth_list);
        else if (bleType == TYPE_CONSUME)
            tbTitle.setText(R.string.consume_bluetooth_list);
    }

    /**
     * Reads mBleDevice by reference, so it never copies the scan results.
     */
    private class DeviceAdapter extends BaseAdapter {
        private List<ScanResult> mScanResults;

        public DeviceAdapter(List<ScanResult> scanResults) {
            mScanResults = scanResults;
        }

        @Override
        public void notifyDataSetChanged() {
            // A non-empty list hides the empty message and an empty list shows it. This runs
            // before the base notify.
            if (mScanResults.size() > 0) {
                mEmptyLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyText.setText(R.string.there_is_no_device_in_the_special_distance);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mScanResults.size();
        }

        @Override
        public Object getItem(int i) {
            return mScanResults.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ScanResult scanResult = mScanResults.get(i);
            // ViewHolder.newInstance is given the recycled view, so rows can be reused.
            ViewHolder viewHolder = ViewHolder.newInstance(viewGroup.getContext(), view, R.layout.item_blutoothdevice);
            TextView txtName = viewHolder.getView(R.id.name, TextView.class);
            TextView txtRssi = viewHolder.getView(R.id.rssi, TextView.class);
            Button btnOpen = viewHolder.getView(R.id.tv_open, Button.class);

            txtName.setText(scanResult.getDevice().getName());
            txtRssi.setText(scanResult.getRssi() + "dBm");
            // Uses the same gating as refresh, except that a busy mBleUtil shows a toast. The
            // consume type asks for confirmation before connecting to this row.
            btnOpen.setOnClickListener((v) -> {
                if (!mBleUtil.isBlueEnable()) {
                    requestOpenBle();
                } else if (mBleUtil.isReset()) {
                    if (bleType != TYPE_CONSUME) {
                        startConnOpenDoor(scanResult);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(viewGroup.getContext());
                        builder.setTitle(getString(R.string.xiaofei_title));
                        String mes = getString(R.string.xiaofei_message);
                        // The device name fills the placeholder in the confirmation message.
                        mes = String.format(mes, scanResult.getDevice().getName());
                        builder.setMessage(mes);
                        builder.setNegativeButton(getString(R.string.no), null);
                        builder.setPositiveButton(getString(R.string.yes),
                                (dialog, which) -> startConnOpenDoor(scanResult));
                        builder.show();
                    }
                } else {
                    showToast(getString(R.string.operate_more));
                }
            });
            return viewHolder.mConvertView;
        }
    }
}
