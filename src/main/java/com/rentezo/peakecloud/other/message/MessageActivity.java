/*
 * Shows the user's messages as a paged list with an optional date-range or type filter; pulling at
 * the bottom loads more rows and pulling at the top reloads. Every load goes through getMsgList,
 * which remembers its date range and type for the next footer load and posts page_size, row_index
 * and the filters to the message-list URL. A row_index of 0 replaces the shown rows, and any other
 * value appends to them. The date fields are filled only by a date picker and are checked with
 * calendarCompare before a search, while the popup filter maps each label to a type code kept in
 * searchType for refreshes. Tapping a row opens the fee screen or the message details, and the
 * toolbar's right text opens EditMessageActivity with the loaded rows.
 */
package com.rentezo.peakecloud.other.message;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListVieMine_MyDoor_Pop4;
import com.rentezo.peakecloud.adapter.MessageAdapter;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.MessageWarpBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.fee.FeeHomeActivity;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.utils.CollectionUtils;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    @BindView(R.id.tb_right)
    TextView rightText;


    private LinearLayout ll_nodatatips;//无数据提示
    private ImageView iv_showpop, iv_serach;//出现筛选框架
    private EditText starttime, endtime;
    private TextView type;
    private PopupWindow popupWindow;

    private List<MessageWarpBean.MessageData> mMsgData = new ArrayList<MessageWarpBean.MessageData>();
    private MessageAdapter mListViewAdapter;
    private ListView mMessageListView;
    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * Labels for the filter popup, rebuilt each time it opens; their order must match the
     * position-to-type mapping in filterSys.
     */
    private ArrayList<String> mMsgType;
    private DatePickerDialog datePickerDialog;//日期选择器
    /**
     * Offset of the first row to request: 0 for a fresh load, or the number of rows already shown
     * for a footer load.
     */
    int rowIndex = 0;
    /**
     * Number of rows asked for in each request.
     */
    int pageSize = 10;
    private ListView leftLV;
    private ListView rightLV;

    /**
     * Type code from the last filter choice, or null for all types; onRestart and header refresh
     * reuse it but do not reuse the date range.
     */
    private String searchType;
    /**
     * The date range and type of the last request, which a footer load asks again for the next rows.
     */
    private String listStart, listEnd, listType;
    private Calendar startCalendar = Calendar.getInstance();
    /**
     * Guards the date callback so only its first call per dialog sets a date. showDatePicker(int) resets
     * it.
     */
    int count = 0;//日期回调只处理第一次


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected int initLayout() {
        return R.layout.module_other_message_activity;
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.my_message);
        leftIcon.setOnClickListener((v) -> finish());
        rightText.setText(R.string.edit);
        rightText.setOnClickListener(this);
        ll_nodatatips = findViewById(R.id.empty_layout);
        iv_showpop = findViewById(R.id.iv_showpop);
        iv_serach = findViewById(R.id.iv_serach);
        starttime = findViewById(R.id.tv_start);
        endtime = findViewById(R.id.tv_end);
        type = findViewById(R.id.tv_type);
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        // No input type, so tapping a date field does not bring up the keyboard; the field's text
        // is set only by setdate.
        starttime.setInputType(InputType.TYPE_NULL);
        endtime.setInputType(InputType.TYPE_NULL);
        mMessageListView = findViewById(R.id.lv_MyCar);
        mListViewAdapter = new MessageAdapter(MessageActivity.this, mMsgData);
        mMessageListView.setAdapter(mListViewAdapter);
        mMessageListView.setOnItemClickListener(this);
        iv_showpop.setOnClickListener(this);
        iv_serach.setOnClickListener(this);
        starttime.setOnClickListener(this);
        endtime.setOnClickListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // First page, with no date range and no type.
        getMsgList(null, null, null);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from EditMessageActivity, reloads the first page
        // with the current type filter and no date range.
        rowIndex = 0;
        getMsgList(null, null, searchType);
    }

    /**
     * 获取消息列表
     *
     * @param startDate
     * @param endDate
     * @param type
     */
    private void getMsgList(String startDate, String endDate, String type) {
        // Stored before the request so that onFooterLoad can repeat the same query from a later
        // row.
        listStart = startDate;
        listEnd = endDate;
        listType = type;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", pageSize);
        params.put("row_index", rowIndex);
        // Absent filters go into the map as null; how they are sent depends on
        // OkhttpParamsUtils.getRequestData.
        params.put("type", type);
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        String url = BaseUrlManager.getInstance().getMsgListUrl();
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
                        // Ends the pull indicators on failure as well, so they do not stay active.
                        stopRefresh();
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        // 停止刷新
                        stopRefresh();

                        if (response.getResultCode()) {
                            Gson gson = new Gson();
                            List<MessageWarpBean.MessageData> mData = gson.fromJson(response.getResultData(), MessageWarpBean.class).getList();

                            // A rowIndex of 0 means a fresh query, so the old rows are cleared; a
                            // footer load keeps them and appends the new ones.
                            if (rowIndex == 0) {
                                mMsgData.clear();
                            }
                            if (!CollectionUtils.isEmpty(mData)) {
                                mMsgData.addAll(mData);
                            }
                            // The empty tip depends on the whole list after merging, so an empty
                            // later page does not show it while earlier rows remain.
                            ll_nodatatips.setVisibility(CollectionUtils.isEmpty(mMsgData) ? View.VISIBLE : View.GONE);
                            mListViewAdapter.notifyDataSetChanged();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                showDatePicker(0);
                break;
            case R.id.tv_end:
                showDatePicker(1);
                break;
            case R.id.iv_serach:
                // The fields hold yyyy-MM-dd text written by setdate, or nothing if no date was
                // picked.
                String startDate = starttime.getText().toString();
                String endDate = endtime.getText().toString();
                // Computed before the empty checks. An empty field only makes the parse fail and
                // return false, and the empty-field toasts below take precedence.
                boolean datesInOrder = calendarCompare(startDate, endDate);
                if (startDate == null || "".equals(startDate)) {
                    showToast("请选择开始时间段!");
                } else if (endDate == null || "".equals(endDate)) {
                    showToast("请选择结束时间段!");
                } else if (!datesInOrder) {
                    showToast("开始时间不能大于结束时间！");
                } else {
                    // A new search starts again from the first row.
                    rowIndex = 0;
                    // Covers whole days, from midnight of the start day to the last second of the
                    // end day; no type filter is sent with a date search.
                    getMsgList(startDate + " 00:00:00", endDate + " 23:59:59", null);
                }
                break;
            case R.id.iv_showpop:
                // Popup labels, in the order that filterSys maps to type codes.
                mMsgType = new ArrayList<String>();
                mMsgType.add("全部");
                mMsgType.add("门禁");
                mMsgType.add("停车");
                mMsgType.add("消费");
                mMsgType.add("访客");
                mMsgType.add("考勤");
                mMsgType.add("缴费");
                mMsgType.add("其他");
                showpop();
                break;
            case R.id.tb_right:
                Intent intent = new Intent(this, EditMessageActivity.class);
                if (mListViewAdapter != null) {
                    // The shown rows go as the list extra; EditMessageActivity reads them and
                    // looks up their ids by index.
                    intent.putExtra("list", (Serializable) mMsgData);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*** 比较两日期的大小
     * @param startDay 开始日期
     * @param endDay   截止日期
     * @return **/
    public boolean calendarCompare(String startDay, String endDay) {
        boolean temp = false;
        // Times are appended so both strings fit this pattern; the start gets 00:00:00 and the end
        // 23:59:59, so the same day on both sides passes.
        String timeForm = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(timeForm);
        try {
            startDay += " 00:00:00";
            endDay += " 23:59:59";
            Date df = sdf.parse(startDay);
            Date dt = sdf.parse(endDay);
            long milli = dt.getTime() - df.getTime();
            // An end equal to or later than the start gives true; for example, the same day on
            // both sides differs by 86,399,000 ms.
            if (milli >= 0) {
                temp = true;
            }
            return temp;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 弹出日期选择框
     *
     * @param type 标记是选择的开始时间还是结束时间           type=0 start  type=1 end
     */
    private void showDatePicker(final int type) {
        // Resets the one-shot guard and opens the dialog on today's date.
        count = 0;
        startCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // This string and the picked date both use zero-based months, as
                    // Calendar.MONTH and the dialog do, so they are compared on the same basis. A
                    // date after today is rejected with a toast and the field keeps its old text.
                    String currentDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DATE);
                    String selectDate = year + "-" + monthOfYear + "-" + dayOfMonth;

                    if (!calendarCompare(selectDate, currentDate)) {
                        showToast("查询日期不能大于当前");
                        return;
                    }
                    // Only the first callback for each dialog writes the date; later ones are
                    // ignored until showDatePicker resets count.
                    if (count == 0) {
                        count++;
                        // Stores the picked day at midnight, where setdate reads it.
                        startCalendar.set(year, monthOfYear, dayOfMonth, 00, 00, 00);
                        setdate(type);
                    }
                }, startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    protected void setdate(int type) {
        int month = startCalendar.get(Calendar.MONTH) + 1;// 0-11 所以+1
        int day = startCalendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads to two digits, e.g. month index 2 and day 5 give "-03-05"; calendarCompare and
        // the search expect this yyyy-MM-dd form.
        String monthF = month >= 10 ? month + "" : "0" + month;
        String dayF = day >= 10 ? day + "" : "0" + day;
        // 显示日期
        if (type == 0) {
            // type 0 fills the start field, and any other value fills the end field.
            datePickerDialog.setTitle("请选择开始时间");
            starttime.setText(startCalendar.get(Calendar.YEAR) + "-" + monthF
                    + "-" + dayF);
        } else {
            datePickerDialog.setTitle("请选择结束时间");
            endtime.setText(startCalendar.get(Calendar.YEAR) + "-" + monthF
                    + "-" + dayF);
        }
    }

    //用于显示筛选框
    protected void showpop() {
        // A new popup and content view are made on each call, and leftLV and rightLV then point at
        // this popup's lists.
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout,
                null);
        leftLV = view.findViewById(R.id.pop_listview_left);
        rightLV = view.findViewById(R.id.pop_listview_right);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        // 设置窗口的大小
        popupWindow.setHeight(ScreenUtils.getScreenH(MessageActivity.this) * 3 / 5);
        popupWindow.setWidth(ScreenUtils.getScreenW(MessageActivity.this));

        // 窗口关闭时重置列表选中位置
        popupWindow.setOnDismissListener(() -> {
            leftLV.setSelection(0);
            rightLV.setSelection(0);
        });

        // 如果窗口正在显示，则关闭
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // 显示窗口
            popupWindow.showAsDropDown(findViewById(R.id.ll_select));
            popupWindow.setAnimationStyle(-1);
        }
        // Fills the lists after the popup is shown; the caller must set mMsgType first.
        filterSys();
    }

    private void filterSys() {
        // Only the left list is used for this filter.
        rightLV.setVisibility(View.GONE);
        final Adapter_ListVieMine_MyDoor_Pop4 firstAdapter = new Adapter_ListVieMine_MyDoor_Pop4(this, mMsgType);
        leftLV.setAdapter(firstAdapter);
        // Each choice resets paging, drops any date range, stores its type code in searchType and
        // closes the popup.
        leftLV.setOnItemClickListener((parent, view, position, id) -> {
            rowIndex = 0;
            switch (position) {
                // Positions map to type codes: 0 to null (all types), 1 to 5 to "0" to "4", 6 to
                // "6" and 7 to "-1". For example, tapping position 6 requests type "6".
                case 0:
                    searchType = null;
                    getMsgList(null, null, null);
                    type.setText(getApplicationContext().getResources().getString(R.string.all));
                    break;
                case 1:
                    searchType = "0";
                    getMsgList(null, null, "0");
                    type.setText(getApplicationContext().getResources().getString(R.string.door));
                    break;
                case 2:
                    searchType = "1";
                    type.setText("停车");
                    getMsgList(null, null, "1");
                    break;
                case 3:
                    searchType = "2";
                    getMsgList(null, null, "2");
                    type.setText("消费");

                    break;
                case 4:
                    searchType = "3";
                    getMsgList(null, null, "3");
                    type.setText("访客");
                    break;
                case 5:
                    searchType = "4";
                    type.setText("考勤");
                    getMsgList(null,null,"4");
                    break;
                case 6:
                    searchType = "6";
                    type.setText("缴费");
                    getMsgList(null, null, "6");
                    break;

                case 7:
                    searchType = "-1";
                    getMsgList(null, null, "-1");
                    type.setText("其他");
                    break;
                default:
                    break;
            }
            // Dismissing also runs the listener set in showpop, which resets both lists'
            // selection.
            popupWindow.dismiss();
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mMsgData directly, in the same row order the adapter shows.
        int messageType = mMsgData.get(position).getMessageType();
        int readStatus = mMsgData.get(position).getReadStatus();
        // 类型13且未读时进入缴费页
        if (messageType == 13 && readStatus == 0) {
            // An unread type-13 message opens the fee screen, and this screen finishes instead of
            // staying underneath.
            Intent intent = new Intent(this, FeeHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("content", mMsgData.get(position).getContent());
            bundle.putString("record_id", mMsgData.get(position).getPkGlobalId());
            bundle.putInt("type", 3);
            // The fee screen gets 3 as both type and position.
            bundle.putInt("position", 3);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            // Any other message opens the details screen with its read status, content, id and own
            // type. This list stays open, so onRestart reloads it on return.
            Intent intent = new Intent(this, Activity_Mine_MessDetails.class);
            Bundle bundle = new Bundle();
            Log.d("Activity_Mine_MyMess", "mylist.get(position).getMessageType():" + mMsgData.get(position).getMessageType());
            Log.d("Activity_Mine_MyMess", mMsgData.get(position).getContent());
            bundle.putInt("read_status", readStatus);
            bundle.putString("content", mMsgData.get(position).getContent());
            bundle.putString("record_id", mMsgData.get(position).getPkGlobalId());
            bundle.putInt("type", mMsgData.get(position).getMessageType());
            bundle.putInt("position", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
        // The next request starts after the rows already shown, with the same date range and type.
        rowIndex = mMsgData.size();
        getMsgList(listStart, listEnd, listType);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
        // Pulling down reloads the first page with the current type and no date range.
        rowIndex = 0;
        getMsgList(null, null, searchType);

    }

    public void stopRefresh() {
        // Ends both indicators, because the same request path serves both header refresh and
        // footer load.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

}
