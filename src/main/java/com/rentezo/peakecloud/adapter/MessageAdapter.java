/*
 * Renders a list of message records as rows and narrows that list by message type. getView reads
 * one record and parses its JSON content for a visitor name, start date and date, which it keeps
 * in shared fields. It then fills a cached row holder with labels chosen by the record's type,
 * plus a read or unread tag. TypeFilter keeps the records whose numeric type, written as text,
 * contains the constraint. publishResults then swaps the adapter's list for that result, so
 * getCount and getView see only the matches from then on, and a later filter starts from that
 * narrowed list rather than the one given to the constructor.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.MessageWarpBean;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.EnumMessageType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：消息通知列表适配器
 */

public class MessageAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to look up strings and colors, so it must stay valid for as
     * long as the list is shown.
     */
    private Context context;
    /**
     * The constructor stores the caller's list itself, not a copy. TypeFilter later replaces this
     * reference with its result, and every row method reads the current list by position.
     */
    private List<MessageWarpBean.MessageData> list;
    /**
     * Created on the first getFilter call and then reused.
     */
    private TypeFilter mTypeFilter;
    /**
     * start_date, date and visiter are refilled per row from the content JSON. They are fields
     * rather than locals, so a row whose content fails to parse keeps whatever the last parsed row
     * left in them.
     */
    private String start_date;
    private String date;
    /**
     * Rebuilt on each filtering pass, where it then becomes list. It stays empty until the first
     * filter runs.
     */
    private List<MessageWarpBean.MessageData> mFilteredArrayList;
    private String visiter;

    public MessageAdapter(Context context, List<MessageWarpBean.MessageData> list) {
        this.context = context;
        this.list = list;
        mFilteredArrayList = new ArrayList<>();
    }


    @Override
    public int getCount() {

        // A null list counts as empty, so an adapter built with null reports zero rows here
        // instead of failing.
        if (list != null && list.size() != 0)
            return list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call returns the same TypeFilter instance.
     */
    public Filter getFilter() {
        if (mTypeFilter == null) {
            mTypeFilter = new TypeFilter();
        }
        return mTypeFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView viewHolder = null;
        // A recycled convertView already carries its HolderView as its tag, so the findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_mymess, null);
            viewHolder.tv_DoorName = convertView.findViewById(R.id.tv_DoorName);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_value1 = convertView.findViewById(R.id.tv_value1);
            viewHolder.entry_no = convertView.findViewById(R.id.entry_no);
            viewHolder.tv_location = convertView.findViewById(R.id.tv_location);
            viewHolder.tv_kind = convertView.findViewById(R.id.tv_kind);
            viewHolder.tv_stardate = convertView.findViewById(R.id.tv_stardate);
            viewHolder.ll3 = convertView.findViewById(R.id.ll3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HolderView) convertView.getTag();
        }
        long createTime = list.get(position).getCreateTime();
        String title = list.get(position).getTitle();
        int readStatus = list.get(position).getReadStatus();
        int messageType = list.get(position).getMessageType();
        DebugLog.d("消息列表中类型：" + messageType);
        // The content is turned into text and parsed as an object holding a nested "message"
        // object. A missing key inside it yields an empty string through optString, while a
        // missing "message" or malformed JSON lands in the catch.
        String jsoncontent = list.get(position).getContent().toString();
        try {
            JSONObject jsonobject = new JSONObject(jsoncontent);
            JSONObject message = jsonobject.getJSONObject("message");
            visiter = message.optString("visiter", "");
            start_date = message.optString("start_date", "");
            date = message.optString("date", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cases that only set the type label leave the title, name and date texts as the layout or
        // a recycled row left them. The date views are shown again, as the attendance case hides
        // them.
        viewHolder.tv_time.setVisibility(View.VISIBLE);
        viewHolder.tv_stardate.setVisibility(View.VISIBLE);
        // Each case puts the type's description in entry_no. Content-style types put the title in
        // tv_DoorName and the formatted createTime in tv_stardate, while visitor types put the
        // parsed visitor name in tv_DoorName.
        switch (EnumMessageType.fromValue(messageType)) {
            case sys_msg:
                viewHolder.entry_no.setText(EnumMessageType.sys_msg.getDesc());
                viewHolder.tv_title.setText(context.getResources().getString(R.string.content_colon));
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                break;
            case visit_out:
                viewHolder.entry_no.setText(EnumMessageType.visit_out.getDesc());
                break;
            case visit_in:
                viewHolder.entry_no.setText(EnumMessageType.visit_in.getDesc());
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_title.setText("来访人:");
                viewHolder.tv_DoorName.setText(visiter);
                // visit_in dates the row by the record's createTime. visit_new and visit_alarm
                // instead show the start_date string from the JSON.
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                break;
            case visit_new:
                viewHolder.entry_no.setText(EnumMessageType.visit_new.getDesc());
                viewHolder.tv_title.setText("来访人:");
                viewHolder.tv_time.setText("时间:");
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_DoorName.setText(visiter);
                // The JSON start_date is shown exactly as parsed, without DateUtils formatting.
                viewHolder.tv_stardate.setText(start_date);
                break;
            case visit_alarm:
                viewHolder.entry_no.setText(EnumMessageType.visit_alarm.getDesc());
                viewHolder.tv_title.setText("来访人:");
                viewHolder.tv_time.setText("时间:");
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_DoorName.setText(visiter);
                viewHolder.tv_stardate.setText(start_date);
                break;
            case visit_other:
                viewHolder.entry_no.setText(EnumMessageType.visit_other.getDesc());
                break;
            case parking_in:
                viewHolder.entry_no.setText(EnumMessageType.parking_in.getDesc());
                break;
            case parking_out:
                viewHolder.entry_no.setText(EnumMessageType.parking_out.getDesc());
                break;
            case parking_fee_wait:
                viewHolder.entry_no.setText(EnumMessageType.parking_fee_wait.getDesc());
                break;
            case parking_fee_y:
                viewHolder.entry_no.setText(EnumMessageType.parking_fee_y.getDesc());
                break;
            case parking_fee_n:
                viewHolder.entry_no.setText(EnumMessageType.parking_fee_n.getDesc());
                break;
            case parking_other:
                viewHolder.entry_no.setText(EnumMessageType.parking_other.getDesc());
                break;
            case consume_wait:
                viewHolder.entry_no.setText(EnumMessageType.consume_wait.getDesc());
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_title.setText("内容：");
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                viewHolder.tv_time.setText("时间:");
                break;
            case consume_y:
                viewHolder.entry_no.setText(EnumMessageType.consume_y.getDesc());
                break;
            case consume_n:
                viewHolder.entry_no.setText(EnumMessageType.consume_n.getDesc());

                break;
            case park_card_fee_wait:
                viewHolder.entry_no.setText(EnumMessageType.park_card_fee_wait.getDesc());
                break;
            case park_card_fee_y:
                viewHolder.entry_no.setText(EnumMessageType.park_card_fee_y.getDesc());
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_title.setText(context.getResources().getString(R.string.content_colon));
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                break;
            case park_card_fee_n:
                viewHolder.entry_no.setText(EnumMessageType.park_card_fee_n.getDesc());
                break;
            case messageofdoor:
                viewHolder.entry_no.setText(EnumMessageType.messageofdoor.getDesc());
                viewHolder.tv_title.setText(context.getResources().getString(R.string.content_colon));
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                break;
            case messageofdoor2:
                // messageofdoor2 shows the messageofdoor description, so rows of both types carry
                // the same label.
                viewHolder.entry_no.setText(EnumMessageType.messageofdoor.getDesc());
                viewHolder.tv_title.setText(context.getResources().getString(R.string.content_colon));
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                break;
            case lowmoney:
                viewHolder.entry_no.setText(EnumMessageType.lowmoney.getDesc());
                viewHolder.tv_title.setText(context.getResources().getString(R.string.content_colon));
                viewHolder.tv_stardate.setText(DateUtils.times2(createTime));
                viewHolder.tv_DoorName.setText(title);
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                break;
            case checking_msg:
                // The attendance label is a fixed string rather than an enum description. This
                // case hides both time views and shows the parsed date in the name slot under a
                // time caption.
                viewHolder.entry_no.setText("考勤消息");
                viewHolder.tv_value1.setVisibility(View.INVISIBLE);
                viewHolder.tv_time.setVisibility(View.INVISIBLE);
                viewHolder.tv_stardate.setVisibility(View.INVISIBLE);
                viewHolder.tv_DoorName.setText(date);
                viewHolder.tv_title.setText("时间:");
                break;
            case other_msg:
                viewHolder.entry_no.setText(EnumMessageType.other_msg.getDesc());
                break;
            default:
                break;
        }

        // Only 0 counts as unread. Any other value shows the read label and color.
        if (readStatus == 0) {
            viewHolder.tv_kind.setText(context.getResources().getString(R.string.not_read));
            viewHolder.tv_kind.setTextColor(context.getResources().getColor(R.color.light_orange));
        } else {
            viewHolder.tv_kind.setText(context.getResources().getString(R.string.has_read));
            viewHolder.tv_kind.setTextColor(context.getResources().getColor(R.color.bt_color));
        }

        return convertView;
    }

    /**
     * Caches the row's views and is stored as the row's tag, so recycled rows skip the lookups.
     */
    public class HolderView {
        private TextView tv_DoorName, tv_time, tv_title, tv_value1, entry_no, tv_location, tv_kind, tv_stardate;
        private LinearLayout ll3;

    }

    class TypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A new list is built on each pass. The previous result is now held in list, and that
            // is exactly the list being iterated below.
            mFilteredArrayList = new ArrayList<>();

            for (MessageWarpBean.MessageData msg : list) {
                // Matching is a substring test on the decimal type. For example, constraint "1"
                // keeps types 1, 10 and 21, while "21" keeps 21 and 121 but not 12.
                String messageType = "" + msg.getMessageType();
                if (messageType.contains(constraint)) {
                    mFilteredArrayList.add(msg);
                }
            }
            results.values = mFilteredArrayList;
            results.count = mFilteredArrayList.size();
            return results;
        }

        /**
         * Filter calls performFiltering on a worker thread and this method on the UI thread. Since
         * list is only swapped here, rows change only when the notify below runs.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list = (List<MessageWarpBean.MessageData>) results.values;
            // An empty result still replaces list, which leaves zero rows. The data set is then
            // invalidated instead of reported as changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
