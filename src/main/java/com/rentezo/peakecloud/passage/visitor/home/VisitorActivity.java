/*
 * Shows a paged, pull-to-refresh list of visitors for the current operator. On start it first
 * requests the operator's visitor settings and stores in MemoryManager whether version 1 applies;
 * only then does it load pages of ten records starting at rowIndex. Until that settings request
 * succeeds, header refresh and footer load retry it instead of loading the list. A page at offset
 * 0 replaces mVisitData and later pages extend it, and the adapter renders that list. A delete
 * removes the row locally only after the server reports success, and coming back to the screen
 * reloads from the first page.
 */
package com.rentezo.peakecloud.passage.visitor.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.elnevo.utils.CollectionUtils;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.passage.visitor.edit.InsertOrUpdateVisitorActivity;
import com.rentezo.peakecloud.passage.visitor.home.adapter.VisitListAdapter;
import com.rentezo.peakecloud.passage.visitor.home.model.VisitListItemData;
import com.rentezo.peakecloud.passage.visitor.info.VisitInfoActivity;
import com.rentezo.peakecloud.passage.visitor.model.VisitListData;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;

/**
 * @describe 访客界面
 */

public class VisitorActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {


    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;


    /**
     * Request code for opening the add visitor screen; this class handles no result for it, and
     * the list is refreshed in onRestart instead.
     */
    private static int REQUE_CODE_ADD = 0;

    private TextView addVisitor;
    private LinearLayout ll_nodatatips;
    private TextView tv_nodatatips;

    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mVisitorListView;
    private VisitListAdapter mAdapter;
    private List<VisitListItemData> mVisitData = new ArrayList<>();

    /**
     * Offset sent as row_index. At 0 it means the first page and makes updateUI clear the list.
     * Load-more sets it to the number of rows held, so with 20 rows loaded the third page of 10 is
     * requested with row_index 20.
     */
    int rowIndex = 0;
    int pageSize = 10;
    /**
     * Set from faceList on each non-empty list response and passed to the adapter and to the add
     * and detail screens; it stays 0 until such a response arrives.
     */
    private int mVisitType;//是否使用人脸采集
    /**
     * Turns true only when the settings response succeeds and parses; it decides whether a refresh
     * loads the list or retries the settings request.
     */
    private boolean isInitVist;//是否已初始化访客

    @Override
    protected int initLayout() {
        return R.layout.module_comm_listview_layout;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.module_passage_visitor_list_title);
        leftIcon.setOnClickListener(v -> finish());
        ll_nodatatips = findViewById(R.id.empty_layout);
        tv_nodatatips = findViewById(R.id.tv_nodatatips);
        addVisitor = findViewById(R.id.tv_addCar);
        mVisitorListView = findViewById(R.id.lv_MyCar);

        mAdapter = new VisitListAdapter(this, mVisitData);
        // The adapter reports the row position; the delete goes to the server first, and the row
        // is removed only on success.
        mAdapter.setOnDeleteVisitLisenter((position) -> {
            doDeleteVisitorApi(position);
        });
        mVisitorListView.setAdapter(mAdapter);
        tv_nodatatips.setText(getString(R.string.no_visitor));
        addVisitor.setText(getString(R.string.add_visitor2));
        addVisitor.setOnClickListener(this);
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        mVisitorListView.setOnItemClickListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // The settings request has to run first, because its success is what starts the first list
        // load.
        initVisitVersion();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from the add or detail screen, so page 0 is reloaded to show
        // their changes; before the settings have loaded, nothing is requested here.
        if (isInitVist) {
            rowIndex = 0;
            getVisitList();
        }
    }

    /**
     * 获取访客版本
     */
    private void initVisitVersion() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operatorId", MemoryManager.INSTANCE.getOperatorId());

        String url = BaseUrlManager.getInstance().getOperatSettingUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在获取访客列表...");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Progress and pull indicators end here unless the list request is
                        // started in onResponse, which ends them in its own onAfter.
                        hideProgress();
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            try {
                                // A missing VisitorVersion counts as 1, which turns on the new
                                // visitor flag; any other number turns it off.
                                int visitVersion = new JSONObject(response.getResultData()).optInt("VisitorVersion", 1);
                                MemoryManager.INSTANCE.setNewVisitor(visitVersion == 1);
                                isInitVist = true;
                                getVisitList();
                                return;
                            } catch (JSONException e) {
                                // A malformed settings payload leaves isInitVist false and falls
                                // through to hide the indicators, so the next pull retries this
                                // request.
                                e.printStackTrace();
                            }
                        }
                        // Also reached when the server reports failure, which is handled without a
                        // toast.
                        hideProgress();
                        stopRefresh();
                    }
                });
    }

    private void getVisitList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", pageSize);
        params.put("row_index", rowIndex);
        params.put("sys_id", MemoryManager.INSTANCE.getOperatorId());

        String url = BaseUrlManager.getInstance().getVisitListDataUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在获取访客列表...");
                    }

                    // onAfter ends the progress and pull indicators whether the request succeeded,
                    // was rejected or failed.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                        stopRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            try {
                                // An empty-string list field means there are no records, so
                                // nothing is parsed and updateUI is not called, and rows already
                                // shown stay even on a page 0 refresh. A missing list field makes
                                // getString throw, and the catch below handles it.
                                if (!new JSONObject(response.getResultData())
                                        .getString("list")
                                        .equals("")) {
                                    VisitListData data = JSON.parseObject
                                            (response.getResultData(), VisitListData.class);
                                    // The face collection flag is refreshed from every non-empty
                                    // page, so later screens get the latest value.
                                    mVisitType = data.getFaceList();
                                    updateUI(data.getList());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    protected void updateUI(List<VisitListItemData> list) {
        stopRefresh();
        // Page 0 replaces the held rows and later pages append to them.
        if (rowIndex == 0) {
            mVisitData.clear();
        }
        // An empty page shows the no-data layout only when no rows are held at all, so an empty
        // page past the end leaves the current list as it is.
        if (CollectionUtils.isNotEmpty(list)) {
            ll_nodatatips.setVisibility(View.GONE);
            mAbPullToRefreshView.setVisibility(View.VISIBLE);
            mVisitData.addAll(list);
            // The adapter learns the face flag only when rows arrive.
            mAdapter.setVistType(mVisitType);
        } else if (mVisitData.isEmpty()) {
            ll_nodatatips.setVisibility(View.VISIBLE);
            mAbPullToRefreshView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_addCar) {
            InsertOrUpdateVisitorActivity.gotoAddVisitorActivity(this, mVisitType, REQUE_CODE_ADD);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mVisitData directly; the record id and check status go to the detail
        // screen together with the face flag.
        VisitInfoActivity.startVisitItemActivity(this, mVisitType,
                mVisitData.get(position).getRecord_id(), mVisitData.get(position).getCheck_status());
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // The next offset is the number of rows held, so after one deletion from 20 rows the next
        // load asks for row_index 19.
        rowIndex = mVisitData.size();
        if (isInitVist) {
            getVisitList();
        } else {
            initVisitVersion();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        rowIndex = 0;
        if (isInitVist) {
            getVisitList();
        } else {
            initVisitVersion();
        }
    }


    /**
     * Both animations are ended because either a header refresh or a footer load may have started
     * the request.
     */
    public void stopRefresh() {
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }


    private void doDeleteVisitViewTask(int position) {
        showToast(getString(R.string.del_visit));
        mVisitData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    private void doDeleteVisitorApi(int position) {
        String url = BaseUrlManager.getInstance().getVisitDelUrl();
        HashMap<String, Object> params = new HashMap<>();
        // The record id is read when the request is built, using the position the adapter
        // reported.
        params.put("record_id", mVisitData.get(position).getRecord_id());
        params.put("sys_id", MemoryManager.getInstance().getOperatorId());
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在删除访客...");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Only the progress dialog is closed here, because a delete does not start
                        // a pull animation.
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // A rejected delete leaves the row in place and shows no message.
                        if (response.getResultCode()) {
                            doDeleteVisitViewTask(position);
                        }
                    }
                });
    }
}
