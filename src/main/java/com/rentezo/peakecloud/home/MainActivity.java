/*
 * Hosts the main screen: three fragments (home, mine, browser) are stacked in one container and
 * switched by a bottom tab panel, which shows one fragment and hides the rest. After the first
 * layout, work queued for idle time registers the accelerometer listener, requests runtime
 * permissions, registers a screen on/off receiver and sends earlier crash reports. While the user
 * is logged in, each resume fetches the invite code list from the server; when the list has new
 * codes, a non-cancelable dialog opens where tapping a code posts its id to use it. A strong shake
 * along the x axis, when MemoryManager allows it, starts the BLE task of BleCommEventActivity,
 * plays a sound and vibrates. The static isForeground flag, set in onResume and cleared in
 * onPause, keeps the invite dialog from opening while the activity is in the background.
 */
package com.rentezo.peakecloud.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.base.BaseFragment;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_InviteCode;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.CodeListBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.bean.UserBean;
import com.rentezo.peakecloud.ble.BleCommEventActivity;
import com.rentezo.peakecloud.home.fragmet.HomeFragment;
import com.rentezo.peakecloud.home.panel.TabContralPanel;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockActivity;
import com.rentezo.peakecloud.mine.fragment.MineFragment;
import com.rentezo.peakecloud.other.browser.view.BrowserFragment;
import com.rentezo.peakecloud.utils.CrashHandler;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.dramenia.MemoryManager;
import org.perminssion.RunnTimePreminssion;
import org.lorrivex.TraceManager;

public class MainActivity extends BaseActivity implements SensorEventListener {
    /**
     * Static, so other classes can read it; showUserCodeDialog returns early while it is false.
     */
    public static boolean isForeground = false;
    @BindView(R.id.tab_buttom)
    LinearLayout tabButtom;

    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private BrowserFragment mHelpFragment;

    TabContralPanel panel;
    private BaseFragment[] fragments;

    /**
     * Set when the user closes the invite dialog, and it stays true for this instance. Once set,
     * the cached list is no longer shown on resume, but a server result with new codes still opens
     * the dialog.
     */
    private boolean isIgnore = false;
    /**
     * -1 means setFragment has not run yet; getCurrentFragment then falls back to the home
     * fragment.
     */
    private int currentIndex = -1;

    /**
     * Invite codes listed by the dialog. It is seeded from MemoryManager when logged in at start,
     * replaced by server results and shrunk as codes are used.
     */
    private List<UserBean.CodeList> codelist;
    private AlertDialog alertDialog;
    private Adapter_ListView_InviteCode adapter;
    private ListView wallet_lv;

    private LockScreenReceiver screenReceiver;
    /**
     * Requested one by one after the first idle, only on API 23 and up; the result callback
     * ignores the outcome.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    private SensorManager mSensorManager;
    protected Sensor mSensor;
    private Vibrator mVibrator;

    @Override
    protected int initLayout() {
        // The lock check runs before the layout is returned, so the number lock screen is launched
        // as the main screen starts.
        boolean isScreenLocked = MemoryManager.INSTANCE.isScreenLocked();
        if (isScreenLocked) {
            ScreenLockActivity.gotoScreenNumLock(this);
        }
        return R.layout.module_home_main_ativity_layout;
    }

    @Override
    protected void initView() {
        initFragment();
        // The panel gets a login check and the login activity class along with the tab container;
        // its change listener passes tab indexes to setFragment.
        panel = new TabContralPanel(tabButtom, () -> {
            return MemoryManager.getInstance().isLogin();
        }, LoginActivity.class);
        panel.setChangListener(index -> {
            setFragment(index);
        });
        if (MemoryManager.getInstance().isLogin()) {
            codelist = MemoryManager.INSTANCE.getCodeList();
        }
        initSensor();
        // Must follow initSensor, since the idle task's registerSensorManagerListener uses
        // mSensorManager and mSensor.
        initDelayTask();
    }

    private void initDelayTask() {
        // Returning false removes the idle handler after one run, so this work runs once, when the
        // main thread queue first goes idle after view setup.
        Looper.myQueue().addIdleHandler(() -> {
            registerSensorManagerListener();
            requsetRunnTimePermission();
            registReceiver();
            CrashHandler.getInstance().sendPreviousReportsToServer();
            return false;
        });
    }

    protected void initSensor() {
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager still holds the fragments under
        // their class name tags; reusing them avoids adding duplicates to the container.
        mHomeFragment = (HomeFragment) fm.findFragmentByTag(HomeFragment.class.getName());
        mMineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.class.getName());
        mHelpFragment = (BrowserFragment) fm.findFragmentByTag(BrowserFragment.class.getName());
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance();
        }
        if (mMineFragment == null) {
            mMineFragment = MineFragment.newInstance();
        }
        if (mHelpFragment == null) {
            mHelpFragment = BrowserFragment.newInstance();
        }
        // This order sets the tab indexes (0 home, 1 mine, 2 browser) that setFragment and
        // getCurrentFragment index into.
        fragments = new BaseFragment[]{mHomeFragment, mMineFragment, mHelpFragment};
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        for (BaseFragment mFragment : fragments) {
            // Only the home fragment starts visible; the others are added hidden, so a later
            // switch only changes visibility.
            if (mFragment instanceof HomeFragment) {
                if (!mFragment.isAdded()) {
                    fragmentTransaction.add(R.id.container_layout, mFragment, mFragment.getClass().getName());
                    fragmentTransaction.show(mFragment);
                }
            } else {
                if (!mFragment.isAdded()) {
                    fragmentTransaction.add(R.id.container_layout, mFragment, mFragment.getClass().getName());
                    fragmentTransaction.hide(mFragment);
                }
            }
        }
        fragmentTransaction.commit();
    }

    private void setFragment(int index) {
        // Skips the transaction when the tab is already current, but the edit mode reset below
        // still runs.
        if (currentIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                if (i != index) {
                    transaction.hide(fragments[i]);
                }
                // Adds any fragment not yet attached, so the show below never targets a fragment
                // outside the container.
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.container_layout, fragments[i], fragments[i].getClass().getName());
                }
            }
            transaction.show(fragments[index]).commit();
            currentIndex = index;
        }
        // Leaving the home tab (any index other than 0) ends the home grid's edit mode and stops
        // its wobble.
        if (index != 0) {
            if (mHomeFragment.getGridView() != null) {
                mHomeFragment.getGridView().stopEditMode();
                mHomeFragment.getGridView().setWobbleInEditMode(false);
            }
        }
    }

    public int getFragmentIndex() {
        return currentIndex;
    }

    public BaseFragment getCurrentFragment() {
        if (currentIndex != -1) {
            return fragments[currentIndex];
        }
        // Before any tab switch currentIndex is -1, so the home fragment is returned.
        return fragments[0];
    }

    private void requsetRunnTimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RunnTimePreminssion.requestEach(this, (permission, granted, isShouldAgain) -> {
            }, permissions);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest one when the
        // activity is relaunched.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (MemoryManager.getInstance().isLogin()) {
            doLoadInvitSysCodeTask();
        }
        // Registers again once the queue goes idle; onPause unregisters, so shake detection only
        // runs while the activity is resumed.
        Looper.myQueue().addIdleHandler(() -> {
            registerSensorManagerListener();
            return false;
        });
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        unregisterSensorManagerListener();
    }

    public void onClick(View v) {
        // A click clears the home fragment's static move and shake flags.
        if (HomeFragment.isMove) {
            HomeFragment.isMove = false;
            HomeFragment.isItemShake = false;
        }
    }

    public void doLoadInvitSysCodeTask() {
        // Resumes within 3000 ms of the previous call do nothing, neither the dialog nor the
        // request.
        if (!isNotRepeatClick()) {
            return;
        }
        // The cached list is shown right away, unless a dialog is already showing or the user has
        // closed it before.
        if (codelist != null && codelist.size() > 0) {
            if ((alertDialog == null || !alertDialog.isShowing()) && !isIgnore) {
                showUserCodeDialog(codelist);
            }
        }
        String url = BaseUrlManager.getInstance().getInviteCodeUrl();
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            String resultData = response.getResultData();
                            CodeListBean bean = JSON.parseObject(resultData, CodeListBean.class);
                            if (bean != null) {
                                List<UserBean.CodeList> newCodelist = bean.getList();
                                // A non-empty result whose first entry has a company name counts
                                // as valid; anything else leaves codelist and the dialog
                                // unchanged.
                                if (newCodelist != null && newCodelist.size() > 0 && newCodelist.get(0).getOpCompName() != null) {
                                    if ((codelist != null && codelist.size() != 0)) {
                                        // More codes than cached means there are new ones, so the
                                        // list is replaced and shown.
                                        if (newCodelist.size() > codelist.size()) {
                                            codelist = newCodelist;
                                            showUserCodeDialog(codelist);
                                        } else {
                                            // With the same number of codes or fewer, each cached
                                            // code is looked up by code value in the new list, and
                                            // any missing one replaces the list and reshows it.
                                            // Example: cached A,B and new A,C: B is missing, so
                                            // the list becomes A,C. With new A,B nothing is shown.
                                            boolean isContains;
                                            for (UserBean.CodeList codeList : codelist) {
                                                isContains = false;
                                                for (UserBean.CodeList newBean : newCodelist) {
                                                    if (TextUtils.equals(newBean.getCode(), codeList.getCode())) {
                                                        isContains = true;
                                                        break;
                                                    }
                                                }
                                                if (!isContains) {
                                                    codelist = newCodelist;
                                                    showUserCodeDialog(codelist);
                                                }
                                            }
                                        }
                                    } else {
                                        // No cached list, so any valid server list is taken and
                                        // shown.
                                        codelist = newCodelist;
                                        showUserCodeDialog(codelist);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    private void showUserCodeDialog(List<UserBean.CodeList> mCodelist) {
        // Both branches return while the activity is in the background, so a dialog is only built
        // while it is in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isForeground) {
                return;
            }
        } else {
            if (!isForeground) {
                return;
            }
        }
        // Dismisses the previous dialog so at most one invite dialog is on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Content is set on the window after show(), since showing an AlertDialog installs its own
        // layout.
        alertDialog.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed needs API 17, hence the version check; the layout is only filled while
            // the activity is alive.
            if (!isDestroyed()) {
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.alert_operationsetting);
                TextView tv_title = window.findViewById(R.id.title);
                TextView tv_colse = window.findViewById(R.id.tv_colse);
                wallet_lv = window.findViewById(R.id.wallet_lv);
                tv_title.setText(R.string.under_using_invatation_cade);
                adapter = new Adapter_ListView_InviteCode(this, mCodelist);
                wallet_lv.setAdapter(adapter);
                wallet_lv.setOnItemClickListener((parent, view, position, id) -> {
                    // Reads the tapped entry from the codelist field, and doUseCodeTask later
                    // removes the entry at the same position.
                    String operateId = codelist.get(position).getPkGlobalId();
                    doUseCodeTask(operateId, position, codelist.get(position).getOpCompName());
                });
                tv_colse.setOnClickListener(view -> {
                    // Closing sets isIgnore, so later resumes stop reopening the cached list.
                    isIgnore = true;
                    alertDialog.dismiss();
                });
            }
        }
    }

    /**
     * Posts the chosen code id, wrapped by OkhttpParamsUtils under the "params" key, to the
     * use-code URL. On success it removes the entry at position, refreshes the adapter, closes the
     * dialog when none remain and saves the company name under "company_name". The position must
     * still match codelist when the response arrives.
     */
    protected void doUseCodeTask(String operateId, final int position, final String opCompName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("codeId", operateId);
        String url = BaseUrlManager.getInstance().getUserInviteCodeUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build().execute(new ResponseCallback() {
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
                // On failure the server message is shown as a toast and the list is left
                // unchanged.
                if (response.getResultCode()) {
                    codelist.remove(position);
                    adapter.notifyDataSetChanged();
                    showToast(getString(R.string.use_code_success));
                    if (codelist == null || codelist.size() == 0) {
                        alertDialog.dismiss();
                    }
                    SPUtils.putStringValue(MainActivity.this, "company_name", opCompName);
                } else {
                    showToast(response.getResultMsg());
                }
            }
        });
    }

    /**
     * Back never takes the default path; it opens a logout confirmation, where yes finishes the
     * activity and no only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog loginoutDialog = new AlertDialog.Builder(this).create();
        loginoutDialog.setCanceledOnTouchOutside(false);
        loginoutDialog.show();
        Window window = loginoutDialog.getWindow();
        window.setContentView(R.layout.test);
        TextView tv_title = window.findViewById(R.id.title);
        TextView alert_tips = window.findViewById(R.id.alert_tips);
        tv_title.setText(R.string.logout);
        alert_tips.setText(R.string.sure_to_logout);
        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        yes.setOnClickListener(view -> {
            loginoutDialog.dismiss();
            finish();
        });
        no.setOnClickListener(v -> loginoutDialog.dismiss());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from a started activity sends the user to the login screen and closes
        // this one.
        if (resultCode == 200) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Called once from the idle task, and onDestroy unregisters the receiver again.
     */
    private void registReceiver() {
        screenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    public class LockScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On screen off, opens the number lock screen if MemoryManager reports the lock on,
            // then records the screen state there; screen on only records it.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                boolean isScreenLocked = MemoryManager.INSTANCE.isScreenLocked();
                if (isScreenLocked) {
                    ScreenLockActivity.gotoScreenNumLock(MainActivity.this);
                }
                MemoryManager.INSTANCE.setScreenOn(false);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                MemoryManager.INSTANCE.setScreenOn(true);
            }
        }
    }

    /**
     * Time of the last call to isNotRepeatClick, starting at 0, so the first call passes.
     */
    long LAST_CLICK_TIME;
    long CLICK_ONPEN_INTERVAL = 3000;

    /**
     * Returns true only when more than 3000 ms have passed since the previous call. Every call,
     * passed or refused, resets the time, so a call every 2000 ms keeps being refused. Example:
     * calls at 5000 (passes), 7000 (refused), 9000 (refused, 2000 since 7000), 12500 (passes).
     */
    protected boolean isNotRepeatClick() {
        if ((System.currentTimeMillis() - LAST_CLICK_TIME) > CLICK_ONPEN_INTERVAL) {
            LAST_CLICK_TIME = System.currentTimeMillis();
            return true;
        }
        LAST_CLICK_TIME = System.currentTimeMillis();
        return false;
    }

    /**
     * Time of the last shake that passed, used with sensorInterval so that triggers come at least
     * 3000 ms apart.
     */
    private long lastTime = 0;
    private long sensorInterval = 3000;

    // Shaking the phone triggers the BLE door-open task
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the x axis counts, in m/s² as SensorManager reports it.
        float x = event.values[0];
        // On two device brands the reading is halved before the test, so there a raw x of 36 or
        // more is needed to reach 18.
        if (Build.BRAND.equals("samsung")) {
            x = (float) (x / 2.0);
        }
        if (Build.BRAND.equals("HUAWEI")) {
            x = (float) (x / 2.0);
        }
        // A shake needs |x| of at least 18 and more than 3000 ms since the last one; the listener
        // is then removed, so further shakes are ignored until onResume registers it again.
        if (Math.abs(x) >= 18 && System.currentTimeMillis() - lastTime > sensorInterval) {
            lastTime = System.currentTimeMillis();
            unregisterSensorManagerListener();
            TraceManager.INSTANCE.doTraceObjExtrEventTask(this, "B_ROCK_EVENT", "HOME");
            BleCommEventActivity.doBleOpenDoorTask(this);
            startVibrato();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void startVibrato() {
        // Plays the sound once and releases the player when it ends. The vibration pattern waits
        // 500 ms, vibrates 200 ms, waits 500 ms and vibrates 200 ms; -1 means no repeat.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.comm_view_find_device_voice);
        mp.setLooping(false);
        mp.start();
        mp.setOnCompletionListener(mp1 -> mp1.release());
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    public void registerSensorManagerListener() {
        // Registration only happens while the shake flag in MemoryManager is on; SENSOR_DELAY_GAME
        // gives a fast event rate for catching a shake.
        if(MemoryManager.getInstance().isRockBle()){
            mSensorManager.registerListener(MainActivity.this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManagerListener() {
        // The same flag gates removal, matching registerSensorManagerListener.
        if(MemoryManager.getInstance().isRockBle()){
            mSensorManager.unregisterListener(MainActivity.this, mSensor);
        }
    }

    private void unRegistReceiver() {
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes the screen receiver registered in registReceiver.
        unRegistReceiver();
    }
}
