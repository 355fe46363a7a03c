/*
 * Home screen of the parking module, with entries to pay by plate, pay by QR scan and find a car.
 * initView sets the title, wires the three entries to onClick and the back arrow to finish, then
 * calls initYkt. initYkt posts the operator id to the operator-settings URL and sets the scan
 * entry visible only when the response's ParkingVersion is 0. onClick dispatches by view id. The
 * scan entry first checks the camera permission group and opens CaptureActivity only when it is
 * granted. nfcAdapter is fetched in initView and stored.
 */
package com.rentezo.peakecloud.parking.parking;

import android.Manifest;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.parking.car.FindCarActivity;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.wkp.runtimepermissions.callback.PermissionCallBack;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;

public class ParkingModuleHomeActivity extends BaseActivity implements View.OnClickListener {


    public static final String SER_KEY = "com.rentezo.peakecloud";
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;
    @BindView(R.id.tb_title)
    TextView tbTitle;

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, so this can be null.
     */
    NfcAdapter nfcAdapter;

    private RelativeLayout rl_scan;
    private RelativeLayout rl_band;
    private RelativeLayout rl_find;


    @Override
    protected int initLayout() {
        return R.layout.module_parking_home_acivity;
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.stop_to_pay);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        rl_scan = findViewById(R.id.pay_by_qr_layout);
        rl_band = findViewById(R.id.pay_by_car_plate_layout);
        rl_find = findViewById(R.id.find_car_layout);
        rl_scan.setOnClickListener(this);
        rl_band.setOnClickListener(this);
        rl_find.setOnClickListener(this);
        // The back arrow uses its own lambda, so the switch in onClick only has to handle the
        // three entries.
        leftLayout.setOnClickListener(v -> finish());
        initYkt();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    private void initYkt(){
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the detail screen, the operator id here comes from MemoryManager, not shared
        // preferences.
        params.put("operatorId", MemoryManager.getInstance().getOperatorId());
        String comUrl = BaseUrlManager.getInstance().getOperatSettingUrl();
        OkHttpUtils.post()
                .url(comUrl)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    // These overrides only call super, so this request shows no progress dialog
                    // and no error toast.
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
                        // On a failure flag or unparsable data the scan entry keeps whatever
                        // visibility the layout gave it; a JSONException is only printed.
                        if (response.getResultCode()) {
                            try {
                                JSONObject json = new JSONObject(response.getResultData());
                                // optInt falls back to 1 when the key is missing or not numeric.
                                // For example, {} gives 1 and leaves the entry alone, while
                                // {"ParkingVersion":0} makes it visible.
                                int pkVersion = json.optInt("ParkingVersion", 1);
                                if (pkVersion == 0){
                                    rl_scan.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }



    @Override
    public void onClick(View view) {
        // Ids not listed in the switch fall through and do nothing.
        switch (view.getId()) {
            case R.id.pay_by_car_plate_layout:
                Intent carplatepay = new Intent(this, SearchPlateActivity.class);
                startActivity(carplatepay);
                break;
            case R.id.pay_by_qr_layout:
                // The permission check is asynchronous; the scanner is opened only inside the
                // callback, after the result is known.
                RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.CAMERA, new PermissionCallBack() {
                    @Override
                    public void onCheckPermissionResult(boolean isOk) {
                        if (isOk) {
                            Intent intent = new Intent();
                            intent.setClass(ParkingModuleHomeActivity.this, CaptureActivity.class);
                            Bundle bundle = new Bundle();
                            // CaptureActivity receives "comeplace" set to "scanpay" in its extras
                            // bundle.
                            bundle.putString("comeplace", "scanpay");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // When the permission is denied, a toast is shown and nothing is
                            // opened.
                            showToast("请给予照相权限");
                        }
                    }
                });
                break;

            case R.id.find_car_layout:
                Intent findcar = new Intent(this, FindCarActivity.class);
                startActivity(findcar);
                break;
        }
    }



}
