/*
 * Drives the account settings screen. Each time the screen starts, it loads the do-not-disturb
 * flag from the server into a toggle, and later changes to that toggle are posted back with
 * setPush. A second toggle stores a BLE mode flag in preferences and in MemoryManager. Clicks
 * bound by ButterKnife go to onViewClicked, which leads to self-auth lookups, password and email
 * pages, the screen-lock flow, NFC default-service setup, a version check and an exit dialog. The
 * version check runs getVersion, then UpdateorNot, showUpdataDialog and requsetRunnTimePermission
 * before the APK download. The screen-lock check returns through onActivityResult with
 * SCREEN_LOCK_REQUEST_CODE.
 */
package com.rentezo.peakecloud.mine.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.elnevo.mobile.DeviceActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.bean.AuthInfolistBean2;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.ChangeAccountActivity;
import com.rentezo.peakecloud.login.ChangeEmailActivity;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.login.ResetPassWordActivity;
import com.rentezo.peakecloud.login.auth.AuthCheckActivity;
import com.rentezo.peakecloud.login.auth.AuthSettingActivity;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockActivity;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockSwitchActivity;
import com.rentezo.peakecloud.other.developer.DeveloperActivity;
import com.rentezo.peakecloud.service.CardService;
import com.rentezo.peakecloud.utils.CommonUtils;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.LogUtil;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.perminssion.RunnTimePreminssion;
import org.lorrivex.TraceManager;
import org.utils.ApkVersionUtils;
import org.utils.IntentUtils;
import org.utils.SPUtils;

public class SettingActivity extends BaseActivity {

    /**
     * Passed to ScreenLockActivity.gotoScreenNumLock and matched again in onActivityResult; both
     * places must use the same value.
     */
    private static final int SCREEN_LOCK_REQUEST_CODE = 254;

    @BindView(R.id.ll_left)
    LinearLayout leftIcon;

    @BindView(R.id.togglebutton)
    ToggleButton tb;

    @BindString(R.string.version)
    String version;

    @BindView(R.id.def_nfc)
    RelativeLayout rl_nfc;

    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    @BindView(R.id.ble_toggle)
    ToggleButton bleToggle;

    @BindView(R.id.tv_versioninfo)
    TextView versioninfo;

    /**
     * Handed to RunnTimePreminssion.requestEach in requsetRunnTimePermission before the update
     * download starts.
     */
    String [] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Left null when the device has no NFC adapter or runs below KitKat; setNfc treats null as
     * "NFC not supported".
     */
    private CardEmulation mCardEmulation;
    /**
     * Application ID that setNfc checks with isDefaultServiceForAid for CardService.
     */
    private static final String NFC_AID = "F0000002110001010001";

    @Override
    protected int initLayout() {
        return R.layout.module_home_setting_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        // The label joins the bound version string with a fixed literal, while the update check
        // sends getVersionName() instead.
        versioninfo.setText(version + "2.4.8");
        // The listener is attached before setChecked, so if the stored mode is true,
        // setChecked(true) fires bleRockTask(true) at once and writes the same value back.
        bleToggle.setOnCheckedChangeListener((buttonView, isChecked) -> bleRockTask(isChecked));
        bleToggle.setChecked(MemoryManager.getInstance().isRockBle());
        // onStart calls this again each time the screen becomes visible, so the toggle follows the
        // server value after returning from other pages.
        getDisturbSetting();
        initDeveloperView();
        initNfc();
    }

    private void bleRockTask(boolean rockModel) {
        // The trace event is sent before the value is stored, so it records every flip, including
        // the one caused by setChecked in initView.
        TraceManager.INSTANCE.doTraceObjExtrEventTask(this, "B_ROCK_OPEN_SWITCH", rockModel);
        LogUtil.i("rockModel :" + rockModel);
        // Persisted under the key and mirrored into MemoryManager so the saved and in-memory
        // values stay the same.
        SPUtils.putBooleanValue(this, "KEY_BLE_ROCK_MODEL", rockModel);
        MemoryManager.getInstance().setRockBle(rockModel);
    }

    //初始化nfc
    private void initNfc(){
        // With no adapter, the NFC row is hidden and mCardEmulation stays null, so setNfc will
        // show the no-support toast.
        NfcAdapter na = NfcAdapter.getDefaultAdapter(this);
        if (na==null) {
            rl_nfc.setVisibility(View.GONE);
            return;
        }
        // CardEmulation exists only from KitKat on, so older devices keep mCardEmulation null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCardEmulation = CardEmulation.getInstance(na);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDisturbSetting();
    }

    private void initDeveloperView() {
        RelativeLayout rlDeveloper = findViewById(R.id.rl_developer);
        // Reads from the package's own SPUtils, not the imported org.utils.SPUtils; a missing key
        // defaults to false and hides the developer row.
        boolean isDeve = com.rentezo.peakecloud.utils.SPUtils.getBooleanValue(this, "KEY_ELNEVO_TEST_MODLE", false);
        if (isDeve) {
            rlDeveloper.setVisibility(View.VISIBLE);
            rlDeveloper.setOnClickListener(view -> startActivity(new Intent(this, DeveloperActivity.class)));
        } else {
            rlDeveloper.setVisibility(View.GONE);
        }
    }

    /**
     * 设置默认Nfc
     */
    private void setNfc() {
        // Traced before any check, so devices without NFC support are also recorded.
        TraceManager.INSTANCE.doTraceObjEventTask(this, "MENU_SET_DEFNFC");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mCardEmulation == null) {
                showToast(R.string.no_support_nfc);
                return;
            }
            // If CardService is not yet the default handler for the ID, the system change-default
            // screen is opened for the payment category; otherwise the user is told the app is
            // already the default.
            boolean isDefault = mCardEmulation.isDefaultServiceForAid(new ComponentName(this, CardService.class), NFC_AID);
            if (isDefault == false) {
                Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT,
                        new ComponentName(this, CardService.class));
                startActivity(intent);
            } else {
                showToast(R.string.the_app_def_nfc);
            }
        }
    }

    /**
     * ButterKnife routes clicks only from the ids listed here; a new clickable row must be added
     * to this list and to the switch.
     */
    @OnClick({R.id.ll_left, R.id.reset_login_pswd, R.id.reset_phon_no, R.id.apk_version, R.id.set_email, R.id.account_auth, R.id.set_operate_pswd, R.id.rl_exit,R.id.def_nfc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.reset_phon_no:
                TraceManager.INSTANCE.doTraceObjEventTask(this, "MENU_SET_SWITCH_PHONE");
                // Type 0 means the phone-number change path in getSelfAuth; type 1 below means the
                // account-auth path.
                getSelfAuth(0);
                break;
            case R.id.account_auth:
                getSelfAuth(1);
                break;
            case R.id.reset_login_pswd:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // ResetPassWordActivity receives the string "change" under the key "change".
                bundle.putString("change", "change");
                intent.putExtras(bundle);
                intent.setClass(SettingActivity.this, ResetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.apk_version:
                // The installed version name is sent to the server, which decides what version
                // data to return.
                String localVersion = getVersionName();
                getVersion(localVersion);
                break;
            case R.id.set_email:
                IntentUtils.startActivity(this,ChangeEmailActivity.class);
                break;
            case R.id.set_operate_pswd:// 操作密码
                doClickScreenPassWordTask();
                break;
            case R.id.rl_exit:// 退出
                exitApk();
                break;
            case R.id.def_nfc:
                setNfc();
                break;
            default:
                break;
        }
    }


    private void exitApk() {
        // setContentView is called after show(), because an AlertDialog installs its own content
        // when first shown and would replace an earlier layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.test);
        TextView tv_title = window.findViewById(R.id.title);
        tv_title.setText(getResources().getString(R.string.exit));
        TextView tv_message = window.findViewById(R.id.alert_tips);
        tv_message.setText(getResources().getString(R.string.sure_exit));
        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        yes.setOnClickListener(view -> {
            alertDialog.dismiss();
            // The server logout is only sent when MemoryManager reports a login, but the login
            // page is opened and this screen closed in both cases.
            if (MemoryManager.getInstance().isLogin()) {
                loginout();
            }
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
            finish();
        });
        no.setOnClickListener(view -> alertDialog.dismiss());

    }

    /**
     * 处理锁屏事件
     */
    private void doClickScreenPassWordTask() {
        // The stored switch state chooses the path: if on, the existing lock is verified first and
        // the result comes back to onActivityResult; if off, the user goes to the page that sets a
        // password.
        boolean mScreenSwich = ServiceVector.getInstance().getScreenSwichState(this);
        TraceManager.INSTANCE.doTraceObjExtrEventTask(this, "MENU_SET_OPEART_PASSWORD", mScreenSwich);
        if (mScreenSwich) {
            ScreenLockActivity.gotoScreenNumLock(this, SCREEN_LOCK_REQUEST_CODE);
        } else {
            ScreenLockSwitchActivity.goToSettingScreenPassWordPage(this);
        }
    }


    //摇一摇配置
    private void showShakeIdDialog() {
        // Choices 1 and 2 store that shake id in MemoryManager; the third choice opens
        // DeviceActivity instead of storing an id.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_shake_id);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView shake1 = dialog.findViewById(R.id.shake1);
        TextView shake2 = dialog.findViewById(R.id.shake2);
        TextView shake3 = dialog.findViewById(R.id.shake3);
        shake1.setOnClickListener(view -> {
            MemoryManager.INSTANCE.setShakeId(1);
            dialog.dismiss();
        });
        shake2.setOnClickListener(view -> {
            MemoryManager.INSTANCE.setShakeId(2);
            dialog.dismiss();
        });
        shake3.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), DeviceActivity.class));
            dialog.dismiss();
        });
    }


    /**
     * Posts to the self-auth URL and parses resultData into AuthInfolistBean2. With mytype 0, an
     * empty or null list shows a toast and a non-empty list opens ChangeAccountActivity. With
     * mytype 1, an empty or null list opens AuthSettingActivity and a non-empty list opens
     * AuthCheckActivity. Any other mytype does nothing.
     */
    private void getSelfAuth(final int mytype) {
        String url = BaseUrlManager.getInstance().getSelfAuthUrl();
        OkHttpUtils.post()
                .url(url)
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
                            AuthInfolistBean2 bean2 = new Gson().fromJson(response.getResultData(), AuthInfolistBean2.class);
                            List<AuthInfolistBean2.QList> qList = bean2.getList();
                            switch (mytype) {
                                case 0:
                                    if (qList == null || qList.size() == 0) {
                                        showToast("请先去设置您的认证信息");
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), ChangeAccountActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                    break;
                                case 1:
                                    if (qList == null || qList.size() == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), AuthSettingActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), AuthCheckActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                    break;
                            }
                        } else {
                            // A failed result code shows the server's return message and opens no
                            // page.
                            showToast(response.getReturnMsg());
                        }
                    }
                });
    }


    /**
     * Local state is cleared and the logout time is saved before the request is sent; the post has
     * a null callback, so its result is never observed and a network failure does not undo the
     * local logout.
     */
    private void loginout() {
        MemoryManager.getInstance().onLogout();
        SharedPreferencesUtils.setLong(this, "login_date", System.currentTimeMillis());
        String url = BaseUrlManager.getInstance().getLogoutUrl();
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(null);
    }

    /**
     * Wraps is_on and type into a single "params" form field through OkhttpParamsUtils. On success
     * it only logs; on failure it logs and toasts, and the toggle keeps the state the user set.
     */
    private void setPush(int is_on, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_on", is_on);
        params.put("type", type);
        String url = BaseUrlManager.getInstance().getSetPushUrl();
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
                            DebugLog.d("免打扰:" + response.getResultMsg());
                        } else {
                            DebugLog.e("resopnse:" + response.getResultMsg());
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * A time_out error code sends the user to LoginActivity and closes this screen. A success sets
     * the toggle from "disturb", where a missing key counts as 0 and leaves it off. Any other
     * failure changes nothing.
     */
    private void getDisturbSetting() {
        String url = BaseUrlManager.getInstance().getSettingUrl();
        OkHttpUtils.post()
                .url(url)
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
                        if (response.getErrorCode() == EnumSmsType.time_out.getValue()) {
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                            finish();
                        } else if (response.getResultCode()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                int disturb = jsonObject.optInt("disturb", 0);
                                if (disturb == 1) {
                                    // On the first response no listener is attached yet, so this
                                    // setChecked posts nothing. On later calls the earlier
                                    // listener is still attached, so if the server value differs
                                    // from the toggle, setPush sends it straight back.
                                    tb.setChecked(true);
                                } else {
                                    tb.setChecked(false);
                                }
                                // The listener is replaced on each response, so only one handler
                                // posts each change: checked posts setPush(1, "disturb") and
                                // unchecked posts setPush(0, "disturb").
                                tb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                    if (isChecked) {
                                        setPush(1, "disturb");
                                    } else {
                                        setPush(0, "disturb");
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 返回当前程序版本名
     */
    protected String getVersionName() {
        // Looks up this app's own package with flags 0 and returns the versionName from its
        // PackageInfo.
        String versionName = "";
        PackageManager pm = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packInfo.versionName;
        return versionName;
    }


    /**
     * Sends type "0" and the local version. It reads detail, file_url and ver_code with defaults
     * of "", "" and 1; a missing ver_code therefore becomes 1 and leads to the "latest version"
     * toast.
     */
    private void getVersion(final String version) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "0");
        params.put("version", version);
        String url = BaseUrlManager.getInstance().getVersionUrl();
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
                        DebugLog.e("getMyEntryList:" + response);
                        if (response.getResultCode()) {
                            DebugLog.e("版本信息:" + response.getResultData());
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                String detail = jsonObject.optString("detail", "");
                                final String file_url = jsonObject.optString("file_url", "");
                                int ver_num = jsonObject.optInt("ver_code", 1);
                                UpdateorNot(file_url, ver_num, detail);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * 判断是否需要更新APK
     */
    protected void UpdateorNot(final String file_url, final int ver_num, final String detail) {
        // Compares the server code with a fixed threshold: ver_code 52 shows the latest-version
        // toast, while 53 goes on to the update dialog.
        if (ver_num <= 52) {
            showToast(getApplicationContext().getResources().getString(R.string.latest_version));
        } else {
            // On Marshmallow and above, the storage permission group is checked before the dialog
            // is shown, and a denial ends with a toast; older versions go straight to the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.STORAGE, hasPermission -> {
                    if (hasPermission) {
                        showUpdataDialog(file_url, detail);
                    } else {
                        CommonUtils.showToast(SettingActivity.this, getString(R.string.please_storage_permission));
                    }
                });
            } else {
                showUpdataDialog(file_url, detail);
            }
        }
    }

    /**
     * 显示更新对话框
     *
     * @param file_url 版本下载
     * @param detail   版本描述
     */
    private void showUpdataDialog(final String file_url, String detail) {
        // Uses the same dialog layout as the exit dialog, and the same show-then-setContentView
        // order; "yes" dismisses it before the permission request and download begin.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.test);
        TextView tv_title = window.findViewById(R.id.title);
        tv_title.setText(getResources().getString(R.string.find_new_version));
        TextView tv_message = window.findViewById(R.id.alert_tips);
        tv_message.setText(detail);
        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        yes.setOnClickListener(view -> {
            alertDialog.dismiss();
            requsetRunnTimePermission(file_url);
        });
        no.setOnClickListener(view -> alertDialog.dismiss());
    }


    //动态申请更新APK下载权限
    private void requsetRunnTimePermission(String file_url){
        // On Marshmallow and above, the download is started from the requestEach callback using
        // the permissions array; below that it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RunnTimePreminssion.requestEach(SettingActivity.this, (permission, granted, requestAgain) -> ApkVersionUtils.downloadApp(SettingActivity.this, file_url),permissions);
        } else {
            ApkVersionUtils.downloadApp(SettingActivity.this, file_url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the screen-lock check opens the reset page; a cancelled or failed
        // check leaves the user on this screen.
        if (requestCode == SCREEN_LOCK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ScreenLockSwitchActivity.goToResetScreenSettingPage(SettingActivity.this);
            }
        }
    }
}
