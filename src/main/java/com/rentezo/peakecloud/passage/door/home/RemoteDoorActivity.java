/*
 * Lists doors that can be opened remotely, with pull-to-refresh and load-more paging. On start it
 * first fetches the operator settings and stores them in MemoryManager, and only on success does
 * it request the first page of doors, because HomeDoorAdapter reads those settings while binding
 * rows. Pages are requested by row offset with a page size of 10, and results go into
 * mRemoteDoorData, which the adapter shares. An open tap sends the remote-open request at once,
 * or, when the screen lock is on, first launches the lock screen and sends the request once it
 * returns RESULT_OK.
 */
package com.rentezo.peakecloud.passage.door.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockActivity;
import com.rentezo.peakecloud.passage.door.data.MyDoorListBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;
import org.dramenia.data.OpeartSettingData;
import org.utils.CollectionUtils;

public class RemoteDoorActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    private AbPullToRefreshView mAbPullToRefreshView;
    private LinearLayout mEmptyHodler;
    /**
     * Used as a row offset sent as row_index, not as a page index: 0 for the first page, then the
     * number of rows already held.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Shared with the adapter by reference, so it must be changed in place (clear/addAll) and
     * never reassigned.
     */
    private List<MyDoorListBean.RemoteDoorData> mRemoteDoorData = new ArrayList<>();
    private HomeDoorAdapter adapter;
    private ListView mListView;
    /**
     * Captured once in initView and reused for both the list and open-door requests.
     */
    private String operateId;

    private static final int LOCK_NUM_REQUEST = 250;
    /**
     * The door whose open request waits for the lock screen to return.
     */
    private MyDoorListBean.RemoteDoorData mOpenDoor;

    @Override
    protected int initLayout() {
        return R.layout.module_passage_remote_door_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar)
                .keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        operateId = MemoryManager.getInstance().getOperatorId();
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mEmptyHodler = findViewById(R.id.empty_layout);
        tbTitle.setText(R.string.module_passage_door_open_door_title);
        leftIcon.setOnClickListener(v -> finish());

        initListView();

        // Runs last because its response chain ends in onReFreshDoorData, which uses the adapter,
        // the empty placeholder and the pull view set up above.
        initVisitVersion();
    }

    private void initListView() {
        mListView = findViewById(R.id.lv_MyCar);
        adapter = new HomeDoorAdapter(this, mRemoteDoorData);
        mListView.setAdapter(adapter);
        // Only the record is used; the tapped view and the position are ignored.
        adapter.setOnClickOpenDoorLisenter((targetView, position, mData) -> doOpenRemoteDoorTask(mData));
    }

    /**
     * 获取运营商设置，成功后加载门禁列表
     */
    private void initVisitVersion() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("operatorId", MemoryManager.INSTANCE.getOperatorId());
        String url = BaseUrlManager.getInstance().getOperatSettingUrl();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params)).build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // This progress stays open on success, because onAfter below does not hide
                        // it. It is closed here only on error or a failed result code; otherwise
                        // the door-list request's onAfter closes it.
                        showProgress("正在获取访客列表...");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        hideProgress();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // The settings are stored before the list request starts, so they are
                            // in place by the time HomeDoorAdapter binds rows.
                            OpeartSettingData data = JSONObject.parseObject(response.getResultData(), OpeartSettingData.class);
                            MemoryManager.INSTANCE.setOpeartSettingData(data);
                            getMyDoorEntryList(operateId);

                        } else {
                            hideProgress();
                        }

                    }
                });
    }

    private void doOpenRemoteDoorTask(MyDoorListBean.RemoteDoorData mData) {
        // When the screen is locked, the door is remembered and the request is deferred to
        // onActivityResult; otherwise it is sent at once.
        if (MemoryManager.getInstance().isScreenLocked()) {
            ScreenLockActivity.gotoScreenNumLock(this, LOCK_NUM_REQUEST);
            mOpenDoor = mData;
        } else {
            doOpenRemoteDoorApi(mData);
        }
    }
    
    private void doOpenRemoteDoorApi(MyDoorListBean.RemoteDoorData mOpenDoor) {

        showProgress("正在远程开启门禁...");
        HashMap<String, Object> params = new HashMap<>();
        // The server's record_id is filled from the door's pk_global_id, alongside its entry_no
        // and the operator id as sys_id.
        params.put("record_id", mOpenDoor.getPk_global_id());
        params.put("sys_id", operateId);
        params.put("entry_no", mOpenDoor.getEntry_no());
        String url = BaseUrlManager.getInstance().getRemoutOpenEntryUrl();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params)).build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);


                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // hideProgress is called here and again in onError and onResponse, so it
                        // must tolerate a dialog that is already dismissed.
                        hideProgress();

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        hideProgress();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        DebugLog.e("远程开门结果：" + response.getResultData());
                        // Both branches show the same toast: the open-door prefix followed by the
                        // server's message.
                        if (response.getResultCode()) {
                            CommonUtilsOld.showToast("开门" + response.getResultMsg());
                        } else {
                            CommonUtilsOld.showToast("开门" + response.getResultMsg());
                        }
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCK_NUM_REQUEST:
                // A cancelled unlock sends nothing; mOpenDoor keeps the old door until the next
                // locked tap replaces it.
                if (resultCode == Activity.RESULT_OK) {
                    doOpenRemoteDoorApi(mOpenDoor);
                }
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The next offset is the current row count. For example, with 20 rows held, the request
        // sends row_index 20 and asks for up to 10 more.
        pageNo = mRemoteDoorData.size();
        getMyDoorEntryList(operateId);

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 0 makes onReFreshDoorData replace the list rather than append to it.
        pageNo = 0;
        getMyDoorEntryList(operateId);
    }

    /**
     * Ends both the header and the footer animation, since either gesture may have started the
     * load.
     */
    public void stopRefresh() {
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * There are four cases. A non-empty first page replaces the rows and hides the placeholder. A
     * non-empty later page is appended. An empty first page clears the rows and shows the
     * placeholder. An empty later page changes nothing. The adapter is notified every time.
     */
    private void onReFreshDoorData(List<MyDoorListBean.RemoteDoorData> mData) {
        stopRefresh();
        if (CollectionUtils.isNotEmpty(mData)) {
            if (pageNo == 0) {
                mRemoteDoorData.clear();
                mEmptyHodler.setVisibility(View.GONE);
            }
            mRemoteDoorData.addAll(mData);
        } else if (pageNo == 0) {
            mRemoteDoorData.clear();
            mEmptyHodler.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void getMyDoorEntryList(String operateId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", pageSize);
        params.put("row_index", pageNo);
        params.put("sys_id", operateId);
        params.put("DoorName", null);
        params.put("DoorMemo", null);
        String url = BaseUrlManager.getInstance().getEntryList();
        OkHttpUtils.post().url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params)).build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress opened here is closed in onAfter whatever the outcome.
                        showProgress(getApplicationContext().getString(R.string.get_door_list));
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // The pull indicators are stopped here on error and in onReFreshDoorData
                        // on success; a failed result code only shows the server's message.
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // The result data is parsed with Gson into MyDoorListBean, and its
                            // list is handed to onReFreshDoorData, which decides between replace
                            // and append from pageNo.
                            MyDoorListBean bean = new Gson().fromJson(response.getResultData(), MyDoorListBean.class);
                            onReFreshDoorData(bean.getList());
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }
}
