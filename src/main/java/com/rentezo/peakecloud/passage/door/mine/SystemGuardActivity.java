/*
 * Lists the doors of one system page by page and lets the user check doors and send a request to
 * open access to them. Every load goes through geSystemEntryList, and doParseNetData merges the
 * returned rows into mGuardListData according to itemIndex, the offset of the latest request.
 * Search, pull-down, pull-up and a successful apply all reuse the trimmed text of the two filter
 * fields. After an apply the list reloads from offset 0. operateId is read from MemoryManager and
 * sent as sys_id on both kinds of call.
 */
package com.rentezo.peakecloud.passage.door.mine;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.api.param.BaseRespJson;
import com.rentezo.peakecloud.api.param.ResponseStringCallback;
import com.rentezo.peakecloud.api.param.list.BaseListData;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.passage.door.adapter.SystemDoorAdapter;
import com.rentezo.peakecloud.passage.door.data.SystemGuardData;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;
import org.utils.CollectionUtils;

/**
 * 系统门禁
 */
public class SystemGuardActivity extends BaseActivity implements View.OnClickListener
        , AbPullToRefreshView.OnHeaderRefreshListener
        ,AbPullToRefreshView.OnFooterLoadListener{

    private String operateId;
    /**
     * The select-all box; clicking it checks or unchecks every row through the adapter.
     */
    private CheckBox checkBox;
    private EditText doorName, doorMemo;
    private AbPullToRefreshView mAbPullToRefreshView;
    private LinearLayout mEmptyLayout;


    private SystemDoorAdapter adapter;
    /**
     * The rows shown; they are handed to the adapter in initListView and changed in place before
     * each notifyDataSetChanged.
     */
    private List<SystemGuardData> mGuardListData=new ArrayList<>();

    /**
     * Row offset sent as row_index: 0 for a fresh list, or the current row count before a footer
     * load. doParseNetData reads it when the answer arrives.
     */
    private int itemIndex=0;

    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_passage_system_guard_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Keeps the toolbar clear of the status bar and moves the layout with the soft keyboard.
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        //避免键盘的顶起和隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The current operator's system id; it never changes on this screen and is sent as sys_id
        // on every call.
        operateId = MemoryManager.getInstance().getOperatorId();
        mEmptyLayout = findViewById(R.id.empty_layout);
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        findViewById(R.id.tb_right).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.iv_serach).setOnClickListener(this);

        checkBox = findViewById(R.id.all_check);
        checkBox.setOnClickListener(this);
        doorName = findViewById(R.id.door_name);
        doorMemo = findViewById(R.id.door_memo);

        // The adapter must exist before the first response calls notifyDataSetChanged on it.
        initListView();
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        tbTitle.setText(R.string.module_passage_door_system_door_title);
        leftIcon.setOnClickListener(view -> finish());

        //从网络拿到数据之后进行分发
        geSystemEntryList(operateId, "", "", itemIndex, true);
    }

    private void initListView() {
        ListView mGuardLsit = findViewById(R.id.sys_guard);
        adapter = new SystemDoorAdapter(this, mGuardListData);
        mGuardLsit.setAdapter(adapter);
    }

    /**
     * Trimmed text, sent as DoorName on search, on refresh, on footer load and on the reload after
     * an apply.
     */
    private String getDoorName() {
        return doorName.getText().toString().trim();
    }

    private String getDoorMemo() {
        return doorMemo.getText().toString().trim();
    }

    /**
     * Offset 0 replaces the rows and shows the list. A later offset appends. When a response has
     * no rows the select-all box is cleared on any page, and only on offset 0 are the rows dropped
     * and the list swapped for the empty layout.
     */
    private void doParseNetData(List<SystemGuardData> dataList) {
        stopRefresh();
        if (CollectionUtils.isNotEmpty(dataList)) {
            if (itemIndex == 0) {
                mGuardListData.clear();
                mEmptyLayout.setVisibility(View.GONE);
                mAbPullToRefreshView.setVisibility(View.VISIBLE);
            }

            mGuardListData.addAll(dataList);
        } else {
            checkBox.setChecked(false);
            if (itemIndex == 0) {
                mGuardListData.clear();
                mEmptyLayout.setVisibility(View.VISIBLE);
                mAbPullToRefreshView.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.all_check:
                // The box has already toggled by the time the click arrives, so isChecked gives
                // the new state.
                if (checkBox.isChecked()) {
                    adapter.onCheckAll();
                } else {
                    adapter.onUnCheckAll();
                }
                break;

            case R.id.iv_serach:
                //从第一页重新查询门禁
                itemIndex = 0;
                geSystemEntryList(operateId, getDoorName(), getDoorMemo(), itemIndex, true);
                break;

            case R.id.right_title_tv:
                finish();
                break;

            case R.id.tv_open:
                doApplyOpenRemoteGuardApiTask();
                break;
        }
    }

    /**
     * Sends the checked rows as list, with sys_id and a null reason, and sends nothing when no row
     * is checked. On success it shows the reply message with a note that an administrator must
     * approve. It then reloads the list from offset 0 with the current filters.
     */
    private void doApplyOpenRemoteGuardApiTask(){
        List<SystemGuardData> checkList = adapter.getCheckListData();

        if(CollectionUtils.isEmpty(checkList)) {
            showToast("请选择要开通的门禁!");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("sys_id", operateId);
        params.put("reason", null);
        //上送的数据
        params.put("list",checkList);

        String url = BaseUrlManager.getInstance().getApplyOpenUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("获取中...");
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
                            showToast(response.getResultMsg()+"申请,请等待管理员同意");
                            itemIndex = 0;
                            geSystemEntryList(operateId, getDoorName(), getDoorMemo(), itemIndex, true);
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The next offset is the number of rows already held, e.g. 20 rows gives row_index 20. No
        // page_size is sent with the request.
        itemIndex = mGuardListData.size();
        geSystemEntryList(operateId,getDoorName(), getDoorMemo(), itemIndex, true);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Unlike the pull-down in MyGuardActivity, this one keeps the filter text.
        itemIndex = 0;
        geSystemEntryList(operateId,getDoorName(), getDoorMemo(), itemIndex, true);
    }

    public void stopRefresh() {
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }


    /**
     * Posts the offset, system id and filters, and hands a successful list to doParseNetData.
     * isShowDialog only decides whether a progress dialog surrounds the call.
     */
    private void geSystemEntryList(String operateId, String doorName
            , String doorMemo, int row_index, boolean isShowDialog) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("row_index",row_index);
        params.put("sys_id", operateId);
        params.put("DoorName", doorName);
        params.put("DoorMemo", doorMemo);
        String url = BaseUrlManager.getInstance().getSysentryListUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Stops the refresh animation here, because doParseNetData, which normally
                        // does this, is not reached on a failed call.
                        stopRefresh();
                        showToast("连接服务器失败");
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        if(isShowDialog) {
                            showProgress("获取中...");
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if(isShowDialog) {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The TypeReference keeps the generic types, so the rows arrive as
                        // SystemGuardData objects.
                        BaseRespJson<BaseListData<SystemGuardData>> respJson = JSON.parseObject(response
                                , new TypeReference<BaseRespJson<BaseListData<SystemGuardData>>>() {});
                        if (respJson.getResultCode()) {
                            doParseNetData(respJson.getResultData().getList());
                        } else {
                            showToast(respJson.getResultMsg());
                        }
                    }
                });
    }
}
