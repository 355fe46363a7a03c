/*
 * Shows the user's bank cards in a ListView and opens EditBankCardActivity in add mode. The list
 * is fetched with a POST from initView and again on every onStart. Each successful reply refills
 * the shared mBankData list in place, which the BankCardAdapter reads. The reply then notifies the
 * adapter and shows or hides the empty-state layout. An error code of -997 sends the user to
 * LoginActivity and closes this screen.
 */
package com.rentezo.peakecloud.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.fee.adapter.BankCardAdapter;
import com.rentezo.peakecloud.fee.data.BankCardWarpBean;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

public class BankCardActivity extends BaseActivity {
    /**
     * The same list instance is given to the adapter. Replies clear and refill it rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    private List<BankCardWarpBean.BanckCardData> mBankData = new ArrayList<>();
    private BankCardAdapter mBankAdapter;
    private LinearLayout ll_nodatatips;
    private TextView tv_nodatatips;
    private ListView mListView;
    /**
     * Request code passed when launching the add-card screen for a result.
     */
    private static final int REQUEST_CODE = 0;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @Override
    protected int initLayout() {
        return R.layout.module_fee_activity_bankcard_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getBankCardList();
    }

    @Override
    protected void initView() {
        ll_nodatatips = findViewById(R.id.empty_layout);
        tv_nodatatips = findViewById(R.id.tv_nodatatips);
        mListView = findViewById(R.id.lv_MyCar);
        // The empty-state layout stays invisible until the first reply sets it to VISIBLE or GONE.
        ll_nodatatips.setVisibility(View.INVISIBLE);
        tv_nodatatips.setText(R.string.no_bankcard);

        mBankAdapter = new BankCardAdapter(BankCardActivity.this,mBankData);
        mListView.setAdapter(mBankAdapter);

        leftIcon.setOnClickListener(v -> finish());
        findViewById(R.id.tv_addCar).setOnClickListener(v -> goToAddCardActivity());
        // onStart also calls this fetch, so coming back from the add screen reloads the list.
        getBankCardList();
    }
    private void goToAddCardActivity() {
        Intent intent = new Intent();
        intent.setClass(this, EditBankCardActivity.class);
        Bundle bundle = new Bundle();
        // The value "add" puts EditBankCardActivity in add mode: add title, and the add-card URL
        // on submit.
        bundle.putString("editvisacard","add");
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_CODE);
    }

    private void getBankCardList() {
        // The request is a POST with no form parameters.
        String url = BaseUrlManager.getInstance().getBankCardList();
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
                        // This check does not return, so the result-code branch below still runs
                        // for the same reply.
                        if (response.getErrorCode()==-997) {
                            showToast("用户登录超时或别处登录,请重新登陆！");
                            Intent intent=new Intent(BankCardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (response.getResultCode()) {
                            // A successful reply with no data leaves the list and the empty-state
                            // view unchanged.
                            if (response.getResultData()==null){
                                return;
                            }
                            // Gson parses the result data into the wrapper, and its list becomes
                            // the new contents.
                            BankCardWarpBean bankCardWarpBean = new Gson().fromJson(response.getResultData(),BankCardWarpBean.class);
                            List<BankCardWarpBean.BanckCardData> data = bankCardWarpBean.getList();
                            // An empty list clears the old cards and shows the empty state; a
                            // non-empty list replaces them and hides it.
                            if (CollectionUtils.isEmpty(data)) {
                                mBankData.clear();
                                ll_nodatatips.setVisibility(View.VISIBLE);
                            } else {
                                mBankData.clear();
                                mBankData.addAll(data);
                                ll_nodatatips.setVisibility(View.GONE);
                            }
                            // The adapter is notified in both branches, so a cleared list also
                            // redraws.
                            mBankAdapter.notifyDataSetChanged();
                        } else {
                            // When the result code is false, the server's message is shown as a
                            // toast.
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }
}
