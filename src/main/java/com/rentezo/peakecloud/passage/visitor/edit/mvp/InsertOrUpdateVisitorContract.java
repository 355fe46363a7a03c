/*
 * Defines the contract for the screen that adds or edits a visitor record, split into a view, a
 * model and a presenter. The model reads the launch intent and shows date and time pickers and the
 * card-type and photo dialogs. It also submits or loads the record over the network and reports
 * each outcome back through the presenter. The presenter forwards most of these calls to the view,
 * so results flow from model to presenter to view.
 */
package com.rentezo.peakecloud.passage.visitor.edit.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.rentezo.peakecloud.passage.visitor.model.VisitItemData;

import org.base.BaseModel;
import org.base.BasePresenter;
import org.base.BaseView;

public interface InsertOrUpdateVisitorContract {

    /**
     * Display side: receives titles, picked values, the face image and load or save results, and
     * supplies the typed form values.
     */
    interface View extends BaseView{
        void initTitleText(int titleNameRes);
        void hiddenFaceLayout();
        void showFaceLayout();
        /**
         * The model passes the zero-based list position that was picked, not the stored card type.
         */
        void showCardType(int cardType);
        void showStartTime(String start_time);
        void showEndTime(String end_time);
        void showFaceImage(Bitmap faceBitmap);
        /**
         * The model reads indices 0 to 5 as name, phone, ID number, start time, end time and
         * reason, so the array must have at least six entries.
         */
        String[] getBaseTextValue();
        void onDissDialog();
        void onLoadVisitDetailSuccess(VisitItemData visitItemData);
        void onChangeVisitDataSuccess();
        void onShowProgDialog(String msg);
    }

    /**
     * Work side: dialogs, image picking and cropping, validation and the network requests.
     */
    interface IModel extends BaseModel{
        void initViewData(Intent mIntent);
        void onPopCardTypeChooseDialog(Activity mContext, String[] mCardList);
        void onPopTimePick(Context mContext , int timeType);
        void doChangeVisitDataTask(Activity mActivity);
        void getVisitDetails();
        void onPicSelect(FragmentActivity mActivity, int albumPick, int takePhoto, String[] mPicSource);
        /**
         * A null Uri makes the implementation fall back to the Uri of the last camera capture.
         */
        void loadBitmap(Activity mActivity, Uri data);

        /**
         * 快速裁剪
         * @param mActivity
         * @param srcfile   来源
         * @param requestCode
         */
        void startPhotoZoom(Activity mActivity,Uri srcfile,int requestCode);

        /**
         * 处理裁剪后的图片
         * @param mActivity
         */
        void cutPicToView(Context mActivity);
    }

    /**
     * Mediator that the model calls back; it relays to the View and also takes the success and
     * failure results of the load and save requests.
     */
    interface IPresenter extends BasePresenter<View>{
        void initViewData(Intent mIntent);
        void initTitleText(int visitorType);
        void hiddenFaceLayout();
        void showFaceLayout();
        void showCardType(int cardType);
        String[] getBaseTextValue();
        void showStartTime(String s);
        void showEndTime(String s);
        void onPopCardTypeChooseDialog(Activity mContext, String[] mCardList);
        void onPopTimePick(Context mActivity, int timeType);
        void doChangeVisitDataTask(Activity mActivity);
        void showDialog(String msg);
        void showToast(String msg);
        /**
         * Called by the model with a message text when the server accepts the add or change
         * request.
         */
        void onChangeVisitDataSuccess(String msg);
        void onChangeVisitDataFail(String resultMsg);
        void getVisitDetails();
        void onLoadVisitDetailSuccess(VisitItemData mData);
        void onLoadVisitDetailFail(String msg);
        void onPicSelect(FragmentActivity mActivity, int albumPick, int takePhoto, String[] mPicSource);
        void showFaceImage(Bitmap bitmap);
        void onDissDialog();

        void cutPicToView(Context mActivity);
        void startPhotoZoom(Activity mActivity, Uri fileUri, int photoTakReq);

    }
}
