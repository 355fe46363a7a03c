/*
 * Shows a list of cars passed in by the launching Intent and opens a detail screen for the chosen
 * one. initView reads the "list" and "scan_result" extras, hands the list to SerachedCarAdapter
 * and registers the activity as the item listener. onItemClick indexes into the same mylist field,
 * so that list is shared state between the two methods.
 */
package com.rentezo.peakecloud.parking.car;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.FindMyCarListBean;
import com.rentezo.peakecloud.parking.adapter.SerachedCarAdapter;
import com.rentezo.peakecloud.utils.CommonUtilsOld;

import java.util.List;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class FindCarListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_MyCar;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    private List<FindMyCarListBean.MyCarList> mylist;
    private String scan_result;
    private SerachedCarAdapter mAdapter;

    @Override
    protected int initLayout() {
        return R.layout.module_parking_search_car_list_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The cast is unchecked; the caller must put a serializable list of MyCarList under
        // "list", or the cast fails here.
        mylist = (List<FindMyCarListBean.MyCarList>) intent.getSerializableExtra("list");
        scan_result = (String) intent.getSerializableExtra("scan_result");
        lv_MyCar = findViewById(R.id.lv_MyCar);
        mAdapter = new SerachedCarAdapter(this,mylist);
        lv_MyCar.setAdapter(mAdapter);
        lv_MyCar.setOnItemClickListener(this);

    }


    public void showToast(String msg) {
        // Posts to the UI thread, so it can be called from a background callback.
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), FindingCarDetailsActivity.class);
        // position is used directly as an index into mylist, which holds because the adapter was
        // built on this same list and the ListView has no header rows.
        intent.putExtra("plate_no",mylist.get(position).getPlate_no());
        intent.putExtra("car_id",mylist.get(position).getCar_id());
        // The same value goes under both "origin" and "scan_result"; FindingCarDetailsActivity
        // reads only "scan_result" and sends it to the server as origin.
        intent.putExtra("origin",scan_result);
        intent.putExtra("scan_result",scan_result);
        startActivity(intent);
    }
}
