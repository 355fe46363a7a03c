/*
 * Shows the stored phone number and a nickname fetched from the server, and turns taps on six rows
 * into screen launches. initView reads everything from mRootView, so it can run only once that
 * root view exists; it caches the two text views and makes the fragment the click listener for
 * each row. onResume refreshes the phone from MemoryManager and, when the user is logged in, posts
 * to the user-info endpoint, whose callback writes the nickname. onClick maps the tapped row's id
 * to the activity it starts.
 */
package com.rentezo.peakecloud.mine.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.BaseFragment;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.mine.EntranceDynamicActivity;
import com.rentezo.peakecloud.mine.PersonInfoActivity;
import com.rentezo.peakecloud.mine.setting.SettingActivity;
import com.rentezo.peakecloud.other.FeedbackAcivity;
import com.rentezo.peakecloud.other.PushSettingActivity;
import com.rentezo.peakecloud.passage.door.mine.MyGuardActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.dramenia.MemoryManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的: the main screen's second tab. Shows the user's nickname and phone, and opens the screens
 * of the user's own data and settings.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initView; the nickname is written only from the network callback, and the phone on
     * every resume.
     */
    private TextView tvName;
    private TextView tvPhone;

    /**
     * Takes no arguments: the fragment's data comes from MemoryManager and the server, not from a
     * bundle.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int setLayoutId() {
        // This layout must contain tv_name, tv_phone and all six row ids, or a row lookup returns
        // null and setting its listener throws.
        return R.layout.module_mine_fragment_mine_layout;
    }

    @Override
    protected void initView() {
        tvName = mRootView.findViewById(R.id.tv_name);
        tvPhone = mRootView.findViewById(R.id.tv_phone);
        // A single listener serves all six rows; onClick tells them apart by view id.
        mRootView.findViewById(R.id.rl_person_info).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_pass_qr).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_door).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_push_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_setting).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time, so a nickname changed on the profile screen shows here too.
        tvPhone.setText(MemoryManager.getInstance().getPhone());
        // The tab is only reachable logged in; asking while logged out would send the user to login.
        if (MemoryManager.getInstance().isLogin()) {
            getBasicInfo();
        }
    }

    private void getBasicInfo() {
        // A POST with no parameters; the name is filled in only when the callback runs, so it can
        // appear after the phone.
        OkHttpUtils.post().url(BaseUrlManager.getInstance().getBaseUserInfo()).build().execute(new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean response) {
                // On a failed result code the name keeps whatever it showed before.
                if (response.getResultCode()) {
                    try {
                        // Expects member_info inside resultData. A missing nickName shows as empty
                        // text, but a missing member_info or data that is not JSON throws and is
                        // only logged, which leaves the old name.
                        tvName.setText(new JSONObject(response.getResultData()).getJSONObject("member_info").optString("nickName", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids outside these six do nothing; each case starts its screen with no extras.
        switch (v.getId()) {
            case R.id.rl_person_info:
                startActivity(new Intent(getContext(), PersonInfoActivity.class));
                break;
            case R.id.rl_pass_qr:
                startActivity(new Intent(getContext(), EntranceDynamicActivity.class));
                break;
            case R.id.rl_my_door:
                startActivity(new Intent(getContext(), MyGuardActivity.class));
                break;
            case R.id.rl_push_setting:
                startActivity(new Intent(getContext(), PushSettingActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getContext(), FeedbackAcivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }
}
