/*
 * Shows the details of one notification message, which comes either from a push payload or from
 * the personal message list, and may report it as read to the server. The launching intent carries
 * position (0 for push, 1 for list), type and, optionally, read_status. initView parses the JSON
 * content into fields, choosing the parser by position and type. It then reuses one generic grid
 * of label/value rows, relabelling, filling and hiding rows for each message kind. onResume sends
 * the read request with the record_id that initView extracted, so that parse must already have
 * run.
 */
package com.rentezo.peakecloud.other.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.CarlistBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Mine_MessDetails extends BaseActivity {

    /**
     * Toolbar title view; initView sets it once from a string resource before the per-type title
     * calls.
     */
    @BindView(R.id.center_title_tv)
    TextView tbTitle;
    /**
     * Back arrow; initView makes its click finish the activity.
     */
    @BindView(R.id.left_title_iv)
    ImageView leftIcon;

    private List<CarlistBean.CarData> mylist;
    /**
     * Entry source read from the extras: 0 means a push payload in the push extra key, 1 means a
     * list entry with content and record_id. Any other value parses and fills nothing.
     */
    private int position;
    private String myphone;
    /**
     * Free-text view that only the type 22 branches fill, using the plain message string.
     */
    private TextView mTvMessage;

    /**
     * Starts this screen for a push message. position 0 selects the push branch of initView, which
     * reads the payload from the "cn.jpush.android.EXTRA" extra. No "read_status" is put, so it
     * reads as 0 and onResume sends the read request.
     */
    public static void pushToMsgDetialPage(Context mContext, String mContent, int type) {
        Intent intent = new Intent(mContext, Activity_Mine_MessDetails.class);
        Bundle extra = new Bundle();
        extra.putInt("type", type);
        // position 0 is the only value that makes initView read the push extra key. type then
        // selects the payload parser, such as 4 for the system-message format with msgid and a
        // nested content string.
        extra.putInt("position", 0);
        extra.putString("cn.jpush.android.EXTRA", mContent);
        intent.putExtras(extra);
        // NEW_TASK lets a context that is not an activity start this screen, for example a
        // receiver handling a push.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Parsed payload values. A field is filled only by the parse branches that read its key.
     * Otherwise it keeps its field default: null, 0 or 0.0.
     */
    private String date;
    private String machine_no;
    private String machine;
    private String sys_name;
    private String paid_tran_id;
    private String pay_status;
    private int pay_type;
    private double price;
    /**
     * Message kind. Its meaning depends on position: push 2 and list 20/21 use the same
     * door-access format, while push 4 and list 0 use different shapes for system messages.
     */
    private int type;
    private String building;
    private String visitor;
    private String phone;
    private String idcard_no;
    /**
     * Raw JSON text from the extras. Push payloads wrap the data under extras.message; list
     * payloads put message at the top level.
     */
    private String content;
    /**
     * Server id sent by setreadMsg. List entries receive it directly in the extras, push payloads
     * carry it inside the JSON, and the push system type takes it from msgid.
     */
    private String record_id;
    private String inviter;
    private String reason;
    private String start_date;
    private String end_date;
    private String other_msg;
    private String card_id;
    private String group_name;
    private String person_name;
    private String charge_name;
    private String entry_no;
    /**
     * In the push attendance layout, 0 shows NFC and any other value shows Bluetooth.
     */
    private int entry_type;
    private String visitor2;
    /**
     * Read state from the extras; a missing key reads as 0, which makes onResume send the read
     * request.
     */
    private int mReadStatus;

    /**
     * Row containers that individual message kinds hide, so that only the rows they fill remain
     * visible.
     */
    private RelativeLayout rl_8, rl_9, rl_no10, menjin_type;
    private LinearLayout ll_top10, ll_no11, ll_belowfive;
    private TextView tv_systemmess, tv_systime;
    /**
     * systemcontent holds the text of a system message; message holds the plain string of a
     * low-balance (type 22) payload.
     */
    private String systemcontent, message;
    /**
     * Timestamp read with getLong and formatted by DateUtils.times for system messages. It stays 0
     * if parsing fails before this key is read.
     */
    private long sendTime;

    /**
     * A generic grid of ten labels and their values. Each display case rewrites labels and assigns
     * values, so any label a case does not rewrite keeps the text the layout gives it.
     */
    private TextView title1, title2, title3, title4, title5, title6, title7, title8,
            title9, title10, title10_value, title1_value, title2_value, title3_value,
            title4_value, title5_value, title6_value, title7_value, title8_value, title9_value;
    /**
     * Entry/exit flag: 0 shows the exit text and any other value shows the entry text.
     */
    private int is_in;
    /**
     * Door-open result code. It defaults to 0x10 when the key is absent, and the display compares
     * it with fixed codes.
     */
    private int isopen;

    @Override
    protected int initLayout() {
        // Every id looked up in initView must exist in this layout, or the later setText and
        // setVisibility calls fail.
        return R.layout.module_mine_message_detaisl_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar pads the toolbar below the status bar, and keyboardEnable adjusts the window
        // for the soft keyboard. The toolbar field must already be bound when this runs.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Declared after its first use in initImmersionBar; field order does not matter to Java.
     */
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    @Override
    protected void initView() {

        //接收从上个页面传进来的消息
        Bundle bundle = this.getIntent().getExtras();
        // Missing int keys read as 0. An intent without position therefore takes the push branch,
        // and one without read_status counts as unread.
        position = bundle.getInt("position");
        type = bundle.getInt("type");
        mReadStatus = bundle.getInt("read_status");
        switch (position) {
            case 0:    //从首页的推送消息进来的
                content = bundle.getString("cn.jpush.android.EXTRA");//消息内容
                break;

            case 1:
                //个人消息列表进来的
                content = bundle.getString("content");
                // Only the list path supplies record_id in the extras; the push path pulls it from
                // the parsed JSON.
                record_id = bundle.getString("record_id");
                break;
        }
        tbTitle.setText(R.string.module_parking_car_search_plate_title);
        // Closes this screen without returning a result.
        leftIcon.setOnClickListener(view -> finish());
        // These views are looked up directly rather than through @BindView, and every display
        // branch below writes to some of them.
        mTvMessage = findViewById(R.id.tv_message);
        title1 = findViewById(R.id.tv_visiters);
        title2 = findViewById(R.id.tv_phone);
        title3 = findViewById(R.id.type);
        title4 = findViewById(R.id.tv_idcardno);
        menjin_type = findViewById(R.id.menjin_type);
        title5 = findViewById(R.id.tv_start);
        title6 = findViewById(R.id.tv_end);
        title7 = findViewById(R.id.tv_issume);
        title8 = findViewById(R.id.tv_start1);
        title9 = findViewById(R.id.tv_start2);
        title10 = findViewById(R.id.tv_start3);
        tv_systime = findViewById(R.id.tv_systime);
        ll_top10 = findViewById(R.id.ll_top10);
        rl_8 = findViewById(R.id.rl_eight);
        rl_9 = findViewById(R.id.rl_nine);
        rl_no10 = findViewById(R.id.rl_no10);
        ll_no11 = findViewById(R.id.ll_no11);
        tv_systemmess = findViewById(R.id.tv_systemmess);
        ll_belowfive = findViewById(R.id.ll_belowfive);
        title1_value = findViewById(R.id.et_visiters);
        title2_value = findViewById(R.id.et_phone);
        title3_value = findViewById(R.id.et_idcardno);
        title4_value = findViewById(R.id.et_starttime);
        title5_value = findViewById(R.id.et_endtime);
        title6_value = findViewById(R.id.tv_issumes1);
        title7_value = findViewById(R.id.tv_issumes);
        title8_value = findViewById(R.id.et_starttime1);
        title9_value = findViewById(R.id.et_starttime2);
        title10_value = findViewById(R.id.et_starttime3);
        // Each parse is wrapped in try/catch. On a JSONException, fields assigned before the
        // failing key keep their values, later ones stay at their defaults, and the screen still
        // renders whatever it has.
        switch (position) {
            case 0:    //从首页的推送消息进来的
                switch (type) {
                    case 0:    //考勤消息
                        try {
                            // The push payload is read in two stages: extras is read as text and
                            // parsed again, and message is the object inside it.
                            JSONObject jsonObject = new JSONObject(content);
                            String extras = jsonObject.getString("extras");
                            JSONObject jsonObject1 = new JSONObject(extras);
                            final JSONObject message = jsonObject1.getJSONObject("message");
                            building = message.getString("building");
                            date = message.getString("date");
                            machine_no = message.getString("machine_no");
                            record_id = message.getString("record_id");
                            // The value is discarded, but getString still throws if sys_id is
                            // missing, and sys_name is then never assigned.
                            message.getString("sys_id");
                            sys_name = message.getString("sys_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:   //支付成功
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String extras = jsonObject.getString("extras");
                            JSONObject jsonObject1 = new JSONObject(extras);
                            final JSONObject message = jsonObject1.getJSONObject("message");
                            date = message.getString("date");
                            machine = message.getString("machine");
                            pay_status = message.getString("pay_status");
                            pay_type = message.getInt("pay_type");
                            // optDouble without a fallback returns NaN for a missing or
                            // non-numeric price, which later shows as "NaN".
                            price = message.optDouble("price");
                            record_id = message.getString("record_id");
                            message.getString("sys_id");
                            machine_no = message.getString("machine_no");
                            sys_name = message.getString("sys_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:    //门禁消息
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String extras = jsonObject.getString("extras");
                            JSONObject jsonObject1 = new JSONObject(extras);
                            final JSONObject message = jsonObject1.getJSONObject("message");
                            // optString and optInt never throw and fill in placeholder text or 0
                            // for absent keys. Only parsing content or extras, or a missing
                            // message object, can fail here.
                            date = message.optString("date", "暂无数据");
                            building = message.optString("building", "暂无数据");
                            charge_name = message.optString("charge_name", "暂无数据");
                            building = message.optString("building", "暂无数据");
                            //门禁编号
                            entry_type = message.optInt("entry_type", 0);
                            entry_no = message.optString("entry_no", "暂无数据");
                            is_in = message.optInt("is_in", 0);
                            sys_name = message.optString("sys_name", "暂无数据");
                            charge_name = message.optString("charge_name", "暂无数据");
                            other_msg = message.optString("other_msg", "暂无数据");
                            card_id = message.optString("card_id", "暂无数据");
                            person_name = message.optString("person_name", "暂无数据");
                            group_name = message.optString("group_name", "暂无数据");
                            // An absent isopen becomes 0x10, which the display treats as a
                            // successful open.
                            isopen = message.optInt("isopen", 0x10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:    //套餐卡推送
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String extras = jsonObject.getString("extras");
                            JSONObject jsonObject1 = new JSONObject(extras);
                            final JSONObject message = jsonObject1.getJSONObject("message");
                            // Only card_id and record_id reach fields; the rest are locals. Each
                            // getString and getInt still throws on a missing key, so a missing
                            // money, for example, leaves record_id null and the read request then
                            // sends no id.
                            String base_perid = message.getString("base_perid");
                            card_id = message.getString("card_id");
                            int money = message.getInt("money");
                            String pay_date = message.getString("pay_date");
                            int pay_status = message.getInt("pay_status");
                            int pay_type = message.getInt("pay_type");
                            record_id = message.getString("record_id");
                            String jsid = message.getString("sys_id");
                            String machine_no = message.getString("machine_no");
                            String sys_name = message.getString("sys_name");
                            String virtual_id = message.getString("virtual_id");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:    //系统消息推送
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String extras = jsonObject.getString("extras");
                            JSONObject jsonObject1 = new JSONObject(extras);
                            // msgid sits beside message at the extras level, not inside it.
                            record_id = jsonObject1.getString("msgid");

                            final JSONObject message = jsonObject1.getJSONObject("message");
                            String companyId = message.getString("companyId");
                            // This local shadows the content field and holds a JSON string that is
                            // parsed a third time to get the text and sendTime.
                            String content = message.getString("content");

                            JSONObject jsonObject2 = new JSONObject(content);
                            systemcontent = jsonObject2.getString("content");
                            sendTime = jsonObject2.getLong("sendTime");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 22://低余额消息
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // This payload is flat: message is a top-level string, with no extras
                            // wrapper.
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }

                break;

            case 1:
                //个人消息列表进来的
                switch (type) {
                    case 0://系统消息
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // For list system messages, content is itself the inner object holding
                            // the text and sendTime.
                            systemcontent = jsonObject.getString("content");
                            sendTime = jsonObject.getLong("sendTime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 12://考勤机返回的数据
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // List payloads hold message at the top level, unlike push payloads.
                            final JSONObject message = jsonObject.getJSONObject("message");
                            date = message.optString("date", "没有数据");
                            building = message.optString("building", "没有数据");//所属楼宇
                            sys_name = message.optString("sys_name", "没有数据");//一卡通名称
                            machine_no = message.optString("machine_no", "没有数据");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 14://消费记录数据
                        try {
                            final JSONObject jsonObject = new JSONObject(content);
                            final JSONObject message = jsonObject.getJSONObject("message");
                            // The fallbacks are empty strings and a price of 0, so a missing key
                            // shows blank text or "0.0" rather than a placeholder.
                            date = message.optString("date", "");
                            machine = message.optString("machine", "");//消费机器
                            sys_name = message.optString("sys_name", "");
                            paid_tran_id = message.optString("paid_tran_id", "");//支付流水号
                            pay_status = message.optString("pay_status", "");//支付状态
                            pay_type = message.optInt("pay_type", 0);//支付方式 0:微信 1:支付宝 2 银联
                            price = message.optDouble("price", 0);                       //支付金额
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Types 20 and 21 share the same door-access parse as push type 2.
                    case 20:
                    case 21:
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            final JSONObject message = jsonObject.getJSONObject("message");
                            date = message.optString("date", "暂无数据");
                            building = message.optString("building", "暂无数据");
                            charge_name = message.optString("charge_name", "暂无数据");
                            building = message.optString("building", "暂无数据");
                            //门禁编号
                            entry_type = message.optInt("entry_type", 0);
                            entry_no = message.optString("entry_no", "暂无数据");
                            is_in = message.optInt("is_in", 0);
                            sys_name = message.optString("sys_name", "暂无数据");
                            charge_name = message.optString("charge_name", "暂无数据");
                            other_msg = message.optString("other_msg", "暂无数据");
                            card_id = message.optString("card_id", "暂无数据");
                            person_name = message.optString("person_name", "暂无数据");
                            group_name = message.optString("group_name", "暂无数据");
                            isopen = message.optInt("isopen", 0x10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4://访客预约返回的数据
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            final JSONObject message = jsonObject.getJSONObject("message");
                            idcard_no = message.optString("idcard_no", "");
                            inviter = message.optString("inviter", "");
                            message.optString("inviter_phone", "");
                            phone = message.optString("phone", "");
                            start_date = message.optString("start_date", "");
                            end_date = message.optString("end_date", "");
                            reason = message.optString("reason", "");
                            // getString throws if visitor is missing, which also leaves sys_name
                            // unset; the keys above use optString and cannot fail.
                            visitor2 = message.getString("visitor");
                            sys_name = message.getString("sys_name");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 22:


                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Same flat format as the push low-balance branch, so the message
                            // string is read directly.
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;


                }


                break;
        }
        // The display stage reads only the fields the parse stage filled. Unparsed fields show
        // null text or default numbers.
        if (position == 0) { //首页推送进来的
            if (type == 2) {
                // The door-access type hides this row, and the other push types show it.
                menjin_type.setVisibility(View.GONE);
            } else {
                menjin_type.setVisibility(View.VISIBLE);
            }
            // Default title, replaced by each case below. It stays for any unlisted type. machine is
            // set only by push type 1, and when unset it concatenates as "null".
            initTopBar(machine + "消息详情");
            switch (type) {
                case 0://考勤消息
                    // Each case sets its own title, replacing the default set above.
                    initTopBar("考勤消息详情");
                    title1.setText("一卡通系统:");
                    title2.setText("门禁机编号:");
                    title3.setText("所属楼宇:");
                    title4.setText("门禁类型:");
                    title5.setText("刷卡时间:");
                    title6.setText("负责人:");
                    title7.setText("刷卡人:");
                    title8.setText("出入类型:");
                    title9.setText("消费机器:");
                    title10.setVisibility(View.GONE);
                    title1_value.setText(sys_name);
                    title2_value.setText(machine_no);
                    title3_value.setText(building);

                    // This branch never parses entry_type or is_in, so their values here come from
                    // the field defaults.
                    if (entry_type == 0) {
                        title4_value.setText("NFC");
                    } else {
                        title4_value.setText("蓝牙");
                    }
                    title5_value.setText(date);
                    title6_value.setText(charge_name);
                    if (is_in == 0) {
                        title8_value.setText("出门禁");
                    } else {
                        title8_value.setText("入门禁");
                    }
                    break;
                case 1://支付成功推送返回的数据
                    initTopBar("支付成功消息详情");
                    // Fills the layout's purchase rows, as the list's purchase record does.
                    title1_value.setText(sys_name);
                    title2_value.setText(machine_no);
                    // Concatenation formats the double, so 12.5 shows "12.5" and a NaN price shows
                    // "NaN".
                    title3_value.setText("" + price);
                    title4_value.setText(date);
                    // Purchase messages have no content for this row, so it is hidden.
                    rl_no10.setVisibility(View.GONE);
                    // Only 0 and 1 have their own text; any other pay_type, such as 5, shows
                    // UnionPay.
                    if (pay_type == 0) {
                        title6_value.setText("微信支付");
                    } else if (pay_type == 1) {
                        title6_value.setText("支付宝支付");
                    } else {
                        title6_value.setText("银联支付");
                    }
                    // machine is set only by push type 1 and list type 14, so it is null for other
                    // kinds.
                    title9_value.setText(machine);
                    break;
                case 2://门禁信息
                    initTopBar("门禁消息详情");
                    title1.setText("一卡通系统:");
                    title2.setText("门禁机编号:");
                    title3.setText("所属楼宇:");
                    // Door-access messages drop the fourth row, both its label and its value.
                    title4.setVisibility(View.GONE);
                    title5.setText("刷卡时间:");
                    title6.setText("负责人:");
                    title7.setText("刷卡人:");
                    title8.setText("出入类型:");
                    title9.setText("群组名称:");
                    title10.setText("开门结果:");
                    title1_value.setText(sys_name);
                    title2_value.setText(entry_no);
                    title3_value.setText(building);
                    title4_value.setVisibility(View.GONE);
                    title5_value.setText(date);
                    title6_value.setText(charge_name);
                    title7_value.setText(person_name);
                    if (is_in == 0) {
                        title8_value.setText("出门禁");
                    } else {
                        title8_value.setText("入门禁");
                    }
                    title9_value.setText(group_name);

                    // The push path counts only 0x10 as success, while the list path also accepts
                    // 0x60 and 0x700. For example, 0x60 shows failure here but success in the list
                    // path.
                    if (isopen == 0x10) {
                        title10_value.setText("成功");
                    } else {
                        title10_value.setText("失败");
                    }

                    break;
                case 3://套餐卡续费支付成功消息详情
                    initTopBar("套餐卡续费支付成功消息详情");
                    // Only the title changes; this card message type fills no rows, so the
                    // layout's defaults stay visible.
                    break;
                case 4://系统推送消息详情
                    initTopBar("系统消息详情");
                    // Swaps the grid for the system-message block: ll_top10 is hidden and ll_no11
                    // is shown.
                    ll_top10.setVisibility(View.GONE);
                    ll_no11.setVisibility(View.VISIBLE);
                    tv_systemmess.setText(systemcontent);
                    // sendTime is 0 if parsing failed, and that 0 is formatted all the same.
                    tv_systime.setText(DateUtils.times(sendTime));
                    break;
                case 22://低余额消息
                    initTopBar("低余额消息详情");
                    // Hides the grid so that only the low-balance text in mTvMessage remains.
                    ll_top10.setVisibility(View.GONE);
                    mTvMessage.setText(message);
                    break;
            }
        } else if (position == 1) {//个人消息列表进来的
            // Mirrors the push branch: the door-access types 20 and 21 hide this row, and every
            // other list type shows it.
            if (type != 20 && type != 21) {
                menjin_type.setVisibility(View.VISIBLE);
            } else {
                menjin_type.setVisibility(View.GONE);
            }
            switch (type) {
                case 0://系统消息
                    initTopBar("系统消息详情");
                    ll_top10.setVisibility(View.GONE);
                    ll_no11.setVisibility(View.VISIBLE);
                    tv_systemmess.setText(systemcontent);
                    tv_systime.setText(DateUtils.times(sendTime));
                    break;
                case 12://考勤信息
                    initTopBar("考勤消息详情");
                    title1.setText("一卡通系统:");
                    title2.setText("考勤机编号:");
                    title3.setText("所属楼宇:");
                    // Attendance reuses the first five rows, relabelled, and hides everything
                    // below them.
                    title4.setText("打卡时间:");
                    title5.setText("状态:");
                    title1_value.setText(sys_name);
                    title2_value.setText(machine_no);
                    title3_value.setText(building);
                    title4_value.setText(date);
                    ll_belowfive.setVisibility(View.GONE);
                    break;
                case 20:
                case 21:
                    initTopBar("门禁记录详情");
                    title1.setText("一卡通系统:");
                    title2.setText("门禁机编号:");
                    title3.setText("所属楼宇:");
                    title4.setVisibility(View.GONE);
                    title5.setText("刷卡时间:");
                    title6.setText("负责人:");
                    title7.setText("刷卡人:");
                    title8.setText("出入类型:");
                    title9.setText("群组名称:");
                    title10.setText("开门结果:");
                    title1_value.setText(sys_name);
                    title2_value.setText(entry_no);
                    title3_value.setText(building);
                    title4_value.setVisibility(View.GONE);
                    title5_value.setText(date);
                    title6_value.setText(charge_name);
                    title7_value.setText(person_name);
                    if (is_in == 0) {
                        title8_value.setText("出门禁");
                    } else {
                        title8_value.setText("入门禁");
                    }
                    title9_value.setText(group_name);

                    // A door counts as open when isopen is 0x10, 0x60 or 0x700; any other code
                    // shows failure.
                    if (isopen == 0x10 || isopen == 0x60 || isopen == 0x700) {
                        title10_value.setText("成功");
                    } else {
                        title10_value.setText("失败");
                    }
                    break;
                case 4:
                    // The visitor booking reuses seven rows for the booking data and hides the
                    // rest. The parsed reason is not placed in any view.
                    initTopBar("访客预约详情");
                    title1.setText("邀请人:");
                    title2.setText("访客名称:");
                    title3.setText("手机号码:");
                    title4.setText("身份证号码:");
                    title5.setText("来访时间:");
                    title6.setText("结束时间:");
                    title7.setText("来访事由:");
                    title1_value.setText(inviter);
                    // visitor2 comes from the getString read, so it is null if that read threw.
                    title2_value.setText(visitor2);

                    title3_value.setText(phone);
                    title4_value.setText(idcard_no);

                    title5_value.setText(start_date);
                    title6_value.setText(end_date);

                    // Rows 8, 9 and 10 have no content for a booking, so they are hidden.
                    rl_8.setVisibility(View.GONE);
                    rl_9.setVisibility(View.GONE);
                    rl_no10.setVisibility(View.GONE);
                    break;
                case 22:
                    initTopBar("低余额消息详情");
                    ll_top10.setVisibility(View.GONE);
                    mTvMessage.setText(message);
                    break;
                // Covers type 14 and any list type not named above, such as 5. For those other
                // types nothing was parsed, so the rows show defaults like "0.0".
                default://消费记录
                    initTopBar("消费记录详情");
                    title1_value.setText(sys_name);
                    // Cleared because list purchase records carry no machine number.
                    title2_value.setText("");
                    title3_value.setText("" + price);
                    title4_value.setText(date);
                    rl_no10.setVisibility(View.GONE);
                    if (pay_type == 0) {
                        title6_value.setText("微信支付");
                    } else if (pay_type == 1) {
                        title6_value.setText("支付宝支付");
                    } else {
                        title6_value.setText("银联支付");
                    }
                    // machine comes from the type 14 parse and is null for any other type that
                    // reaches this default.
                    title9_value.setText(machine);
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mReadStatus is set only in initView, so an unread message sends the request again on
        // every resume.
        if (mReadStatus == 0) {
            setreadMsg();
        }
    }

    private void setreadMsg() {
        // The read request carries only record_id; a null id is still put, because HashMap accepts
        // null values.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("record_id", record_id);
        // The endpoint comes from BaseUrlManager's read-message URL getter.
        String url = BaseUrlManager.getInstance().getReadMsgUrl();
        // The map is encoded by OkhttpParamsUtils into a single params form field and sent as a
        // POST.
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

                    // The response is ignored, so the screen does not change whether or not the
                    // server marks the message read.
                    @Override
                    public void onResponse(ResponseBean response) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);

                    }
                });
    }
}
