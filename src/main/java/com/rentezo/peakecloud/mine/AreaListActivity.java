/*
 * Shows a list of areas fetched from the server with parentId 0, and when the user taps one, posts
 * its id and local name to the base-info update endpoint and closes the screen on success.
 * initView attaches an empty adapter first, then getRegionMess loads the list asynchronously. Its
 * success handler stores the entries in arealist, and updateUI swaps in a new adapter over them.
 * onItemClick reads from that same arealist by position, so taps depend on the list having loaded.
 */
package com.rentezo.peakecloud.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_Mine_MyAreaList;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ArealistBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

public class AreaListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.left_title_iv)
    ImageView leftIcon;
    @BindView(R.id.center_title_tv)
    TextView tbTitle;

    private ListView lv_arealist;
    /**
     * Area entries from the last successful list request; null until then, and the list view's
     * item positions index into it.
     */
    private List<ArealistBean.AreaList> arealist;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected int initLayout() {
        return R.layout.module_mine_persion_arealist_activity;
    }

    @Override
    protected void initView() {
        tbTitle.setText("选择地区");
        lv_arealist = findViewById(R.id.lv_arealist);
        // Starts with a null data list so the view is set up before the request returns; updateUI
        // replaces this adapter rather than refreshing it.
        lv_arealist.setAdapter(new Adapter_ListView_Mine_MyAreaList(this, null));
        lv_arealist.setOnItemClickListener(this);
        leftIcon.setOnClickListener(v -> finish());
        getRegionMess();
    }

    //获取设置地区的信息
    private void getRegionMess() {
        HashMap<String, Object> params = new HashMap<>();
        // parentId 0 asks for the top level of areas; OkhttpParamsUtils wraps the map into the
        // single "params" form field.
        params.put("parentId", 0);
        String url = BaseUrlManager.getInstance().getAreaListUrl();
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
                        // A success code with no result data leaves the current list as it is;
                        // otherwise the data string is parsed with Gson into ArealistBean.
                        if (response.getResultCode()) {
                            if (response.getResultData() == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            ArealistBean bean = gson.fromJson(response.getResultData(), ArealistBean.class);
                            arealist = bean.getList();
                            updateUI();
                        } else {
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    /*
    * 更新UI
    * */
    protected void updateUI() {
        lv_arealist.setAdapter(new Adapter_ListView_Mine_MyAreaList(this, arealist));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the list view, so it matches the order of arealist as passed to the
        // adapter in updateUI.
        changeArea(arealist.get(position).getAreaId(),
                arealist.get(position).getLocalName());
    }

    //修改用户信息
    private void changeArea(int areaId, String localName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("area", areaId);
        params.put("areaName", localName);
        String url = BaseUrlManager.getInstance().getChangeBaseInfoUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog is shown before sending and hidden in onAfter.
                        showProgress("修改中...");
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

                            // On success the screen closes and the server message is shown as a
                            // toast; on failure it stays open so another area can be picked.
                            finish();
                            showToast(response.getResultMsg());
                        } else {

                            showToast(response.getResultMsg());
                        }
                    }

                });

    }
}
