/*
 * Carries out the work behind the visitor add and edit screen: it reads the launch extras,
 * collects the card type, the visit times and a face photo, then validates and posts the form.
 * Results go back through the presenter it is built with. The picked card type, the two calendars,
 * the time-picker mode and the current face bitmap are state shared between the dialog callbacks
 * and the later submit. Times are chosen in two steps: a date dialog and then a time dialog.
 * Photos come from the camera or the album, can be cropped to a fixed file and are decoded back
 * into mFaceBitmap, which the submit encodes when the visit type is 1.
 */
package com.rentezo.peakecloud.passage.visitor.edit.mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_VisitorCardType;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.passage.visitor.model.VisitItemData;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseModelImpl;
import org.peldetra.buttom.CancelListButtomDialog;
import org.dramenia.MemoryManager;
import org.perminssion.RunnTimePreminssion;
import org.utils.BitmapUtils;
import org.utils.StringUtils;

public class InsertOrUpdateVisitorModelImpl extends BaseModelImpl<InsertOrUpdateVisitorPersenterImpl> implements InsertOrUpdateVisitorContract.IModel {
    /**
     * Bundle keys and values read by initViewData; any view type other than "edit" is handled as
     * an add.
     */
    private static String TYPE_VALUE_EDIT = "edit";
    private static String TYPE_VISIT_KEY = "visitor";
    private static String TYPE_VALUE_ADD = "add";
    private static String TYPE_VISIT_TYPE = "VISIT_TYPE";
    private Context mContext;

    InsertOrUpdateVisitorContract.IPresenter iPresnter;

    private String sys_id ;
    private String record_id ;

    /**
     * Set only by initViewData, so getVisitDetails and doChangeVisitDataTask throw a
     * NullPointerException if called before it.
     */
    private String mViewType;
    /**
     * Visit type 1 turns on the face layout and adds the face image to the submit.
     */
    private int mVisitType;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar stopCalendar = Calendar.getInstance();

    /**
     * Server card type, one-based; 4 until the user picks a type or a loaded record sets it.
     */
    int mCardType = 4;
    /**
     * Kept so the submit can encode it, and recycled when it is replaced by a newer decode.
     */
    private Bitmap mFaceBitmap;

    public InsertOrUpdateVisitorModelImpl(InsertOrUpdateVisitorContract.IPresenter iPresnter) {
        this.iPresnter = iPresnter;
    }

    @Override
    public void initViewData(Intent mIntent) {
        Bundle bundle = mIntent.getExtras();
        mViewType = bundle.getString(TYPE_VISIT_KEY);
        // A missing int extra reads as 0, which hides the face layout.
        mVisitType = bundle.getInt(TYPE_VISIT_TYPE);
        //编辑
        if (mViewType.equals(TYPE_VALUE_EDIT)) {
            iPresnter.initTitleText(R.string.edit_visitor);
            // These ids are only read by getVisitDetails; the submit sends the operator id as
            // sys_id instead.
            sys_id = bundle.getString("sys_id");
            record_id = bundle.getString("record_id");
        } else {
            iPresnter.initTitleText(R.string.add_visitor);
        }

        if (mVisitType == 1) {
            iPresnter.showFaceLayout();
        } else {
            iPresnter.hiddenFaceLayout();
        }
    }


    @Override
    public void onPopCardTypeChooseDialog(Activity mActivity, String[] mCardList) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_wallet);
        TextView tv_title = window.findViewById(R.id.title);
        ListView wallet_lv = window.findViewById(R.id.wallet_lv);
        tv_title.setText("选择证件类型");
        wallet_lv.setAdapter(new Adapter_ListView_VisitorCardType(mActivity, mCardList));
        wallet_lv.setOnItemClickListener((parent, view, position, id) -> {
            // The list position is zero-based, so the first entry stores card type 1 while the
            // presenter receives 0.
            mCardType = position + 1;
            iPresnter.showCardType(position);
            dialog.dismiss();
        });
    }


    int mTimeType;

    @Override
    public void onPopTimePick(Context mContext,int timeType) {
        // Reset so that the date listener acts once for this dialog, and only on its first
        // callback.
        count = 0;
        this.mTimeType = timeType;
        this.mContext = mContext;
        // A fresh calendar each time, so a previously picked date does not carry over into the
        // dialog's start date.
        startCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, onDateSetListener,
                startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        // One second before now, so today's date stays selectable.
        long minDate = System.currentTimeMillis() - 1000;
        datePickerDialog.getDatePicker().setMinDate(minDate);

        if (mTimeType==0){
            datePickerDialog.setTitle(mContext.getResources().getString(R.string.please_select_come_time));
        }else {
            datePickerDialog.setTitle(mContext.getResources().getString(R.string.please_select_leave_time));
        }

        datePickerDialog.show();
    }
    int count = 0;

    /**
     * Builds the final time from the date saved in startCalendar plus the chosen hour and minute,
     * and sends it as the start time when mTimeType is 0 or the end time otherwise.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
        // The set call leaves seconds untouched, and stopCalendar was set to the current time
        // beforehand, so the seconds in the string come from the moment the time dialog opened;
        // isAvailableTime ignores them.
        stopCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar
                .get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(stopCalendar.getTimeInMillis());
        String dateString = simpleDate.format(date);

        if (mTimeType==0){
            iPresnter.showStartTime(dateString);
        }else {
            iPresnter.showEndTime(dateString);
        }
    };

    /**
     * Guarded by count so that a repeated date callback does not open a second time dialog.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        if (count == 0) {
            count++;
            // The time is zeroed here; the hour and minute come later from the time dialog.
            startCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            showSelectStopDateDialog(mContext);
        }
    };


    protected void showSelectStopDateDialog(Context mActivity) {
        // The time dialog opens on the current hour and minute, shown in 24-hour mode.
        stopCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = stopCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = stopCalendar.get(Calendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(mActivity, onTimeSetListener, hour,
                minute, true) {
            // Each wheel change also writes the hour and minute into startCalendar; the final
            // value is built in onTimeSetListener from startCalendar's date only.
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
            }
        };
        if (mTimeType==0){
            tpd.setTitle("请选择来访时间");
        }else {
            tpd.setTitle("请选择结束时间");
        }

        tpd.show();
    }

    @Override
    public void doChangeVisitDataTask(Activity mActivity) {
        String[] paramValue = iPresnter.getBaseTextValue();
        // Checks run in order: every field non-empty, then the phone format, then the time order,
        // and the first failure shows a toast and stops without a request.
        if (!StringUtils.isNotEmpty(paramValue[0], paramValue[1], paramValue[2], paramValue[3], paramValue[4], paramValue[5])) {
            showToast("请输入完整信息");
            return;
        }
        if (!StringUtils.isMobileNO(paramValue[1])) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Parsing assumes the "yyyy-MM-dd HH:mm..." format written by the time picker; other text
        // makes getTimes throw.
        boolean isAvailableTime = isAvailableTime(paramValue[3], paramValue[4]);
        if (!isAvailableTime) {
            showToast("来访时间不符");
            return;
        }

        showDialog("正在提交数据...");
        // Edit mode adds record_id and posts to the change URL; add mode posts to the add URL
        // without it.
        boolean isEdit = mViewType.equals(TYPE_VALUE_EDIT);
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", paramValue[0]);
        params.put("phone", paramValue[1]);
        params.put("card_type", mCardType);
        params.put("idcard_no", paramValue[2]);
        params.put("start_date", paramValue[3]);
        params.put("end_date", paramValue[4]);
        params.put("reason", paramValue[5]);
        params.put("sys_id", MemoryManager.INSTANCE.getOperatorId());

        // The face is sent only for visit type 1 and only once a photo has been decoded; otherwise
        // headPic is left out.
        if (mVisitType == 1) {
            if (mFaceBitmap != null) {
                String faceBase64 = BitmapUtils.BitmapToBase64(mFaceBitmap);
                StringBuilder sb = new StringBuilder(2);
                // Sent as a PNG data URI: the prefix followed by the Base64 text of the bitmap.
                sb.append("data:image/png;base64,").append(faceBase64);
                params.put("headPic", sb.toString());
            }
        }
        String url;
        if (isEdit) {
            params.put("record_id", record_id);
            url = BaseUrlManager.getInstance().getVisitChangeUrl();
        } else {
            url = BaseUrlManager.getInstance().getVisitAddUrl();
        }

        final String requestUrl = url;
        OkHttpUtils
                .post()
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
                        // A timeout gets its own "busy" message; any other error gets a generic
                        // failure message and is logged with the request URL.
                        if (e instanceof SocketTimeoutException) {
                            iPresnter.onChangeVisitDataFail("网络繁忙，请稍后再试！ ");
                        } else {
                            iPresnter.onChangeVisitDataFail("提交失败，请稍后再试！ ");
                            Log.e("TAG", requestUrl + " onError Exception :" + e.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // A result code of true counts as success; otherwise the server's message
                        // is passed on, with a space added to it.
                        if (response.getResultCode()) {
                            iPresnter.onChangeVisitDataSuccess("恭喜,预约成功!");
                        } else {
                            iPresnter.onChangeVisitDataFail(response.getResultMsg() + " ");
                        }

                    }
                });
    }

    @Override
    public void getVisitDetails() {
        // Only edit mode has a record to load; in add mode this returns without a request.
        if (!mViewType.equals(TYPE_VALUE_EDIT)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sys_id", sys_id);
        params.put("record_id", record_id);
        String url = BaseUrlManager.getInstance().getVisitDataUrl();

        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog opens only once the request is about to be sent.
                        showDialog("设置中...");
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        iPresnter.onLoadVisitDetailFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            String resultData = response.getResultData();
                            VisitItemData detailData = JSON.parseObject(resultData, VisitItemData.class);
                            // Keeping the loaded card type means a later submit without a new pick
                            // sends the same type back.
                            mCardType = detailData.getCard_type();
                            iPresnter.onLoadVisitDetailSuccess(detailData);

                            // The loaded face is decoded for display only and is not stored in
                            // mFaceBitmap, so a submit after loading sends headPic only if a new
                            // photo was decoded.
                            String headPic = detailData.getHeadPic();
                            if (com.rentezo.peakecloud.utils.StringUtils.isNotEmpty(headPic)) {
                                iPresnter.showFaceImage(BitmapUtils.Base64ToBitmap(headPic));
                            }
                        } else {
                            iPresnter.onLoadVisitDetailFail(response.getResultMsg());
                        }
                    }
                });
    }

    private Uri photoUri ;
    /**
     * The last entry, CAMERA, is the one whose grant opens the picture dialog.
     */
    String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    @Override
    public void onPicSelect(FragmentActivity mActivity, int albumPickReq, int photoTakReq, String[] mPicSource) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            RunnTimePreminssion.requestEach(mActivity,(permission,isGranted,shouldShowRequestPermissionRationale)->{
                // requestEach reports each permission separately: every denial shows a toast,
                // while the dialog opens only on the callback for the last permission, if granted.
                if(isGranted){
                    if(TextUtils.equals(permissions[permissions.length-1],permission))
                        onShowSelectPicSourceDialog(mActivity,albumPickReq,photoTakReq,mPicSource);
                }else{
                    iPresnter.makeToast("上传照片功能App需要拍照和读取存储权限");
                }
            }, permissions);
        }else{
            // Below API 23, permissions are granted at install, so the dialog opens directly.
            onShowSelectPicSourceDialog(mActivity,albumPickReq,photoTakReq,mPicSource);
        }
    }

    private void onShowSelectPicSourceDialog(FragmentActivity mActivity, int albumPickReq, int photoTakReq, String[] mPicSource) {
        CancelListButtomDialog instance = CancelListButtomDialog.newInstance();
        instance.setRecyclerViewData(Arrays.asList(mPicSource));
        instance.setOnItemClickListener(positon -> {
            // Position 0 starts the camera; any other position opens the album, so the source list
            // must put the camera first.
            if (positon == 0) {
                takePhotoPic(mActivity, photoTakReq);
            } else {
                takeAlbumPic(mActivity, albumPickReq);
            }
        });
        instance.showDialog(mActivity.getSupportFragmentManager());
    }


    @Override
    public void loadBitmap(Activity mActivity, Uri data) {
        // A null data Uri falls back to the Uri prepared by takePhotoPic, because the camera
        // writes to that Uri.
        if (data == null) {
            if (photoUri != null)
                data = photoUri;
            else
                return;
        }
        String filePath = BitmapUtils.getRealFilePath(mActivity, data);
        if (!StringUtils.isEmpty(filePath)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, so a 750 by 1000
            // image takes about 1.5 MB instead of 3 MB.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            // The previous bitmap is recycled only once a new one has decoded and replaced it. If
            // decoding fails, mFaceBitmap and the old image on screen are left unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
            if (bitmap != null) {
                iPresnter.showFaceImage(bitmap);
                if (mFaceBitmap != null) {
                    mFaceBitmap.recycle();
                }
                mFaceBitmap = bitmap;
            }
        }
    }

    //显示dialog
    private void showDialog(String dialogMsg) {
        iPresnter.showDialog(dialogMsg);
    }

    //显示Toast
    private void showToast(String msg) {
        iPresnter.showToast(msg);
    }

    /**
     * Compares year, month, day, hour and minute in order: the first field that is larger in the
     * end time gives true, and the first that is smaller gives false. Times that match down to the
     * minute also give true. For example, start fields {Y, M, D, 9, 30} and end fields {Y, M, D,
     * 10, 0} are equal through the day, and at the hour 10 is greater than 9, so the result is
     * true.
     */
    private boolean isAvailableTime(String mStartTime, String mEndTime) {
        //分别为 年 月 日 时分
        int startTime[] = getTimes(mStartTime);
        int endTime[] = getTimes(mEndTime);
        boolean isCorrect = true;
        for (int i = 0; i < 5; i++) {
            if (isCorrect) {
                isCorrect = endTime[i] > startTime[i];
            } else {
                break;
            }
            if (isCorrect) {
                break;
            }
            isCorrect = endTime[i] == startTime[i];
        }
        return isCorrect;
    }


    /**
     * Splits "date time" on a space, then the date on "-" and the time on ":". Seconds, if
     * present, are ignored, and a missing part throws ArrayIndexOutOfBoundsException or
     * NumberFormatException.
     */
    private int[] getTimes(String time) {
        int fields[] = new int[5];
        String times[] = time.split(" ");
        String dateSplit[] = times[0].split("-");
        String timeSplit[] = times[1].split(":");
        fields[0] = Integer.parseInt(dateSplit[0]);
        fields[1] = Integer.parseInt(dateSplit[1]);
        fields[2] = Integer.parseInt(dateSplit[2]);
        fields[3] = Integer.parseInt(timeSplit[0]);
        fields[4] = Integer.parseInt(timeSplit[1]);
        return fields;
    }



    /**
     * 相册选择
     *
     * @param activity
     */
    private void takeAlbumPic(Activity activity, int albumPickReq) {
        // The chosen image comes back to the activity with albumPickReq, and its Uri is later
        // passed to loadBitmap or startPhotoZoom.
        Intent intents = new Intent(Intent.ACTION_PICK, null);
        intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intents, albumPickReq);
    }

    /**
     * 拍照
     *
     * @param activity
     * @return
     */
    private String takePhotoPic(Activity activity, int photoTakReq) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();

        // Inserts an empty MediaStore row to get a Uri the camera can write into. It is stored in
        // photoUri so that loadBitmap and startPhotoZoom can fall back to it when the result
        // carries no data.
        photoUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, photoTakReq);

        // insert can return null, in which case the camera is started with no output Uri and null
        // is returned.
        if(photoUri!=null){
            return photoUri.toString();
        }
        return null;
    }


    @Override
    public void startPhotoZoom(Activity activity, Uri srcfile, int onActivityResultCode) {
        // Same fallback as loadBitmap: use the camera Uri, or do nothing if there is none.
        if (srcfile == null) {
            if (photoUri != null) {
                srcfile = photoUri;
            } else {
                return;
            }
        }
        Intent intent = createCropIntent(srcfile);
        activity.startActivityForResult(intent, onActivityResultCode);

    }

    /**
     * Builds a crop request whose output always goes to one fixed file, which cutPicToView reads
     * back afterwards.
     */
    private Intent createCropIntent(Uri srcfile) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //针对 Android 7.0 进行适配
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加flag，使有Uri读的权限
        intent.setDataAndType(srcfile, "image/*");//操作图片是什么路径，和类型
        intent.putExtra("crop", "true");//说明要裁剪图片

        //设置裁剪框
        intent.putExtra("aspectX", 3);
        // A 3:4 crop box, matching the 750 by 1000 output size, since 750/3 and 1000/4 are both
        // 250.
        intent.putExtra("aspectY", 4);

        //设置输出图片大小
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 1000);

        // Any earlier crop result is deleted first, so the file read afterwards can only hold the
        // new crop.
        File mOutputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elnevo_visit_small.png");
        if (mOutputFile.exists()) {
            mOutputFile.delete();
        }
        // The cropper is given a plain file Uri for its output, while cutPicToView reads the same
        // path back through a FileProvider Uri.
        Uri mTempFileUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elnevo_visit_small.png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 返回格式
        return intent;
    }

    @Override
    public void cutPicToView(Context mActivity) {
        // The dialog shown here is closed by the last line of this method.
        showDialog("正在处理...");
        // The authority and file must match the crop output written by createCropIntent.
        Uri fileUri = FileProvider.getUriForFile(mActivity,"com.rentezo.peakecloud.fileprovider",new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elnevo_visit_small.png"));
        if (fileUri != null) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                // Sampling by 2 halves each side, so a 750 by 1000 crop decodes to 375 by 500.
                opt.inSampleSize = 2;
                // As in loadBitmap, the previous bitmap is recycled only once the new one replaces
                // it, so a missing or undecodable crop keeps the old one.
                Bitmap bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(fileUri), new Rect(-1,-1,-1,-1), opt);
                if (bitmap != null) {
                    iPresnter.showFaceImage(bitmap);
                    if (mFaceBitmap != null) {
                        mFaceBitmap.recycle();
                    }
                    mFaceBitmap = bitmap;
                }
            } catch (FileNotFoundException e) {
                // A missing crop file is only logged; the current face bitmap and the image on
                // screen stay as they were.
                e.printStackTrace();
            }
        }
        // Reached after a successful decode and after a missing file, so the progress dialog
        // closes in both cases.
        iPresnter.onDissDialog();
    }

}
