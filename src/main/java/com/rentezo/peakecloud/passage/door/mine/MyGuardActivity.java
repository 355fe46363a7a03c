/*
 * Shows the doors the user can use in the currently selected system, loaded from the entry-list
 * endpoint in pages of 10 rows that are addressed by row offset. The first load, pull-to-refresh,
 * search, returning to the screen and picking a system in the popup all go through getMyEntryList.
 * UpdateMyDoorUI then merges each response into mDoorData and tells the adapter to redraw. The
 * pageNo field carries the request's offset to that merge, so offset 0 replaces the rows and any
 * other offset appends. operateId is first read from MemoryManager, can later be replaced by a
 * popup choice, and is sent as sys_id on every list request.
 */
package com.rentezo.peakecloud.passage.door.mine;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.api.param.BaseRespJson;
import com.rentezo.peakecloud.api.param.ResponseStringCallback;
import com.rentezo.peakecloud.api.param.list.BaseListData;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.bean.SysCardlistBean;
import com.rentezo.peakecloud.passage.door.adapter.MyDoorAdapter;
import com.rentezo.peakecloud.passage.door.adapter.SystemOpeartPopAdapter;
import com.rentezo.peakecloud.passage.door.data.UserGuardData;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.ScreenUtils;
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
 * 我的门禁
 */

public class MyGuardActivity extends BaseActivity implements View.OnClickListener
        , AbPullToRefreshView.OnHeaderRefreshListener
        , AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Created anew by each onShowPop call and dismissed by filterSys when a system is picked.
     */
    private PopupWindow popupWindow;
    /**
     * Found in the popup layout by onShowPop; filterSys fills only leftLV and hides rightLV.
     */
    private ListView leftLV, rightLV;
    /**
     * Systems from the last successful getSysList response; the item-click handler in filterSys
     * indexes it by the clicked row's position.
     */
    private List<SysCardlistBean.SysList> syscardlist;
    private MyDoorAdapter doorAdapter;
    private TextView operation;
    private AbPullToRefreshView mAbPullToRefreshView;
    private EditText doorName, doorMemo;
    private TextView right_title_tv;
    private LinearLayout mEmptyLayout;
    /**
     * Sent as sys_id on every list request; it starts as the logged-in operator's id and becomes
     * the operate_id of the system picked in the popup.
     */
    private String operateId;

    /**
     * Read only by the search branch of onClick, where an even value lets the search run.
     */
    private int rightTag = 0;

    /**
     * Row offset of the latest list request, written by getMyEntryList before sending and read by
     * UpdateMyDoorUI when the answer arrives.
     */
    int pageNo = 0;

    //当前内存中的所有数据
    private List<UserGuardData> mDoorData = new ArrayList<>();

    /**
     * These views are assigned by MyGuardActivity_ViewBinding from the layout that initLayout
     * names.
     */
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_right)
    TextView tbRight;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    /**
     * The system popup drops down below this panel.
     */
    @BindView(R.id.top_panel)
    RelativeLayout topPanel;

    @Override
    protected int initLayout() {
        return R.layout.module_home_mine_my_door_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar keeps the toolbar clear of the status bar, and keyboardEnable lets the layout
        // move with the soft keyboard.
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        //避免键盘的顶起和隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        operateId = MemoryManager.getInstance().getOperatorId();

        tbTitle.setText(R.string.module_passage_door_my_door_title);
        leftIcon.setOnClickListener(view -> finish());
        findViewById(R.id.iv_showpop).setOnClickListener(this);
        findViewById(R.id.iv_serach).setOnClickListener(this);

        tbRight.setText(R.string.module_passage_door_system_door_title);
        tbRight.setOnClickListener(this);

        operation = findViewById(R.id.tv_type);
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        doorName = findViewById(R.id.door_name);
        doorMemo = findViewById(R.id.door_memo);
        // The label starts with the current company name; filterSys overwrites it with the picked
        // system's company name.
        operation.setText(MemoryManager.getInstance().getCompayName());
        mEmptyLayout = findViewById(R.id.empty_layout);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        // The adapter must exist before the first response reaches UpdateMyDoorUI, which calls
        // notifyDataSetChanged on it.
        initListView();

        //请求成功之后进行UI初始化操作
        getMyEntryList(operateId, null, null, 10, 0);
    }

    private void initListView() {
        ListView mDoorList = findViewById(R.id.door_list);
        doorAdapter = new MyDoorAdapter(this, mDoorData);
        mDoorList.setAdapter(doorAdapter);
    }

    /**
     * Reloads from offset 0 with as many rows as are now shown, so the list keeps its length but
     * gets fresh data. For example, 30 rows after two footer loads gives page_size 30. Search
     * filters are not sent.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //从下一个页面返回刷新源数据
        getMyEntryList(operateId, null, null, mDoorData.size(), 0);
    }

    /**
     * pageNo here is a row offset sent as row_index, not a page number. It is kept in the field,
     * which decides whether UpdateMyDoorUI replaces or appends.
     */
    private void getMyEntryList(String operateId, String doorName
            , String doorMemo, int pageSize, int pageNo) {
        // Stored before the request so that UpdateMyDoorUI, which runs later and takes no offset,
        // can tell a first page from a later one.
        this.pageNo = pageNo;

        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", pageSize);
        params.put("row_index", pageNo);
        params.put("sys_id", operateId);
        params.put("DoorName", doorName);
        params.put("DoorMemo", doorMemo);

        String url = BaseUrlManager.getInstance().getEntryList();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseStringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("获取中...");
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends any running pull-to-refresh animation, because UpdateMyDoorUI,
                        // which normally does this, is not reached on a failed call.
                        stopRefresh();
                        showToast("连接服务器失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The TypeReference keeps the nested generic types, so the rows come back
                        // as UserGuardData objects instead of plain JSON maps.
                        BaseRespJson<BaseListData<UserGuardData>> respJson = JSON.parseObject(response
                                , new TypeReference<BaseRespJson<BaseListData<UserGuardData>>>() {});

                        if (respJson.getResultCode()) {
                            UpdateMyDoorUI(respJson.getResultData().getList());
                        } else {
                            showToast(respJson.getResultMsg());
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }
                });
    }

    /**
     * Merges one response into mDoorData according to pageNo. At offset 0, a non-empty list
     * replaces the rows and hides the empty view, and an empty list clears the rows and shows it.
     * At a later offset, rows are appended and an empty list changes nothing. Example: with 10
     * rows shown, a footer load at offset 10 that returns 4 rows leaves 14.
     */
    protected void UpdateMyDoorUI(List<UserGuardData> dataList) {
        stopRefresh();

        if (CollectionUtils.isNotEmpty(dataList)) {
            if (pageNo == 0) {
                mEmptyLayout.setVisibility(View.GONE);
                //表格清空数据
                mDoorData.clear();
            }

            mDoorData.addAll(dataList);
        } else {
            if (pageNo == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mDoorData.clear();
            }
        }

        doorAdapter.notifyDataSetChanged();
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the search check.
     */
    private String getDoorName() {
        return doorName.getText().toString().trim();
    }

    private String getDoorMemo() {
        return doorMemo.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_right:
                // Opens the system door list; onRestart reloads this list when the user comes
                // back.
                Intent intent = new Intent(this, SystemGuardActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_showpop:
                // Clearing the fields keeps old search text out of later footer loads, which read
                // these fields, once the list is reset to the picked system.
                doorName.setText("");
                doorMemo.setText("");
                //弹出PopWindow
                getSysList();
                break;

            case R.id.iv_serach:

                String doorname = getDoorName();
                String doorlocation = getDoorMemo();
                //偶数 我的门禁 奇数 系统门禁
                if (rightTag % 2 == 0) {
                    if (doorname == null && doorlocation == null) {
                        showToast(getString(R.string.input_name_or_position));
                    } else if ("".equals(doorname) && "".equals(doorlocation)) {
                        showToast(getString(R.string.input_name_or_position));
                    } else {
                        // Searches from offset 0 so UpdateMyDoorUI replaces the list. At least one
                        // field is non-empty here, e.g. name "A" with an empty location.
                        getMyEntryList(operateId, doorname, doorlocation, 10, 0);
                    }

                } else {
                    showToast(getString(R.string.no_this_fuction));
                }
                break;

        }
    }

    /**
     * Fetches the systems the user may switch between. On a non-empty result it stores them in
     * syscardlist and opens the popup; otherwise it only shows a toast.
     */
    private void getSysList() {

        String url = BaseUrlManager.getInstance().getSysListUrl();
        OkHttpUtils
                .post()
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
                            // Replaces the stored system list, which the popup's click handler
                            // later indexes by position.
                            syscardlist = new Gson().fromJson(response.getResultData(), SysCardlistBean.class).getList();
                            if (syscardlist == null || syscardlist.size() == 0) {
                                showToast(getApplicationContext().getString(R.string.without_operator));
                            } else {
                                onShowPop();
                            }
                        } else {
                            showToast(response.getReturnMsg());
                        }
                    }
                });
    }


    /**
     * Builds a fresh popup on every call, one fifth of the screen high and full width, and drops
     * it under topPanel before filling it. For example, a 1920 px tall screen gives a popup 384 px
     * high.
     */
    protected void onShowPop() {

        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        leftLV = view.findViewById(R.id.pop_listview_left);
        rightLV = view.findViewById(R.id.pop_listview_right);
        popupWindow.setContentView(view);
        // The non-null background together with setFocusable lets a touch outside the popup or the
        // back key close it.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ScreenUtils.getScreenH(this) / 5);
        popupWindow.setWidth(ScreenUtils.getScreenW(this));
        popupWindow.setOnDismissListener(() -> {

        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(topPanel);
            popupWindow.setAnimationStyle(-1);
        }

        //填充系统列表
        filterSys();
    }


    /**
     * Fills the left list with syscardlist. A tap makes that system current, relabels the header,
     * reloads the system's first 10 doors without filters and closes the popup.
     */
    private void filterSys() {
        rightLV.setVisibility(View.GONE);
        SystemOpeartPopAdapter firstAdapter = new SystemOpeartPopAdapter(this, syscardlist);
        leftLV.setAdapter(firstAdapter);
        leftLV.setOnItemClickListener((parent, view, position, id) -> {
            operation.setText(syscardlist.get(position).getCompany_name());
            operateId = syscardlist.get(position).getOperate_id();
            getMyEntryList(operateId, null, null, 10, 0);
            popupWindow.dismiss();
        });
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The offset is the number of rows already held, so the next 10 rows are appended; e.g. 20
        // rows gives row_index 20. The current search text is kept.
        pageNo = mDoorData.size();
        getMyEntryList(operateId, getDoorName(), getDoorMemo(), 10, pageNo);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down drops the search filters and reloads the first 10 rows of the current system.
        pageNo = 0;
        getMyEntryList(operateId, null, null, 10, pageNo);
    }

    /**
     * Ends both the header and the footer animation, because the callers do not track which one
     * started the request.
     */
    public void stopRefresh() {
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }
}
