/*
 * Acts as the presenter between the visitor edit screen and its model. Actions from the screen,
 * such as reading the intent, picking or cropping a picture, choosing a card type or time,
 * fetching details and submitting, are forwarded to the model built in the constructor. The model
 * reports back through the show and on callbacks, which this class relays to the inherited
 * mPresenterView or turns into toasts. Presenter and model keep references to each other for the
 * presenter's whole life.
 */
package com.rentezo.peakecloud.passage.visitor.edit.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.rentezo.peakecloud.passage.visitor.model.VisitItemData;

import org.base.BasePresenterImpl;

public class InsertOrUpdateVisitorPersenterImpl extends BasePresenterImpl<InsertOrUpdateVisitorContract
        .View> implements InsertOrUpdateVisitorContract
        .IPresenter {

    InsertOrUpdateVisitorContract
            .IModel
            iModel;

    public InsertOrUpdateVisitorPersenterImpl() {
        // The model is handed this presenter so that it can call back into the show and on methods
        // below once its work finishes.
        iModel = new InsertOrUpdateVisitorModelImpl(this);
    }


    @Override
    public void initViewData(Intent mIntent) {
        iModel.initViewData(mIntent);
    }

    @Override
    public void initTitleText(int titleId) {
        mPresenterView.initTitleText(titleId);
    }


    @Override
    public void showFaceLayout() {
        mPresenterView.showFaceLayout();
    }

    @Override
    public void hiddenFaceLayout() {
        mPresenterView.hiddenFaceLayout();
    }

    @Override
    public void showToast(String msg) {
        makeToast(msg);
    }

    @Override
    public void showDialog(String dialogMsg) {
        mPresenterView.onShowProgDialog(dialogMsg);
    }

    @Override
    public void onPicSelect(FragmentActivity mActivity, int albumReqCode, int photoReqCode, String[] items) {
        iModel.onPicSelect(mActivity, albumReqCode, photoReqCode, items);
    }

    @Override
    public void onDissDialog() {
        mPresenterView.onDissDialog();
    }

    @Override
    public void showStartTime(String mStartTime) {
        mPresenterView.showStartTime(mStartTime);
    }

    @Override
    public void showEndTime(String mEndTime) {
        mPresenterView.showEndTime(mEndTime);
    }

    @Override
    public String[] getBaseTextValue() {
        return mPresenterView.getBaseTextValue();
    }

    @Override
    public void showFaceImage(Bitmap mFaceImage) {
        mPresenterView.showFaceImage(mFaceImage);
    }

    @Override
    public void onPopCardTypeChooseDialog(Activity mActivity, String[] mCardType) {
        iModel.onPopCardTypeChooseDialog(mActivity, mCardType);
    }

    @Override
    public void showCardType(int mCardType) {
        mPresenterView.showCardType(mCardType);
    }

    @Override
    public void onPopTimePick(Context mContext, int type) {
        iModel.onPopTimePick(mContext, type);
    }

    @Override
    public void doChangeVisitDataTask(Activity mActivity) {
        iModel.doChangeVisitDataTask(mActivity);
    }

    @Override
    public void onChangeVisitDataSuccess(String tipMsg) {
        // On success the progress dialog is closed before the toast, and the view's success hook
        // runs last, so the view may leave the screen without a dialog still open.
        mPresenterView.onDissDialog();
        makeToast(tipMsg);
        mPresenterView.onChangeVisitDataSuccess();
    }

    @Override
    public void onChangeVisitDataFail(String errorMsg) {
        // Failure only reports the message and closes the dialog; the view gets no failure hook
        // and stays on the edit screen.
        makeToast(errorMsg);
        mPresenterView.onDissDialog();
    }

    @Override
    public void getVisitDetails() {
        iModel.getVisitDetails();
    }

    @Override
    public void onLoadVisitDetailSuccess(VisitItemData detailData) {
        // The dialog is closed first, then the whole record goes to the view, and then the card
        // type and both dates are pushed through their own setters.
        mPresenterView.onDissDialog();
        mPresenterView.onLoadVisitDetailSuccess(detailData);
        // The server's card_type is shifted down by one before it reaches the view, so a stored
        // value of 1 selects index 0 of the card type choice.
        showCardType(detailData.getCard_type() - 1);
        showStartTime(detailData.getStart_date());
        showEndTime(detailData.getEnd_date());
    }

    @Override
    public void onLoadVisitDetailFail(String errorMsg) {
        mPresenterView.onDissDialog();
        makeToast(errorMsg);
    }

    @Override
    public void startPhotoZoom(Activity mActivity, Uri uri, int requestCode) {
        iModel.startPhotoZoom(mActivity, uri, requestCode);
    }

    @Override
    public void cutPicToView(Context mContext) {
        iModel.cutPicToView(mContext);
    }
}
