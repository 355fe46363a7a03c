/*
 * Runs as a started service that listens to the accelerometer and treats a burst of strong
 * movement as a shake. The listener removes gravity with a low-pass filter and sums the remaining
 * movement over a short window. When the average passes a threshold, and the screen, process and
 * MemoryManager checks allow it, the listener calls handleShakeAction. That method opens
 * LoginActivity when isLogin() is true but no card number is stored. Otherwise it plays a sound,
 * vibrates and sets the static shakeLock for six seconds. isruning and shakeLock together stop a
 * second shake from acting while one is still being handled.
 */
package com.rentezo.peakecloud.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.dramenia.MemoryManager;

public class ShakeService extends Service {
    private SensorManager mSensorManager;
    private Vibrator mVibrator;
    public static final String TAG = "ShakeService";
    /**
     * Set just before handleShakeAction runs, and cleared when that method opens the login screen
     * or when startVibrato finishes; while it is true, shake windows that pass the threshold are
     * ignored.
     */
    private boolean isruning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        //获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(this.SENSOR_SERVICE);
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration in onStartCommand; without it the listener would keep
        // receiving events after the service stops.
        mSensorManager.unregisterListener(mShakeListener);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Runs on each startService call; a period of 50000 µs is roughly 20 accelerometer readings
     * per second.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //注册传感器监听，采样周期 50000 微秒
        mSensorManager.registerListener(mShakeListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 50000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true when the app's own process is listed with any importance other than
     * IMPORTANCE_FOREGROUND, so a VISIBLE process (200) also counts as background; returns false
     * when the process is not listed at all.
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                    BACKGROUND=400 EMPTY=500 FOREGROUND=100
                    GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    private final SensorEventListener mShakeListener = new SensorEventListener() {
        private static final int buffer = 5;
        private static final float sensitive = 16;
        private float[] gravity = new float[3];
        private float average = 0;
        private int fill = 0;

        public void onSensorChanged(SensorEvent event) {
            // 低通滤波分离重力分量
            for (int i = 0; i < 3; i++) {
                // Gravity starts at zero, so the first readings leave most of the steady gravity
                // in the residual: a constant 9.8 on z gives gravity 1.96 after one event and a
                // residual of 7.84.
                gravity[i] = gravity[i] * 0.8f + event.values[i] * (1 - 0.8f);
            }
            float x = event.values[0] - gravity[0];
            float y = event.values[1] - gravity[1];
            float z = event.values[2] - gravity[2];
            // Collects six events (fill 0 through 5) before testing, yet divides the sum by buffer
            // = 5; for example, a sum of 85 gives 17 ≥ 16 and counts as a shake. The event that
            // triggers the test is not added to the sum.
            if (fill <= buffer) {
                average += (Math.abs(x) + Math.abs(y) + Math.abs(z));
                fill++;
            } else if (average / buffer >= sensitive) {
                if (!isruning && !MemoryManager.INSTANCE.isScreenLocked() &&
                        MemoryManager.INSTANCE.isScreenOn() &&
                        !isBackground(getApplicationContext())) {
                    // Acts only when MemoryManager's shake id equals 2; any other value just lets
                    // the window reset.
                    boolean isShake = MemoryManager.INSTANCE.getShakeId() == 2;
                    if (isShake) {
                        if (!shakeLock) {
                            isruning = true;
                            handleShakeAction();
                        }
                    }
                }
                average = 0;
                fill = 0;
            } else {
                // A window below the threshold is thrown away and refilled from scratch, not slid
                // forward.
                average = 0;
                fill = 0;
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Static, so it is shared with other classes; handleShakeAction sets it and a Timer thread
     * clears it 6000 ms later.
     */
    public static boolean shakeLock = false; // 摇动锁，防止多次开门


    /**
     * 处理开门的逻辑
     */
    protected void handleShakeAction() {
        if (MemoryManager.getInstance().isLogin()) {
            String card_num = SharedPreferencesUtils.getString(this, "card_num", "");
            if (TextUtils.isEmpty(card_num)) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, which has no task of its own.
                Intent i = new Intent(ShakeService.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                isruning = false;
                return;
            }
        }
        if (!shakeLock) {
            startVibrato();
            shakeLock = true;
            // Each lock creates a new Timer whose single task clears shakeLock after 6000 ms, so
            // at most one shake is accepted every six seconds.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    shakeLock = false;
                }
            }, 6000);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so clients cannot bind; work starts from onStartCommand.
        return null;
    }

    public void startVibrato() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.opendoormusic);
        mp.setLooping(false);
        mp.start();
        // The pattern waits 500 ms, vibrates for 200 ms, pauses for 500 ms and vibrates for 200
        // ms; -1 means it does not repeat.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);   //震动模式
        // Clearing isruning lets the listener test later windows, while shakeLock still blocks
        // another action until its timer fires.
        isruning = false;
    }

}
