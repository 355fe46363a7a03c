/*
 * Fetches the card list for the operator id held in MemoryManager and shows it in a RecyclerView,
 * or an empty-state layout when nothing comes back. onCreate inflates the data-binding layout,
 * makes the toolbar's back arrow finish the screen, attaches a CardAdapter and then starts the
 * request. The request's callback parses the result with Gson and hands the list to showList,
 * which switches between the list and the empty view. A failed result code only shows a toast with
 * the server's message and leaves the screen as it was laid out.
 */
package com.rentezo.peakecloud.ecard;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ECardSysData;
import com.rentezo.peakecloud.bean.ECardSysWarpData;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.databinding.ModuleEcardHomeLayoutBinding;
import com.rentezo.peakecloud.ecard.adapter.CardAdapter;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dramenia.MemoryManager;

/**
 * 我的一卡通：用户在各运营商的卡，点开看详情，可设默认运营商
 */
public class ECardHomeActivity extends RxAppCompatActivity {

    /**
     * Set in onCreate before the request is sent, so showList can always reach the views when the
     * response arrives.
     */
    ModuleEcardHomeLayoutBinding binding;
    private CardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.module_ecard_home_layout);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        binding.ecardList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached empty; its rows come only from submitList in showList.
        adapter = new CardAdapter();
        binding.ecardList.setAdapter(adapter);
        getSysList();
    }

    private void getSysList() {
        Map<String, Object> params = new HashMap<>();
        // The map is not sent as separate form fields: OkhttpParamsUtils turns it into the single
        // "params" field below.
        params.put("operatorId", MemoryManager.getInstance().getOperatorId());
        OkHttpUtils.post()
                .url(BaseUrlManager.getInstance().getSysListUrl())
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            // A null parse result is passed on as a null list, so showList shows
                            // the empty layout instead of throwing.
                            ECardSysWarpData data = new Gson().fromJson(response.getResultData(), ECardSysWarpData.class);
                            showList(data == null ? null : data.getList());
                        } else {
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    private void showList(List<ECardSysData> list) {
        // A null body, a null list and a zero-length list all count as empty.
        boolean empty = list == null || list.isEmpty();
        binding.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.ecardList.setVisibility(empty ? View.GONE : View.VISIBLE);
        // On empty the adapter is not cleared; its earlier rows stay but are hidden with the list.
        if (!empty) {
            adapter.submitList(list);
        }
    }
}
