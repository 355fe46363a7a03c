/*
 * Fetches and shows a parking-space guide map for one car. initView reads plate_no, car_id and
 * scan_result from the Intent and finds the PhotoView. It then calls getdetails, which posts those
 * values with an operator id to the find-car-detail URL. On success the response data is parsed
 * into FindMyCarListBean and its list goes to updateUI. updateUI loads the first entry's
 * map_buffer into the PhotoView, or shows a toast.
 */
package com.rentezo.peakecloud.parking.car;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.FindMyCarListBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.imageloader.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;

import uk.co.senab.photoview.PhotoView;

public class FindingCarDetailsActivity extends BaseActivity {
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    private String plate_no;
    private String car_id;
    private PhotoView map;
    private List<FindMyCarListBean.MyCarList> mylist;
    private String scan_result;
    private String origin;

    @Override
    protected int initLayout() {
        return R.layout.module_home_search_car_details_activity;
    }

    @Override
    protected void initView() {
        tbTitle.setText("车位引导图");
        Intent intent = getIntent();
        // An absent extra leaves the field null, and that null is put into the request parameters
        // unchanged.
        plate_no = (String) intent.getSerializableExtra("plate_no");
        car_id = (String) intent.getSerializableExtra("car_id");
        scan_result = (String) intent.getSerializableExtra("scan_result");
        // map must be found before getdetails runs, because the response handler loads the image
        // into it.
        map = findViewById(R.id.iv_map);

        getdetails();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @OnClick(R.id.ll_left)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_left) {
            finish();
        }
    }

    protected void getdetails() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("plate_no", plate_no);
        params.put("car_id", car_id);
        // The server's origin parameter gets the scan_result extra; the "origin" extra sent by
        // FindCarListActivity is never read.
        params.put("origin",scan_result);
        // The operator id is read from shared preferences under the key "operateId".
        params.put("operatorId", SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        String url = BaseUrlManager.getInstance().getFindCarDetailUrl();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog is shown as the request starts; onAfter hides it
                        // once the request has finished.
                        showProgress("正在加载车位引导图...");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // No toast here; errors get only ResponseCallback's default handling.
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // getResultCode is a success flag; on failure the server's message is
                        // shown as a toast.
                        if (response.getResultCode()) {
                            // resultData is a JSON string shaped like FindMyCarListBean; only its
                            // list is kept.
                            List<FindMyCarListBean.MyCarList> list = new Gson().fromJson(response.getResultData(), FindMyCarListBean.class).getList();
                            updateUI(list);
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    protected void updateUI(List<FindMyCarListBean.MyCarList> list) {
        // Falls back to the toast when the list is null or empty, or its first entry has an empty
        // map_buffer. Only entry 0 is ever used, so with two entries the second is ignored.
        if (list == null || list.size() <= 0 || TextUtils.isEmpty(list.get(0).getMap_buffer())){
            showToast("抱歉，暂时无法获取车位引导图信息");
        }else {
            // map_buffer is handed to ImageLoader as the image source, and ic_error is shown if
            // that load fails.
            ImageLoader.loadImageWithError(this,list.get(0).getMap_buffer(),R.drawable.ic_error,map);
        }
    }
}
