/*
 * Form for adding or editing a visitor, acting as the View side of an MVP pair with
 * InsertOrUpdateVisitorPersenterImpl. The static launchers tag the intent with "add" or "edit" and
 * a visit type. initData passes that intent to the presenter and asks it for visit details, and
 * the presenter's callbacks fill the title, fields, times, card type and face image. Clicks and
 * photo results from album, camera and crop are forwarded to the presenter with this activity and
 * fixed request codes. Progress dialogs go through the static DialogUtils dialog.
 */
package com.rentezo.peakecloud.passage.visitor.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.passage.visitor.dialog.DialogUtils;
import com.rentezo.peakecloud.passage.visitor.edit.mvp.InsertOrUpdateVisitorContract;
import com.rentezo.peakecloud.passage.visitor.edit.mvp.InsertOrUpdateVisitorPersenterImpl;
import com.rentezo.peakecloud.passage.visitor.model.VisitItemData;

import org.base.BaseMvpActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.utils.ScreenUtils;

/**
 * 功能描述：新增与修改访客信息的模块.
 */
public class InsertOrUpdateVisitorActivity extends BaseMvpActivity<InsertOrUpdateVisitorPersenterImpl>
        implements InsertOrUpdateVisitorContract.View {

    /**
     * Extra key and its two mode values, "add" and "edit", written by the launchers below.
     */
    private static String TYPE_VISITOR_KEY = "visitor";
    private static String TYPE_VALUE_ADD = "add";
    private static String TYPE_VALUE_EDIT = "edit";

    private static String TYPE_VISIT_TYPE = "VISIT_TYPE";

    /**
     * Add mode needs an Activity, because it uses startActivityForResult and the caller receives
     * the result under requestCode.
     */
    public static void gotoAddVisitorActivity(Activity hostActy,int mVisitType, int requestCode) {
        Intent intent = new Intent(hostActy, InsertOrUpdateVisitorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_VISITOR_KEY, TYPE_VALUE_ADD);
        bundle.putInt(TYPE_VISIT_TYPE, mVisitType);
        intent.putExtras(bundle);
        hostActy.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode takes any Context and returns no result. FLAG_ACTIVITY_NEW_TASK is required when
     * context is not an Activity.
     */
    public static void gotoUpdateVisitorActivity(Context context, int mVisitType,String record_id, String operateId) {
        Intent intent = new Intent(context, InsertOrUpdateVisitorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_VISIT_TYPE, mVisitType);
        bundle.putString(TYPE_VISITOR_KEY, TYPE_VALUE_EDIT);
        // The operateId argument is stored under the key "sys_id".
        bundle.putString("sys_id", operateId);
        bundle.putString("record_id", record_id);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The three request codes must differ from one another, because onActivityResult tells album,
     * camera and crop results apart only by these values.
     */
    private static final int PIC_ALBUM_PHOTO_RC = 47;

    private static final int PIC_TACK_PHOTO_RC = 31;

    private static final int PIC_ZOOM_PHOTO_RC = 63;

    @BindView(R.id.tb_title)
    TextView mBarTitle;

    @BindView(R.id.et_visiters)
    EditText mEdVisitor;

    @BindView(R.id.et_phone)
    EditText mEdPhone;

    @BindView(R.id.et_idcardno)
    EditText mCardNo;

    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @BindView(R.id.et_event)
    EditText mEvent;

    @BindView(R.id.fl_face)
    ViewGroup mFaceFragLayout;

    @BindView(R.id.layout_face)
    ViewGroup mFaceLayout;

    @BindView(R.id.edit_face)
    ImageView mFaceView;

    /**
     * showCardType indexes into this array, so any index it receives must lie within the array's
     * length.
     */
    @BindArray(R.array.certificate_type)
    String[] mCardType;

    @BindArray(R.array.pic_source)
    String[] mPicSource;

    @BindView(R.id.end_time)
    TextView mEndTime;

    @BindView(R.id.start_time)
    TextView mStartTime;

    @BindView(R.id.card_type_value)
    TextView mCardTypeValue;

    @BindView(R.id.tips_time)
    EditText mTipsTime;

    @Override
    protected int initLayout() {
        return R.layout.module_home_edit_visitor_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void initTitleText(int titleId) {
        mBarTitle.setText(titleId);
    }

    @Override
    public void showFaceLayout() {
        mFaceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenFaceLayout() {
        mFaceLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // The launching intent is handed to the presenter before visit details are requested, and
        // both calls run after the base class's initData.
        mPresenter.initViewData(getIntent());
        mPresenter.getVisitDetails();
    }

    @OnClick({R.id.ll_left,R.id.edit_face_bt,R.id.rl_start_time,R.id.rl_end_time ,R.id.rl_card_type ,R.id.certain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.edit_face_bt:
                // Both the album and camera request codes are passed, so whichever source the user
                // picks returns through onActivityResult below.
                mPresenter.onPicSelect(this, PIC_ALBUM_PHOTO_RC, PIC_TACK_PHOTO_RC, mPicSource);
                break;
            case R.id.rl_start_time:
                // The second argument chooses the row: 0 for the start-time row, 1 for the
                // end-time row.
                mPresenter.onPopTimePick(this,0);
                break;
            case R.id.rl_end_time:
                mPresenter.onPopTimePick(this,1);
                break;
            case R.id.rl_card_type:
                mPresenter.onPopCardTypeChooseDialog(this, mCardType);
                break;
            case  R.id.certain:
                // Submission is delegated to the presenter, and on success
                // onChangeVisitDataSuccess closes the form.
                mPresenter.doChangeVisitDataTask(this);
                break;
        }
    }

    @Override
    public void showStartTime(String mStartTimes) {
        mStartTime.setText(mStartTimes);
    }

    @Override
    public void showEndTime(String mEndTime) {
        this.mEndTime.setText(mEndTime);
    }

    @Override
    public void showFaceImage(Bitmap mFaceImage) {
        ViewGroup.LayoutParams layoutParams = mFaceFragLayout.getLayoutParams();
        // The frame is stretched to full width with a 4:3 height; for example, a 1080-pixel-wide
        // screen gives a height of 810.
        int width = ScreenUtils.getScreenWidth(this);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (width * 3) / 4;
        mFaceFragLayout.setLayoutParams(layoutParams);


        mFaceView.setImageBitmap(mFaceImage);
    }

    @Override
    public void showCardType(int mCardTypeIndex) {
        // Example: index 0 shows the first entry of the certificate_type array.
        mCardTypeValue.setText(mCardType[mCardTypeIndex]);
    }

    @Override
    public void onShowProgDialog(String dialogMsg) {
        DialogUtils.showProgrsDialog(this, dialogMsg);
    }

    @Override
    public void onDissDialog() {
        DialogUtils.hideProgrsDialog();
    }

    @Override
    public void onChangeVisitDataSuccess() {
        finish();
    }

    @Override
    public void onLoadVisitDetailSuccess(VisitItemData detailData) {
        mEdVisitor.setText(detailData.getVisitor());
        mEdPhone.setText(detailData.getPhone());
        mCardNo.setText(detailData.getIdcard_no());
        mEvent.setText(detailData.getReason());
    }

    @Override
    public String[] getBaseTextValue() {
        // The trimmed values are in this fixed order: visitor, phone, ID number, start time, end
        // time, reason, so positions 0 to 5 always mean these fields.
        String[] value = new String[]{mEdVisitor.getText().toString().trim(),
                mEdPhone.getText().toString().trim(),
                mCardNo.getText().toString().trim(),
                mStartTime.getText().toString().trim(),
                mEndTime.getText().toString().trim(),
                mEvent.getText().toString().trim()};
        return value;
    }


    @Override
    protected InsertOrUpdateVisitorPersenterImpl initInjector() {
        return new InsertOrUpdateVisitorPersenterImpl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri photoUri = null;
        // The album case has no break and falls into the camera case, so both go to
        // startPhotoZoom. For a camera result, or when data is null, photoUri stays null.
        switch (requestCode) {
            case PIC_ALBUM_PHOTO_RC:
                if (null != data) {
                    photoUri = data.getData();
                }
            case PIC_TACK_PHOTO_RC:
                mPresenter.startPhotoZoom(this, photoUri, PIC_ZOOM_PHOTO_RC);
                break;
            case PIC_ZOOM_PHOTO_RC:
                // The crop result carries no Uri here, and the presenter is left to load the
                // cropped image itself.
                mPresenter.cutPicToView(this);
                break;
            default:
                break;
        }
    }
}
