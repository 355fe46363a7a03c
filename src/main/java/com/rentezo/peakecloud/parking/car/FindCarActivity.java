/*
 * Finds a parked car in one of three modes, chosen with a segmented radio group: by plate number
 * typed on a custom keyboard, by parking-space number, or by a start and end time taken from date
 * and time dialogs or from preset slot tags. On start it loads the operator's registered cars,
 * which fill the plate field and the plate picker. The search button posts the current inputs to
 * the find-car endpoint. The scan button checks the same inputs, opens the scanner with them in a
 * bundle, and posts them again with the scan result as origin when the scanner returns. One match
 * opens a detail page, several open a list page, and none shows a toast; choosedMark holds the
 * mode and decides which inputs are checked and sent.
 */
package com.rentezo.peakecloud.parking.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_MyplateType;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.CarlistBean;
import com.rentezo.peakecloud.bean.FindMyCarListBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.KeyboardUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.peakecloud.view.tag.Tag;
import com.rentezo.peakecloud.view.tag.TagListView;
import com.rentezo.peakecloud.view.tag.TagView;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;
import com.nornevel.fund.widget.SegmentedGroup;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;

/**
 * @des 停车场 寻车
 */
public class FindCarActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TagListView.OnTagClickListener, TagListView.OnTagCheckedChangedListener {

    /**
     * Request code for the scanner; onActivityResult handles a result only when this code comes
     * back with RESULT_OK.
     */
    private static int SCAN_FOR_SEARCH_CAR_CODE = 0x01;
    private TextView search;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    private TextView scan_search;
    private EditText mEdit;
    private KeyboardView keyboardView;
    private KeyboardUtils keyboardUtil;
    /**
     * The plate, space number, start text and end text fields are set on each click and then read
     * later inside the camera permission callback, so the scanner receives the values from the
     * moment of the click.
     */
    private String licenceStr;
    /**
     * Guard for the date dialog callback: showDatepop resets it to 0, and only the first callback
     * while it is 0 opens the time dialog, so a second callback for the same dialog cannot open a
     * second time picker.
     */
    int count = 0;
    private TextView starttime;
    private TextView endtime;
    /**
     * Holds the date picked in the date dialog for both start and end picks; the time dialog reads
     * its year, month and day.
     */
    private Calendar startCalendar = Calendar.getInstance();
    /**
     * Only the hour and minute of this calendar are used, after the time dialog sets them.
     */
    private Calendar stopCalendar = Calendar.getInstance();
    /**
     * Search mode: 1 is plate, 2 is parking-space number, 3 is time period. It starts at 1 to
     * match the plate layout shown by initView.
     */
    private int choosedMark = 1;
    private EditText position;//车位号
    private String mycar_id;
    private String mystarttime;
    private String myendtime;
    /**
     * The operator's cars from getCarList; null until that response arrives, and it feeds both the
     * plate picker and the prefilled plate.
     */
    private List<CarlistBean.CarData> mylist;
    private TextView myplate;
    private ProgressDialog progressBar;
    private RelativeLayout rl_bandcard;
    private RelativeLayout rl_model;
    private RelativeLayout rl_peroid;
    private RelativeLayout rl_starttime;
    private RelativeLayout rl_endtime;
    private TagListView mTagListView;
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Labels for the six time-slot tags, at index i for tag id i; onTagClick maps the same ids to
     * the same hour ranges.
     */
    private final String[] titles = new String[]{"00:00-06:00", "06:00-09:00", "09:00-12:00",
            "12:00-15:00", "15:00-18:00", "18:00-24:00"};
    /**
     * Day part put before the slot hours in onTagClick; it starts as the current date and is
     * replaced when a date is picked for the start (this field) or the end (the next one).
     */
    private String choosedStartDay = DateUtils.getCurrentTimeWithoutDMS();
    private String choosedEndDay = DateUtils.getCurrentTimeWithoutDMS();
    private Activity mActivity;

    /**
     * Supplies the layout resource that the base activity inflates.
     */
    @Override
    protected int initLayout() {
        return R.layout.module_parking_search_car_activity;
    }

    /**
     * Puts the toolbar under the status bar and lets the layout adjust when the keyboard opens.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Finds the views, sets up the plate layout and the custom keyboard, builds the slot tags, and
     * last of all requests the car list.
     */
    @Override
    protected void initView() {
        tbTitle.setText(R.string.module_parking_car_search_title);
        SegmentedGroup segmented = findViewById(R.id.segmented);
        search = findViewById(R.id.tv_search);

        scan_search = findViewById(R.id.scan_search);
        starttime = findViewById(R.id.tv_starttime);
        endtime = findViewById(R.id.tv_endtime);
        rl_starttime = findViewById(R.id.rl_starttime);
        rl_endtime = findViewById(R.id.rl_endtime);
        rl_peroid = findViewById(R.id.rl_peroid);
        position = findViewById(R.id.et_position);
        myplate = findViewById(R.id.iv_popwindow0);
        rl_bandcard = findViewById(R.id.rl_bandcard);
        rl_model = findViewById(R.id.id_model);

        mEdit = findViewById(R.id.id_keyboard);

        keyboardView = findViewById(R.id.keyboard_view);



        // The starting visibility matches mode 1: the plate row is shown, and the space-number row
        // and both time rows are hidden.
        rl_bandcard.setVisibility(View.VISIBLE);
        rl_model.setVisibility(View.GONE);
        rl_endtime.setVisibility(View.GONE);
        rl_starttime.setVisibility(View.GONE);

        segmented.setOnCheckedChangeListener(this);
        search.setOnClickListener(this);
        scan_search.setOnClickListener(this);
        myplate.setOnClickListener(this);
        rl_starttime.setOnClickListener(this);
        rl_endtime.setOnClickListener(this);

        // Tapping the plate field shows the custom keyboard and hides the system input method, so
        // only the custom keys type into it.
        mEdit.setOnClickListener(v -> {
            keyboardView.setVisibility(View.VISIBLE);
            closeInputMethod();
        });
        // The keyboard helper is created once and bound to the plate field; it suppresses the
        // system keyboard for that field and shows the custom one at once.
        if (keyboardUtil == null) {
            keyboardUtil = new KeyboardUtils(this, mEdit);
            keyboardUtil.hideSoftInputMethod();
            keyboardUtil.showKeyboard();
        }
        mTagListView = findViewById(R.id.tagview);
        mTagListView.setOnTagClickListener(this);
        mTagListView.setOnTagCheckedChangedListener(this);
        // The tags must be built before setTags, or the tag view would get an empty list.
        setUpData();
        mTagListView.setTags(mTags);

        getCarList();
    }


    /**
     * Builds six tags with ids 0 to 5, all checked, each titled from titles at the same index.
     */
    private void setUpData() {
        for (int i = 0; i < 6; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(titles[i]);
            mTags.add(tag);
        }
    }

    /**
     * @param type 0:表示是开始时间 1：结束时间
     */
    private void showDatepop(final int type) {
        // Resetting count lets this new dialog open its time picker, and startCalendar is reset to
        // now so the dialog starts on today's date.
        count = 0;
        startCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(FindCarActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
            if (count == 0) {
                count++;
                // The picked date is stored at midnight in startCalendar even for an end-time
                // pick; type only decides which field the time dialog writes.
                startCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                showSelectStopDateDialog(type);
            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));

        // Type 0 titles the dialog for a start date and any other value titles it for an end date.
        if (type == 0) {
            datePickerDialog.setTitle("请选择开始日期");

        } else {
            datePickerDialog.setTitle("请选择结束日期");
        }

        datePickerDialog.show();
    }

    /**
     * 选择时间 0:开始时间 1：结束时间
     */
    protected void showSelectStopDateDialog(int t) {
        // Opens the time picker at the current hour and minute in 24-hour mode.
        stopCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = stopCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = stopCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(FindCarActivity.this, (view, hourOfDay, minute1) -> {
            // Year, month and day here are placeholders; only the hour and minute are copied out
            // below.
            stopCalendar.set(0, 0, 0, hourOfDay, minute1);
            // 合并所选日期和时间
            Calendar tempCalendar = Calendar.getInstance();
            // The date from startCalendar and the time from stopCalendar are merged into one
            // calendar, with seconds at 0. For example, a picked date with 14:30 becomes that date
            // at 14:30:00.
            tempCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
            tempCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
            tempCalendar.set(Calendar.DATE, startCalendar.get(Calendar.DATE));
            tempCalendar.set(Calendar.HOUR_OF_DAY, stopCalendar.get(Calendar.HOUR_OF_DAY));
            tempCalendar.set(Calendar.MINUTE, stopCalendar.get(Calendar.MINUTE));
            tempCalendar.set(Calendar.SECOND, 0);
            // For t == 0 the start day prefix and start text are updated; otherwise the end day
            // prefix and end text are. The prefix holds only the day from startCalendar, while the
            // shown text is formatted from the merged date and time.
            if (t == 0) {
                choosedStartDay = DateUtils.times(startCalendar.getTimeInMillis());
                starttime.setText(DateUtils.times3(tempCalendar.getTimeInMillis()));
            } else {
                choosedEndDay = DateUtils.times(startCalendar.getTimeInMillis());
                endtime.setText(DateUtils.times3(tempCalendar.getTimeInMillis()));
            }


        }, hour, minute, true);
        if (t == 0) {
            timePickerDialog.setTitle("请选择开始时间");
        } else {
            timePickerDialog.setTitle("请选择结束时间");
        }

        timePickerDialog.show();

    }

    /**
     * 获取车辆列表
     */
    private void getCarList() {
        // Posts the operator id from MemoryManager, wrapped by OkhttpParamsUtils in a single
        // "params" field.
        String url = BaseUrlManager.getInstance().getCarListUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("operator_id", MemoryManager.getInstance().getOperatorId());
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
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // An error code equal to EnumSmsType.time_out sends the user to the login
                        // screen, and the response body is then ignored.
                        if (response.getErrorCode() == EnumSmsType.time_out.getValue()) {
                            Intent intent = new Intent(FindCarActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            if (response.getResultCode()) {
                                // A successful response with no result data leaves mylist as it
                                // was.
                                if (response.getResultData() == null) return;
                                CarlistBean resp = new Gson().fromJson(response.getResultData(), CarlistBean.class);
                                mylist = resp.getList();
                                // Only when the first car has a plate is that plate written into
                                // the field with the cursor at its end, and the search and scan
                                // buttons enabled.
                                if (mylist != null && !mylist.isEmpty() && mylist.get(0).getLicense() != null) {
                                    mEdit.setText(mylist.get(0).getLicense());
                                    mEdit.setSelection(mylist.get(0).getLicense().length());
                                    search.setEnabled(true);
                                    scan_search.setEnabled(true);
                                }
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 弹出车牌选择框
     */
    protected void showpop(final List<CarlistBean.CarData> mylist) {
        // The dialog must be shown before its window content is replaced, and it cannot be closed
        // by a touch outside it, so the user has to pick a row.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window1 = alertDialog.getWindow();
        window1.setContentView(R.layout.alert_wallet);
        TextView tv_title1 = window1.findViewById(R.id.title);
        ListView wallet_lv1 = window1.findViewById(R.id.wallet_lv);
        tv_title1.setText(getResources().getString(R.string.please_choose_your_car_plate));
        wallet_lv1.setAdapter(new Adapter_ListView_MyplateType(this, mylist));
        // The tapped row's plate replaces the field text, the cursor moves to its end, and the
        // dialog closes.
        wallet_lv1.setOnItemClickListener((parent, view, position, id) -> {
            // 车牌
            mEdit.setText(mylist.get(position).getLicense());
            mEdit.setSelection(mylist.get(position).getLicense().length());
            alertDialog.dismiss();

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; the default branch sits in the middle of the switch, but
        // each case ends with break, so its position changes nothing.
        switch (v.getId()) {
            case R.id.iv_popwindow0:
                // The plate picker opens only once the car list has loaded and is not empty;
                // otherwise a toast says no car was added.
                if (mylist != null && mylist.size() != 0)
                    showpop(mylist);
                else showToast("您没有添加过车辆");
                break;
            default:
                break;
            case R.id.rl_endtime:
                showDatepop(1);
                break;

            case R.id.rl_starttime:
                showDatepop(0);
                break;

            case R.id.scan_search:
                // 判断是哪一种车牌寻车
                licenceStr = mEdit.getText().toString();
                mycar_id = position.getText().toString();
                mystarttime = starttime.getText().toString();
                myendtime = endtime.getText().toString();
                DebugLog.d("扫码的车牌号:" + licenceStr);
                // The same checks as findmycarlist run before the camera permission request, so
                // the scanner never opens with an empty required field for the mode.
                if (choosedMark == 1 && TextUtils.isEmpty(licenceStr)) {//车牌
                    showToast(getResources().getString(R.string.enter_your_plate));
                    return;
                }
                if (choosedMark == 2 && TextUtils.isEmpty(mycar_id)) {
                    showToast(getResources().getString(R.string.input_positionno));
                    return;
                }
                if (choosedMark == 3 && TextUtils.isEmpty(mystarttime) && TextUtils.isEmpty(myendtime)) {
                    showToast("请输入起始时间");
                    return;
                }
                // The scanner opens only if camera permission is granted; otherwise a toast asks
                // for it.
                RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.CAMERA, hasPermission -> {
                    if (hasPermission) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("myplate_no", licenceStr);
                        bundle.putString("mycar_id", mycar_id);
                        // Seconds are added here to widen each minute to the whole minute: a start
                        // of "09:00" is sent as "09:00:00" and an end of "12:00" as "12:00:59".
                        // onActivityResult passes these values on without adding seconds again.
                        bundle.putString("mystarttime", mystarttime + ":00");
                        bundle.putString("myendtime", myendtime + ":59");
                        // The "comeplace" value tells the scanner which screen opened it.
                        bundle.putString("comeplace", "findcar");// 中断模块从哪里进入扫码 标识
                        intent.setClass(this, CaptureActivity.class);
                        // 把参数传递给目标activity
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SCAN_FOR_SEARCH_CAR_CODE);
                    } else {
                        showToast("请给与相机权限");
                    }
                });



                break;
            // Unlike the scan button, this search is posted with no scan origin.
            case R.id.tv_search:
                // 判断是哪一种车牌寻车
                findmycarlist();
                break;
        }
    }

    /**
     * 判断输入的车牌号字符是否按顺序出现在自己某辆车的车牌中
     */
    private boolean isSelfCar(String licenceStr) {
        if (mylist == null) return false;
        if (licenceStr.length() <= 3) return false;

        char[] targetChars = licenceStr.toCharArray();
        List<Integer> index = new ArrayList<>();
        for (CarlistBean.CarData myCar : mylist) {
            String license = myCar.getLicense();
            index.clear();
            for (char targetChar : targetChars) {
                int i = license.indexOf(targetChar);
                while (index.contains(Integer.valueOf(i)))
                    i = license.indexOf(targetChar, i + 1);

                if (i != -1)
                    index.add(i);
            }

            if (index.size() > 3) {
                for (int i = 0; i < index.size() - 1; i++) {
                    if (index.get(i) > index.get(i + 1))
                        return false;
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Reads all inputs into the shared fields, builds the request, and checks the required field
     * for the current mode; a failed check shows a toast and returns before anything is sent.
     */
    private void findmycarlist() {
        // 判断是哪一种车牌寻车
        licenceStr = mEdit.getText().toString();
        mycar_id = position.getText().toString();
        mystarttime = starttime.getText().toString();
        myendtime = endtime.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        // Plate and space number are always sent, even when empty, whatever the mode.
        params.put("plate_no", licenceStr);
        params.put("car_id", mycar_id);

        // Time bounds are sent only in mode 3, with seconds added as in the scan path; for
        // example, slot tag 2 gives "09:00:00" and "12:00:59" after the day prefix.
        if (choosedMark == 3) {
            params.put("stop_car_date_b", mystarttime + ":00");
            params.put("stop_car_date_e", myendtime + ":59");
        }

        // The origin is null on a manual search; findmycarlistScan puts the scan result here
        // instead.
        params.put("origin", null);
        // The operator id here comes from shared preferences under "operateId", not from
        // MemoryManager as in getCarList.
        params.put("operatorId", SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        DebugLog.d("立即寻车" + licenceStr);
        String url = BaseUrlManager.getInstance().getFindCarListUrl();
        if (choosedMark == 1 && TextUtils.isEmpty(licenceStr)) {//车牌
            showToast(getResources().getString(R.string.enter_your_plate));
            return;
        }
        if (choosedMark == 2 && TextUtils.isEmpty(mycar_id)) {
            showToast(getResources().getString(R.string.input_positionno));
            return;
        }
        if (choosedMark == 3 && TextUtils.isEmpty(mystarttime) && TextUtils.isEmpty(myendtime)) {
            showToast("请输入起始时间");
            return;
        }

        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        // A progress dialog is shown when the request starts and hidden in
                        // onAfter, which runs once the request ends.
                        super.onBefore(request);
                        showProgress("正在寻找您的车辆");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        DebugLog.e("自助寻车接口列表:" + response.getResultData());
                        if (response.getResultCode()) {
                            FindMyCarListBean resp = new Gson().fromJson(response.getResultData(), FindMyCarListBean.class);
                            // A null parse result is treated like an empty list, so it falls
                            // through to the no-car toast.
                            List<FindMyCarListBean.MyCarList> list = resp == null ? null : resp.getList();
                            // One match opens the detail page directly. Several matches open the
                            // list. No result data, or a null or empty list, shows the no-car toast.
                            if (list != null && list.size() == 1) {//只有一个

                                Intent intent = new Intent(getApplicationContext(), FindingCarDetailsActivity.class);
                                intent.putExtra("plate_no", list.get(0).getPlate_no());
                                // The detail page gets the single match's plate and space id, and
                                // an empty scan_result marks it as a manual search.
                                intent.putExtra("car_id", list.get(0).getCar_id());
                                intent.putExtra("scan_result", "");
                                startActivity(intent);
                            } else if (list != null && list.size() > 1) {//一个车牌对应多个车位
                                Intent intent = new Intent(getApplicationContext(), FindCarListActivity.class);
                                // The whole match list goes to the list page as a Serializable
                                // extra.
                                intent.putExtra("list", (Serializable) list);
                                intent.putExtra("scan_result", "");
                                startActivity(intent);
                            } else {
                                showToast(getResources().getString(R.string.you_do_not_have_car_information));
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });

    }

    /**
     * 隐藏系统键盘
     */
    public void closeInputMethod() {
        // Hides the system keyboard for the focused window; any exception, such as when no view
        // has focus, is ignored, so the call then does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * Switching modes clears the inputs of the other modes, sets the title and choosedMark, and
     * shows only the rows for the chosen mode, so a search never sends stale values from another
     * mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.button1:
                // 判断是根据车牌号 还是根据车位号
                starttime.setText("");
                endtime.setText("");
                tbTitle.setText(R.string.find_car_by_palte);
                choosedMark = 1;
                position.setText("");
                closeInputMethod();
                rl_peroid.setVisibility(View.GONE);
                mTagListView.setVisibility(View.GONE);
                // Mode 1 shows the custom keyboard for plate entry; modes 2 and 3 hide it.
                keyboardView.setVisibility(View.VISIBLE);
                rl_bandcard.setVisibility(View.VISIBLE);
                rl_model.setVisibility(View.GONE);
                rl_endtime.setVisibility(View.GONE);
                rl_starttime.setVisibility(View.GONE);

                break;
            case R.id.button2:
                starttime.setText("");
                endtime.setText("");
                tbTitle.setText(R.string.find_car_by_position);
                choosedMark = 2;
                mEdit.setText("");
                rl_peroid.setVisibility(View.GONE);
                mTagListView.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
                rl_bandcard.setVisibility(View.GONE);
                rl_model.setVisibility(View.VISIBLE);
                rl_endtime.setVisibility(View.GONE);
                rl_starttime.setVisibility(View.GONE);
                break;
            case R.id.button3:
                // Mode 3 fills the start with DateUtils.getTimeByHourNoSecond(3) and the end with
                // the current time, both without seconds, so a search can run without any picking;
                // both calendars are reset to now.
                starttime.setText(DateUtils.getTimeByHourNoSecond(3));
                endtime.setText(DateUtils.getCurrentTimeNoSecond());
                tbTitle.setText(R.string.find_car_by_peroid);
                closeInputMethod();
                choosedMark = 3;//时间段寻车
                startCalendar = Calendar.getInstance();
                stopCalendar = Calendar.getInstance();
                mEdit.setText("");
                position.setText("");
                rl_peroid.setVisibility(View.VISIBLE);
                mTagListView.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                rl_endtime.setVisibility(View.VISIBLE);
                rl_starttime.setVisibility(View.VISIBLE);
                rl_bandcard.setVisibility(View.GONE);
                rl_model.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The back key hides the custom keyboard if it is open and otherwise closes the screen; other
     * keys are not handled here, and false is returned for all of them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 在键盘显示时，按返回键 隐藏键盘，或者回退操作
            if (keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // Each tag id sets a fixed hour range, with the start and end day prefixes taken from the
        // last picked dates. For example, tag 3 gives "<start day> 12:00" and "<end day> 15:00",
        // and tag 5 ends at "24:00".
        switch (tag.getId()) {
            case 0:
                starttime.setText(choosedStartDay + " 00:00");
                endtime.setText(choosedEndDay + " 06:00");

                break;
            case 1:
                starttime.setText(choosedStartDay + " 06:00");
                endtime.setText(choosedEndDay + " 09:00");
                break;
            case 2:
                starttime.setText(choosedStartDay + " 09:00");
                endtime.setText(choosedEndDay + " 12:00");
                break;
            case 3:
                starttime.setText(choosedStartDay + " 12:00");
                endtime.setText(choosedEndDay + " 15:00");
                break;
            case 4:
                starttime.setText(choosedStartDay + " 15:00");
                endtime.setText(choosedEndDay + " 18:00");
                break;
            case 5:
                starttime.setText(choosedStartDay + " 18:00");
                endtime.setText(choosedEndDay + " 24:00");
                break;
        }
    }

    @Override
    public void onTagCheckedChanged(TagView tagView, Tag tag) {
        // Any checked change marks the tag checked with type 1 before recolouring, so the tag view
        // turns green.
        tag.setChecked(true);
        tag.setType(1);
        changeViewColor(tagView);
    }

    /**
     * Reads the Tag stored on the view and colours its text: type 1 green, every other type black.
     */
    private void changeViewColor(TagView v) {
        Tag tag = (Tag) v.getTag();
        switch (tag.getType()) {
            case 1: // 选中
                v.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2: // 历史记录
                v.setTextColor(getResources().getColor(R.color.black));
                break;

            default:
                v.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Handles only the scanner's request code with RESULT_OK. It reads the scan result and the
     * inputs that were sent into the scanner back out of the returned extras; if there are no
     * extras, nothing is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫一扫
        if (requestCode == SCAN_FOR_SEARCH_CAR_CODE && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b == null)
                return;
            String scanResult = b.getString("scan_result");
            String myplate_no = b.getString("myplate_no");
            String mycar_id = b.getString("mycar_id");
            String mystarttime = b.getString("mystarttime");
            String myendtime = b.getString("myendtime");
            findmycarlistScan(scanResult, myplate_no, mycar_id, mystarttime, myendtime);
        }
    }


    /**
     * Posts the values returned by the scanner; the time bounds are sent in every mode, since they
     * already carry seconds from the scan click, and origin carries the scan result.
     */
    private void findmycarlistScan(final String scan_result, String myplate_no, String mycar_id, String mystarttime, String myendtime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("plate_no", myplate_no);
        params.put("car_id", mycar_id);
        params.put("stop_car_date_b", mystarttime);
        params.put("stop_car_date_e", myendtime);
        params.put("origin", scan_result);
        params.put("operatorId", SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        String url = BaseUrlManager.getInstance().getFindCarListUrl();


        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在寻找您的车辆");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        DebugLog.e("自助寻车接口列表:" + response.getResultData());
                        if (response.getResultCode()) {
                            FindMyCarListBean resp = new Gson().fromJson(response.getResultData(), FindMyCarListBean.class);
                            List<FindMyCarListBean.MyCarList> list = resp == null ? null : resp.getList();
                            // Branches as the manual search does, but passes the scan result to
                            // the next page and uses a literal text for the no-car toast.
                            if (list != null && list.size() == 1) {//只有一个

                                Intent intent = new Intent(getApplicationContext(), FindingCarDetailsActivity.class);
                                intent.putExtra("plate_no", list.get(0).getPlate_no());
                                intent.putExtra("car_id", list.get(0).getCar_id());
                                intent.putExtra("scan_result", scan_result);
                                startActivity(intent);
                            } else if (list != null && list.size() > 1) {//一个车牌对应多个车位
                                Intent intent = new Intent(getApplicationContext(), FindCarListActivity.class);
                                intent.putExtra("list", (Serializable) list);
                                intent.putExtra("scan_result", scan_result);
                                startActivity(intent);
                            } else {
                                showToast("您没有车辆信息");
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });

    }


    /**
     * Runs the toast on the UI thread, so the network callbacks can call it directly.
     */
    public void showToast(final String msg) {
        runOnUiThread(() -> {
            CommonUtilsOld.showToast(msg);
        });

    }

    /**
     * Keeps at most one progress dialog by dismissing any shown dialog first, then replaces its
     * content with a custom layout sized to three fifths of the screen width and one tenth of its
     * height. For example, 1080 by 1920 pixels gives 648 by 192.
     */
    public void showProgress(String message) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(layout);
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView load = layout.findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or this cast fails;
        // starting it makes the image animate.
        AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
        animationDrawable.start();
        TextView tixi = layout.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        // Back can cancel the dialog, but a touch outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing before the first showProgress or when the dialog is already closed.
     */
    public void hideProgress() {
        if (progressBar == null) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }


    /**
     * The toolbar back icon, bound through ButterKnife, closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        this.finish();
    }
}
