/*
 * Shows six on/off push-notification switches, loads their saved state from the server, and sends
 * each later change back. initView finds the six toggles and then calls getsetting. Its response
 * sets every toggle from a 0/1 value in the result JSON, and only after that attaches the change
 * listeners. Each listener calls setPush with 1 or 0 and a category key, which posts one request
 * per flip. A time-out error code in the load response sends the user to the login screen instead.
 */
package com.rentezo.peakecloud.other;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.left_title_iv)
    ImageView leftIcon;
    @BindView(R.id.center_title_tv)
    TextView tbTitle;
    /**
     * Found by ID in initView rather than bound, so these are null until then, and getsetting's
     * response handler needs them assigned.
     */
    private ToggleButton visitor;
    private ToggleButton door;
    private ToggleButton checking;
    private ToggleButton park;
    private ToggleButton consume;
    private ToggleButton charge;

    @Override
    protected int initLayout() {
        return R.layout.module_other_push_setting_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //解决软键盘与底部输入框冲突问题
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }
    /**
     * Posts with no parameters. All toggle setup happens in the response, so until a successful
     * reply the toggles keep their layout state and have no listeners.
     */
    private void getsetting() {
        String url = BaseUrlManager.getInstance().getSettingUrl();
        OkHttpUtils.post().url(url).
                build().
                execute(new ResponseCallback() {
                    // These hooks only call the base callback, so no progress dialog is shown for
                    // the initial load.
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
                        // Checked before the result flag: a time-out code opens LoginActivity and
                        // closes this screen whatever resultCode says.
                        if (response.getErrorCode() == EnumSmsType.time_out.getValue()) {
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            // When the result flag is false, the toggles are left unset and no
                            // listeners are attached, so later flips send nothing.
                            if (response.getResultCode()) {
                                try {
                                    // Only this constructor can throw in the try block. If it
                                    // does, no toggle is set and no listener is attached.
                                    JSONObject jsonObject = new JSONObject(response.getResultData());
                                    // Missing or non-numeric keys give 0. For example,
                                    // {"door":1,"park":"1","charge":true} yields door 1, park 1
                                    // and charge 0. The key "vistor" is spelled the same in
                                    // setPush below, and the two must match.
                                    int mydoor=jsonObject.optInt("door",0);
                                    int myvistor=jsonObject.optInt("vistor",0);
                                    int mychecking=jsonObject.optInt("checking",0);
                                    int mypark=jsonObject.optInt("park",0);
                                    int myconsume=jsonObject.optInt("consume",0);
                                    int mycharge=jsonObject.optInt("charge",0);
                                    //设置状态
                                    if (mydoor==1){
                                        // Only exactly 1 counts as on; a value such as 2 or -1
                                        // turns the switch off.
                                        door.setChecked(true);
                                    } else{
                                        door.setChecked(false);
                                    }
                                    if (myvistor==1){
                                        visitor.setChecked(true);
                                    } else{
                                        visitor.setChecked(false);
                                    }
                                    if (mychecking==1){
                                        checking.setChecked(true);
                                    } else{
                                        checking.setChecked(false);
                                    }
                                    if (mypark==1){
                                        park.setChecked(true);
                                    } else{
                                        park.setChecked(false);
                                    }
                                    if (myconsume==1){
                                        consume.setChecked(true);
                                    } else{
                                        consume.setChecked(false);
                                    }
                                    if (mycharge==1){
                                        charge.setChecked(true);
                                    } else{
                                        charge.setChecked(false);
                                    }
                                    //监听设置状态
                                    door.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // Fires on user taps and on any later setChecked call.
                                            // The initial states were set above before this
                                            // listener existed, so loading posts nothing.
                                            if (isChecked){
                                                setPush(1,"door");
                                            } else{
                                                setPush(0,"door");
                                            }
                                        }
                                    });
                                    // Unlike the other five, the visitor listener also shows a
                                    // toast with the new state, for example "访客的状态true", before
                                    // posting.
                                    visitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            showToast("访客的状态"+isChecked);
                                            if (isChecked){
                                                setPush(1,"vistor");
                                            } else{
                                                setPush(0,"vistor");
                                            }
                                        }
                                    });
                                    checking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked){
                                                setPush(1,"checking");
                                            } else{
                                                setPush(0,"checking");
                                            }
                                        }
                                    });
                                    park.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked){
                                                setPush(1,"park");
                                            } else{
                                                setPush(0,"park");
                                            }
                                        }
                                    });
                                    consume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked){
                                                setPush(1,"consume");
                                            } else{
                                                setPush(0,"consume");
                                            }
                                        }
                                    });
                                    // Same pattern as the others; the string passed here is the
                                    // type value the server receives for this switch.
                                    charge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked){
                                                setPush(1,"charge");
                                            } else{
                                                setPush(0,"charge");
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // The error is only logged, and the user sees no message.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }
    @Override
    protected void initView() {
        tbTitle.setText(R.string.push_setting);
        leftIcon.setOnClickListener(view -> {
            finish();
        });
        // The layout IDs are just numbered, so this block is the only link from each switch to its
        // category key: 1 door, 2 visitor, 3 checking, 4 park, 5 consume, 6 charge.
        door= findViewById(R.id.togglebutton1);
        visitor= findViewById(R.id.togglebutton2);
        checking= findViewById(R.id.togglebutton3);
        park= findViewById(R.id.togglebutton4);
        consume= findViewById(R.id.togglebutton5);
        charge= findViewById(R.id.togglebutton6);
        // Called last, after all six toggles are assigned, because the response handler
        // dereferences every one of them.
        getsetting();
    }
    /**
     * Sends one change, with is_on set to 1 or 0 and type set to the category key, both encoded
     * into the single "params" field. Each flip posts its own request. The switch keeps the
     * position the user set whatever the response, so it shows the server's saved state again only
     * after the next load.
     */
    private void setPush(int is_on,String type) {
        HashMap<String,Object> params=new HashMap<>();
        params.put("is_on",is_on);
        params.put("type",type);
        String url = BaseUrlManager.getInstance().getSetPushUrl();
        OkHttpUtils.post().url(url).
                addParams("params", OkhttpParamsUtils.getRequestData(params)).
                build().
                execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog stays up for this request and is hidden in onAfter once it
                        // ends.
                        showProgress("设置中...");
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
                        // Both outcomes show only the server's message; neither branch changes the
                        // toggle.
                        if (response.getResultCode()) {
                            showToast(response.getResultMsg());
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }
}
