/*
 * Shows the cars for the operator id held in MemoryManager and offers add, edit and delete. When
 * there are no cars, an empty-state layout replaces the list. The list is fetched in initView and
 * again on each resume, so changes saved in EditCarActivity appear on return. mCarDate is the
 * single list shared with CarAdapter: a fetch clears and refills it, a delete removes one entry,
 * and each change is followed by notifyDataSetChanged. Deletes start from the adapter's confirm
 * dialog, which calls delCar with the row position.
 */
package com.rentezo.peakecloud.parking.car;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.CarlistBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.parking.adapter.CarAdapter;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;

/**
 * 我的车辆
 */

public class CarActivity extends BaseActivity {

    /**
     * Passed to CarAdapter by reference, so it is only cleared, refilled or trimmed in place and
     * never reassigned; assigning a new list would leave the adapter showing the old one.
     */
    private List<CarlistBean.CarData> mCarDate = new ArrayList<>();
    private ListView mCarListView;//车辆列表
    private CarAdapter mListViewAdapter;//我的车辆列表适配器
    private LinearLayout mEmptyLayout;//空布局
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;//操作栏

    @Override
    protected int initLayout() {
        return R.layout.module_parking_car_home_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    public void initView() {

        mEmptyLayout = findViewById(R.id.empty_layout);
        //添加车辆
        findViewById(R.id.tv_addCar).setOnClickListener(view -> {
            Intent intent = new Intent(CarActivity.this, EditCarActivity.class);
            intent.putExtra("edit", "add");
            startActivity(intent);
        });

        mCarListView = findViewById(R.id.lv_MyCar);
        mListViewAdapter = new CarAdapter(CarActivity.this, mCarDate);

        // The adapter only asks for confirmation; the removal request itself is made here by
        // position.
        mListViewAdapter.setDeleteCarListener(new CarAdapter.DeleteCarListener() {
            @Override
            public void onDeleteCarTask(final int position) {
                delCar(position);
            }
        });
        mCarListView.setAdapter(mListViewAdapter);
        //返回
        leftLayout.setOnClickListener(view -> finish());
        getCarList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getCarList();
    }

    /**
     * Refetches on every return to the foreground, which picks up cars added or changed in
     * EditCarActivity after it finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCarList();
    }

    /*****
     * 获取我的车辆列表
     *****/
    private void getCarList() {
        //URL
        String url = BaseUrlManager.getInstance().getCarListUrl();
        Map<String, Object> params = new HashMap<>();

        // The only parameter is the operator id; OkhttpParamsUtils packs the whole map into the
        // single "params" form field.
        params.put("operator_id", MemoryManager.getInstance().getOperatorId());
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在获取车辆列表");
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

                        // getResultCode is a success flag. On failure the list stays as it was and
                        // the server message is shown.
                        if (response.getResultCode() ) {

                            List<CarlistBean.CarData> mDate =
                                    new Gson().fromJson(response.getResultData(), CarlistBean.class).getList();
                            // Clearing before refilling makes repeated fetches from onResume and
                            // onRestart replace rows instead of duplicating them. A null or empty
                            // result swaps the list for the empty layout.
                            mCarDate.clear();
                            // 显示车辆
                            if (CollectionUtils.isNotEmpty(mDate)) {
                                mEmptyLayout.setVisibility(View.GONE);
                                mCarListView.setVisibility(View.VISIBLE);
                                mCarDate.addAll(mDate);
                            } else {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                                mCarListView.setVisibility(View.GONE);
                            }
                            mListViewAdapter.notifyDataSetChanged();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });

    }

    /****
     * 根据车辆Id删除绑定的车辆
     * @param position 车辆在list中的下标
     ****/
    private void delCar(final int position) {
        String url = BaseUrlManager.getInstance().getDelCarUrl();
        //参数
        HashMap<String, Object> params = new HashMap<>();
        // The record is identified by the car's pkGlobalId, read from the shared list at the
        // position the adapter reported.
        params.put("record_id", mCarDate.get(position).getPkGlobalId());

        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在删除……");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // Progress is closed here on failure, and at the start of onResponse on
                        // success or rejection.
                        hideProgress();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        hideProgress();

                        if (response.getResultCode()) {

                            // On success the row is removed locally at the same position instead
                            // of refetching. If that was the last car, the empty layout is shown.
                            mCarDate.remove(position);
                            if (CollectionUtils.isEmpty(mCarDate)) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                                mCarListView.setVisibility(View.GONE);
                            } else {
                                mEmptyLayout.setVisibility(View.GONE);
                                mCarListView.setVisibility(View.VISIBLE);
                            }

                            mListViewAdapter.notifyDataSetChanged();
                        } else {
                            // A rejected delete keeps the row and shows a fixed failure message
                            // instead of the server's message.
                            CommonUtilsOld.showToast("操作失败");
                        }
                    }
                });

    }
}
