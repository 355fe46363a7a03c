/*
 * Shows one visitor appointment record and lets a user with the visit-check permission approve or
 * reject it. The screen opens in one of two ways. A push message supplies JSON that fills the
 * fields directly. The visitor list passes a record id and check status; the screen then fetches
 * the details over HTTP and, for status 3, also fetches the permission groups. Groups the user
 * selects are packed into a comma-joined id string and name string held in mPermisValue, which
 * audit sends with an approval. The isLoadPermiss and isShowPro flags handle a tap on the group
 * row that arrives while the group request is still pending.
 */
package com.rentezo.peakecloud.passage.visitor.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.passage.visitor.info.multipleDialog.VisitorPermitDialog;
import com.rentezo.peakecloud.passage.visitor.model.VisitItemData;
import com.rentezo.peakecloud.passage.visitor.model.VisitorPermitData;
import com.rentezo.peakecloud.utils.CollectionUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.PermissionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;
import org.utils.BitmapUtils;
import org.utils.HandlerUtils;
import org.utils.StringUtils;

public class VisitInfoActivity extends BaseActivity {

    /*
     * 访客审核的Type：是否发送推送
     * */
    private static String KEY_POSITION = "position";
    private static String KEY_TYPE = "type";
    /*
     * 访客类型: 访客 或者 邀请列表 VISIT_TYPE
     * */
    private static String TYPE_VISIT_TYPE = "VISIT_TYPE";

    /*
     * 访客处理是哪来的：1：是推送过来 , 0 :  从访客列表进来的
     * */
    private int mViewType;
    /*
     * 访客类型: 1 访客 VISIT_TYPE
     * */
    private int mVisitType;

    private String operateId;
    private String reason;
    private String visitor, phone, idcard_no, start_date, end_date, record_id;
    private TextView tv_starttime, tv_et_endtime, tv_issumes, cardtype, cardno, tv_phone;
    /**
     * 4000 * 10 = 40000. It is passed as all three timeout arguments of the permission-group
     * request; the other requests do not use it.
     */
    private long timeOut = 4000 * 10;

    /**
     * Status 3 is the only one that loads permission groups and lets the group picker open.
     */
    private static final int normal_check_unpass = 3;
    /**
     * Filled from the list extra "extra_type" or from the push field "check_status" (default 0).
     * With the check permission, 0 or 3 keeps the approve and reject buttons visible.
     */
    private int checkStatus;


    /**
     * 访客通过与否推送过来
     */
    public static void pushToVisitorPage(Context mContext, String mContent) {
        // Push entry point. It puts KEY_POSITION = 1, so initView takes the push branch, and the
        // push content under the extra that branch parses.
        // TYPE_VISIT_TYPE is not set, so mVisitType reads as 0 and the face section is hidden.
        Intent intent = new Intent(mContext, VisitInfoActivity.class);
        Bundle extra = new Bundle();
        extra.putInt(KEY_TYPE, 1);
        extra.putInt(KEY_POSITION, 1);
        extra.putString("cn.jpush.android.EXTRA", mContent);
        intent.putExtras(extra);
        // NEW_TASK is needed because the caller may start this screen from a non-Activity context.
        // CLEAR_TOP removes activities above an existing instance of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 访客审核跳转
     *
     * @param mVisitType  访客类型
     * @param record_id   记录id
     * @param checkStatus 审核状态
     */
    public static void startVisitItemActivity(Context mContext, int mVisitType, String record_id, int checkStatus) {
        // KEY_POSITION is not put here, so initView reads it as 0 and takes the list branch that
        // loads details by record_id.
        Intent intent = new Intent(mContext, VisitInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt(KEY_TYPE, 0);
        mBundle.putInt("extra_type", checkStatus);
        mBundle.putString("record_id", record_id);
        mBundle.putInt(TYPE_VISIT_TYPE, mVisitType);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    @BindView(R.id.approve_pass)
    TextView mApprovePass;
    @BindView(R.id.approve_fail)
    TextView mApproveFail;
    @BindView(R.id.visitor_name)
    TextView visitorName;
    @BindView(R.id.permit_value)
    TextView permitValue;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @BindView(R.id.edit_face)
    ImageView editFace;
    @BindView(R.id.face_layout)
    ViewGroup faceLayout;

    @BindArray(R.array.certificate_type)
    String[] certiType;

    private VisitorPermitData mCurrtPermitData;
    @BindString(R.string.visitor_info)
    String title;

    private String[] mPermisValue;
    @Override
    protected int initLayout() {
        return R.layout.visitor_item_activity;
    }

    @Override
    protected void initView() {

        Bundle bundle = getIntent().getExtras();
        // A missing key reads as 0, which selects the list branch.
        mViewType = bundle.getInt(KEY_POSITION);
        mVisitType = bundle.getInt(TYPE_VISIT_TYPE);

        // Both requests in this branch are asynchronous, so their callbacks update views only
        // after initView has found them below.
        if (mViewType == 0) {
            operateId = MemoryManager.INSTANCE.getOperatorId();
            checkStatus = bundle.getInt("extra_type");
            record_id = bundle.getString("record_id");
            getVisitDetail();// 请求详情
            if (checkStatus == normal_check_unpass) {
                // For statuses other than 3, the permission label comes only from the detail
                // response in updateUI.
                getPermissionGroup();
            }
        } else {
            // The push branch fills the fields synchronously, so the block below can show them
            // without a request.
            String content = bundle.getString("cn.jpush.android.EXTRA");
            // 解析内容
            parsePushData(content);
        }

        // These views are looked up here rather than bound. updateUI writes to them, so they must
        // be found before a detail response is delivered.
        tv_phone = findViewById(R.id.et_phone);
        cardno = findViewById(R.id.tv_cardno);
        cardtype = findViewById(R.id.tv_cardtype);
        tv_starttime = findViewById(R.id.et_starttime);
        tv_et_endtime = findViewById(R.id.et_endtime);
        tv_issumes = findViewById(R.id.tv_issumes);


        // Only the push path shows the parsed fields here. The card type view is left unset on
        // this path.
        if (mViewType != 0) {
            visitorName.setText(visitor);
            tv_phone.setText(phone);
            cardno.setText(idcard_no);
            tv_starttime.setText(start_date);
            tv_et_endtime.setText(end_date);
            tv_issumes.setText(reason);
        }
        // Only visit type 1 shows the face section; a push never sets the type, so it reads as 0.
        if (mVisitType == 1) {
            faceLayout.setVisibility(View.VISIBLE);
        } else {
            faceLayout.setVisibility(View.GONE);
        }

        // Here the buttons are only made visible. Hiding them for other statuses happens in
        // updateUI, which only the list path reaches.
        if (PermissionUtils.hasVisitCheckPermission(VisitInfoActivity.this)) {
            if (checkStatus == 0 || checkStatus == 3) {
                mApprovePass.setVisibility(View.VISIBLE);
                mApproveFail.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Expects an object with a "message" object inside. Missing optional strings become "" and a
     * missing check_status becomes 0.
     */
    private void parsePushData(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            jsonObject = jsonObject.getJSONObject("message");
            end_date = jsonObject.optString("end_date", "");
            idcard_no = jsonObject.optString("idcard_no", "");
            // The name shown as the visitor comes from the "inviter" key.
            visitor = jsonObject.optString("inviter", "");
            checkStatus = jsonObject.optInt("check_status", 0);

            jsonObject.optString("inviter_phone", "");
            phone = jsonObject.optString("phone", "");
            start_date = jsonObject.optString("start_date", "");
            reason = jsonObject.optString("reason", "");
            record_id = jsonObject.optString("record_id", "");
            // getString throws if sys_id is absent. The catch below then leaves operateId null,
            // and audit sends that value. All optional fields have already been set by this point.
            operateId = jsonObject.getString("sys_id");
            jsonObject.getString("sys_name");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar pads the toolbar under the status bar, and keyboardEnable lets the layout
        // adjust when the soft keyboard opens.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }


    /**
     * Sends sys_id and record_id wrapped by OkhttpParamsUtils into one "params" form field. On
     * success the result data is parsed into VisitItemData and handed to updateUI; otherwise the
     * server message is toasted.
     */
    private void getVisitDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sys_id", operateId);
        params.put("record_id", record_id);

        String url = BaseUrlManager.getInstance().getVisitDataUrl();

        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在获取预约详情...");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        hideProgress();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            VisitItemData mItemData = JSON.parseObject(response.getResultData(), VisitItemData.class);
                            updateUI(mItemData);
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }


    /**
     * Uses the camel-case keys operateId and recordId. isLoadPermiss is set before sending so a
     * tap on the group row in the meantime waits for the result instead of opening the picker.
     */
    private void getPermissionGroup() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operateId", operateId);
        params.put("recordId", record_id);
        String url = BaseUrlManager.getInstance().getPermissionGroup();

        isLoadPermiss = true;
        RequestCall requestCall = OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build();

        // Every path through this callback ends in doCloseViewPermissApi, so the loading flag is
        // cleared on success, server error or network failure.
        requestCall.executeTimeOut(new ResponseCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                doCloseViewPermissApi();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                doCloseViewPermissApi();
                // Only timeout and connection failures change the label to the network-error text;
                // other errors leave it as it was.
                if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                    showToast("网络链路连接异常,请联系运营商解决");
                    permitValue.setText(R.string.visitor_per_group_net_error);
                }
            }

            @Override
            public void onResponse(ResponseBean response) {
                doCloseViewPermissApi();

                if (response.getResultCode()) {
                    //  解析成对象
                    String mResultData = response.getResultData();
                    // Kept so the picker dialog can reuse the same items. updatePermitGroup shows
                    // whichever items the server already marked selected.
                    mCurrtPermitData = JSON.parseObject(mResultData, VisitorPermitData.class);
                    updatePermitGroup(mCurrtPermitData.getResultList());
                } else {
                    showToast(response.getResultMsg());
                }
            }
        }, timeOut, timeOut, timeOut);
    }

    /**
     * 结束权限组加载状态并关闭加载提示
     */
    private void doCloseViewPermissApi() {
        // Progress is hidden only when the user tapped the group row during loading. isLoadPermiss
        // is cleared in every case, so the next tap opens the dialog. This runs from both
        // onResponse and onAfter; the second call finds the flags already cleared.
        if (isLoadPermiss && isShowPro) {
            hideProgress();
            isLoadPermiss = false;
            isShowPro = false;
        }
        isLoadPermiss = false;
    }

    private boolean isLoadPermiss;//是否都正在加载权限组
    private boolean isShowPro;//是否正在显示加载提示

    /**
     * setText skips empty values, so those fields keep their earlier text, while the dates and
     * reason are written as given.
     */
    protected void updateUI(VisitItemData detailData) {
        setText(visitorName, detailData.getVisitor());
        setText(tv_phone, detailData.getPhone());
        setText(cardno, detailData.getIdcard_no());
        tv_starttime.setText(detailData.getStart_date());
        tv_et_endtime.setText(detailData.getEnd_date());
        tv_issumes.setText(detailData.getReason());
        // The card type is 1-based: type 1 shows certiType[0] and type 2 shows certiType[1].
        cardtype.setText(certiType[detailData.getCard_type() - 1]);//证件类型
        String permissionGroup = detailData.getPermissionGroup();
        if (StringUtils.isNotEmpty(permissionGroup)) {
            permitValue.setText(permissionGroup);
        } else {
            // An empty group on an approved record (status 1) shows the empty tip; for status 3
            // the label is filled by getPermissionGroup instead.
            if (checkStatus == 1) {
                permitValue.setText(R.string.visitor_per_group_empty_tip);
            }
        }

        // 图片处理
        String pic = detailData.getHeadPic();
        if (com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(pic)) {
            // Base64 decoding runs off the main thread and the result is posted back. A null
            // bitmap hides the face section instead of showing an empty image.
            new Thread(() -> {
                Bitmap mBitmap = BitmapUtils.Base64ToBitmap(pic);
                HandlerUtils.postTask(() -> {
                    if (mBitmap != null) {
                        editFace.setImageBitmap(mBitmap);
                    } else {
                        faceLayout.setVisibility(View.GONE);
                    }
                });
            }).start();
        } else {
            faceLayout.setVisibility(View.GONE);
        }

        // 访客预约订单是否显示审核按钮
        if (PermissionUtils.hasVisitCheckPermission(this)) {
            if (checkStatus == 0 ||
                    checkStatus == 3) {
                return;
            }
        }
        mApprovePass.setVisibility(View.GONE);
        mApproveFail.setVisibility(View.GONE);
    }


    /**
     * Index 1 holds the joined names. For example, selecting Lobby and Gym shows "Lobby,Gym";
     * selecting nothing shows the empty tip.
     */
    private void updatePermitGroup(List<VisitorPermitData.VisitorPermitItem> data) {
        mPermisValue = generateStr(data);
        if (com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(mPermisValue[1])) {
            permitValue.setText(mPermisValue[1]);
        } else {
            permitValue.setText(R.string.visitor_per_group_empty_tip);
        }
    }

    /**
     * Ignores a null view or empty text, so an existing value is not blanked out.
     */
    private void setText(TextView rootView, String text) {
        if (rootView != null && com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(text)) rootView.setText(text);
    }


    @OnClick({R.id.visitor_permis, R.id.ll_left, R.id.approve_pass, R.id.approve_fail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.approve_fail:

                // Reject sends 2 and approve sends 1.
                audit(2);
                break;
            case R.id.approve_pass:
                audit(1);
                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.visitor_permis:// 访客权限信息
                // The picker opens only for status 3. If groups are still loading, progress is
                // shown and isShowPro tells doCloseViewPermissApi to hide it when the request
                // ends.
                if (checkStatus == normal_check_unpass) {
                    //更新权限组数据
                    if (isLoadPermiss) {
                        showProgress("正在获取权限组信息...");//显示提示信息
                        isShowPro = true;//显示加载提示
                    } else {
                        showPermitGroup(mCurrtPermitData);
                    }
                }
                break;
        }
    }


    /**
     * On success the buttons are hidden so the record cannot be audited twice from this screen. No
     * message is shown on failure.
     */
    public void audit(int check_status) {
        String url = BaseUrlManager.getInstance().getVisitCheckUrl();
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id", record_id);
        params.put("sys_id", operateId);
        params.put("check_status", check_status);
        // If groups were never loaded, mPermisValue is replaced by two nulls, so no group fields
        // are added below.
        if (mPermisValue == null) {
            mPermisValue = new String[2];
        }
        String authId = mPermisValue[0];
        String groupName = mPermisValue[1];

        // Group ids and names go only with an approval, and only when both strings are non-empty.
        if (check_status == 1) {// 通过审核才有
            if (com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(authId) &&
                    com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(groupName)) {
                params.put("authgroupids", authId);
                params.put("groupNames", groupName);
            }
        }

        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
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
                            showToast("操作成功");
                            mApprovePass.setVisibility(View.GONE);
                            mApproveFail.setVisibility(View.GONE);
                        }
                    }
                });
    }


    private void showPermitGroup(VisitorPermitData mPermitData) {
        if (mPermitData == null || CollectionUtils.isEmpty(mPermitData.getResultList())) {
            Toast.makeText(this, "没有权限组数据", Toast.LENGTH_SHORT).show();
            return;
        }
        List<VisitorPermitData.VisitorPermitItem> data = mPermitData.getResultList();
        if (data.size() == 0) {
            return;
        }
        VisitorPermitDialog dialog = VisitorPermitDialog.newInstance();
        dialog.setTextValue(R.string.visitor_per_group_dialog_title,
                R.string.visitor_per_group_dialog_postive, R.string.visitor_per_group_dialog_postive);
        // 设置权限组信息
        dialog.setItemData(data);
        // Selection flags are written into the shared list items as they are tapped, so the
        // positive button only has to recompute the strings and label.
        dialog.setOnItemClickListener((item, flag, positon) -> data.get(positon).setSelected(flag));
        dialog.setPositiveListener(() -> {
            updatePermitGroup(data);
        });
        dialog.setNegativeListener(() -> {
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Returns {ids, names}, each joined with commas and the trailing comma removed. For example,
     * selected groups (7, Lobby) and (9, Gym) give {"7,9", "Lobby,Gym"}. An empty list or no
     * selection leaves both entries null.
     */
    private String[] generateStr(List<VisitorPermitData.VisitorPermitItem> data) {
        String[] value = new String[2];
        if (CollectionUtils.isEmpty(data)) return value;
        StringBuffer sbId = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        for (VisitorPermitData.VisitorPermitItem mData : data) {
            if (mData.isSelected()) {
                sbId.append(mData.getGroupId());
                sbId.append(",");
                sbName.append(mData.getGroupName());
                sbName.append(",");
            }
        }
        String id = sbId.toString();
        String name = sbName.toString();
        if (id.length() > 0) {
            value[0] = id.substring(0, id.length() - 1);
            value[1] = name.substring(0, name.length() - 1);
            return value;
        }
        return value;
    }
}
