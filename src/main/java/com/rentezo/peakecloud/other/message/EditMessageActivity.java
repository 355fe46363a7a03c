/*
 * Lets the user tick messages from a list passed in by the caller, then mark them read or delete
 * them on the server. initView copies each message's pkGlobalId into the shared Constants.messlist
 * at the same index as the list. It also hands the list and a Handler to EditMessageAdapter, whose
 * static selection map records which rows are ticked. The mark-read and delete buttons collect the
 * ticked row indices, map them through Constants.messlist to ids and post them as one comma-joined
 * record_id; the screen closes on success. The select-all box writes one value into every row of
 * the selection map, and the Handler keeps that value in step with the box.
 */
package com.rentezo.peakecloud.other.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.MessageWarpBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.other.message.adapter.EditMessageAdapter;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.nornevel.fund.common.Constants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 编辑消息
 */
public class EditMessageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    private ListView lv_MyCar;
    private TextView tv_delete, tv_open;
    private List<MessageWarpBean.MessageData> list;
    private int position;//选中的哪一项
    private EditMessageAdapter mAdapter;
    private boolean nextSelectAll = true;
    private View mNoMsg;
    private CheckBox checkBox;
    /**
     * Receives messages from EditMessageAdapter, which gets this Handler in initView; the adapter
     * decides when they are sent.
     */
    private Handler handler = new Handler() {


        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    break;
                // Message 11 carries a Boolean: the box shows that state and nextSelectAll becomes
                // its opposite, so the next select-all click flips every row. For example, obj
                // true means the next click clears all rows. Message 10 is accepted and ignored.
                case 11:
                    nextSelectAll = !(Boolean) msg.obj;
                    checkBox.setChecked((Boolean) msg.obj);
                    break;

            }
        }

        ;
    };

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected int initLayout() {
        return R.layout.module_other_message_edit_activty;
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.message);
        leftIcon.setOnClickListener((v) -> finish());
        // The caller's list arrives as a Serializable extra; without it the screen starts with an
        // empty list rather than null.
        list = (List<MessageWarpBean.MessageData>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        lv_MyCar = findViewById(R.id.lv_MyCar);
        checkBox = findViewById(R.id.all_check);
        tv_delete = findViewById(R.id.tv_delete);
        tv_open = findViewById(R.id.tv_open);
        mNoMsg = findViewById(R.id.empty_layout);
        // Rebuilt on each initView so that index i holds only the id of list item i;
        // readMsgOrDelete relies on this matching order when it turns row indices into ids.
        Constants.messlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MessageWarpBean.MessageData data = new MessageWarpBean.MessageData();
            data.setPkGlobalId(list.get(i).getPkGlobalId());
            Constants.messlist.add(data);
        }
        mAdapter = new EditMessageAdapter(this, list, handler);
        lv_MyCar.setAdapter(mAdapter);
        checkBox.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state view is shown only when no messages were passed in.
        mNoMsg.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * type 0 marks the selected messages read and type 1 deletes them; any other value leaves the
     * url empty.
     */
    private void readMsgOrDelete(int type) {
        String selectedRows = getSelectedRows();
        // getSelectedRows returns null when no row is ticked, so no request is sent.
        if (selectedRows == null) {
            showToast("请先选择消息");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        List<String> ids= new ArrayList<>();
        // Example: rows 0 and 2 ticked give "0,2", so the ids of Constants.messlist entries 0 and
        // 2 are sent.
        String[] rows = selectedRows.split(",");

        for (String row : rows) {
            position = Integer.valueOf(row);
            MessageWarpBean.MessageData data = Constants.messlist.get(position);
            ids.add(data.getPkGlobalId());
        }

        // Ids are joined in row order, e.g. "idA,idB", and go under record_id inside the single
        // form field named params.
        String record_id=listToString(ids);
        params.put("record_id",record_id);

        String url = "";
        switch (type) {
            case 0:
                url = BaseUrlManager.getInstance().getReadMsgUrl();
                break;
            case 1:
                url = BaseUrlManager.getInstance().getDelectMsgUrl();
                break;
            default:
                break;
        }
        OkHttpUtils.post()//
                .url(url).addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()//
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
                    public void onError(Call call, Exception e)
                    {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response)
                    {

                        // The server's message is shown either way; only a success closes this
                        // screen.
                        if (response.getResultCode()) {
                            showToast(response.getResultMsg());
                            finish();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });

    }

    /**
     * 将List<String> 中存储的id值 格式化成 "id1,id2,id3"字符串
     *
     * @param list
     * @return
     */
    public static String listToString(List<String> list) {
        StringBuilder ids = new StringBuilder();
        // A null or empty list gives an empty string; otherwise a comma goes between items but not
        // after the last, e.g. [a, b, c] gives "a,b,c".
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    ids.append(list.get(i)+",");
                } else {
                    ids.append(list.get(i));
                }
            }
        }
        return ids.toString();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_check:
                selectedAll();//全选
                break;

            case R.id.tv_delete:
                showToast(getResources().getString(R.string.delete));
                // This toast only names the action; the result toast comes from the request
                // callback.
                readMsgOrDelete(1);

                break;

            case R.id.tv_open:
                showToast(getResources().getString(R.string.mark_as_read));
                readMsgOrDelete(0);
                break;
        }
    }


    //全选
    private void selectedAll() {
        for (int i = 0; i < list.size(); i++) {
            // The selection map belongs to EditMessageAdapter and is reached statically. Every
            // index gets nextSelectAll, which this method does not change; only the Handler's
            // message 11 does.
            EditMessageAdapter.getIsSelected().put(i, nextSelectAll);

        }
        // Redraws the rows so their checkboxes show the new selection.
        mAdapter.notifyDataSetChanged();
    }

    // 获取选中消息的位置，以逗号分隔
    private String getSelectedRows() {

        StringBuffer selected = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {
            // Indices are collected in ascending order with a trailing comma, e.g. rows 1 and 3
            // give "1,3,".
            if (EditMessageAdapter.getIsSelected().get(i) == true) {
                selected.append(i).append(",");
            }
        }

        // Nothing is ticked, so null tells the caller to stop.
        if (selected.length() == 0) {
            return null;
        }
        // Drops the trailing comma, so "1,3," becomes "1,3".
        return selected.deleteCharAt(selected.length() - 1).toString();
    }



}
