/*
 * Shows a list of messages with a checkbox on each row and tracks which rows are selected.
 * Selection lives in a static map from row index to Boolean, which each new adapter replaces and
 * fills with false for every index. getView recycles rows through HolderView, labels each row by
 * message type, title and date, and restores its checkbox from the map. Checking a box updates the
 * map and the bean's chosen flag, then posts a handler message saying whether all rows are
 * selected. Clicks on two text views in a row go to MyClick.
 */
package com.rentezo.peakecloud.other.message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.gridpasswordview.GridPasswordView;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.MessageWarpBean;
import com.rentezo.peakecloud.parking.car.EditCarActivity;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.EnumMessageType;
import com.nornevel.fund.widget.GestureContentView;

import java.util.HashMap;
import java.util.List;

public class EditMessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageWarpBean.MessageData> list;

    /**
     * Static, so one map is shared by every instance of this adapter. Keys are list positions 0 to
     * size-1, and the constructor replaces the map with a new one.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Receives a message with what=11 and a Boolean obj each time a checkbox changes.
     */
    Handler mHandler;
    public EditMessageAdapter(Context context, List<MessageWarpBean.MessageData> list, Handler mHandler){
        this.context = context;
        this.list = list;

        this.mHandler = mHandler;
        // The map must exist before initSelection runs, because initSelection writes through
        // getIsSelected().
        isSelected = new HashMap<Integer, Boolean>();

        // The list must be non-null here, because initSelection calls size() even though getCount
        // tolerates null.
        initSelection();
    }

    // 初始化isSelected的数据
    private void initSelection() {
        // Only the indices present at construction get an entry. getView and isAllSelected read
        // entries by position and unbox them.
        for (int i = 0; i < list.size(); i++) {

            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Swaps the map for the whole class, which affects every adapter instance at once.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        EditMessageAdapter.isSelected = isSelected;
    }

    /**
     * Caches the child views looked up once per inflated row, so recycled rows skip findViewById.
     */
    public class HolderView{
        private TextView tv_inoutList;
        private CheckBox door_check;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_DoorName;
        private TextView tv_date;
        private TextView tv_title;
        private TextView tv_usefultime;
        private TextView tv_endTime;
        private TextView entry_no;
        private TextView tv_isdefalut;
        private TextView tv_kind;
        private TextView tv_location;
        private ImageView iv_edit;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return list!=null&&list.size()!=0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than the MessageData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means a fresh row is inflated and its holder is stored as the tag.
        // Otherwise the recycled row's holder is reused.
        if(convertView == null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_mysystemdoor, null);

            holderView.tv_DoorName = convertView.findViewById(R.id.tv_DoorName);
            holderView.tv_date = convertView.findViewById(R.id.tv_date);
            holderView.tv_title = convertView.findViewById(R.id.tv_title);
            holderView.tv_name = convertView.findViewById(R.id.tv_name);
            holderView.tv_time = convertView.findViewById(R.id.tv_time);
            holderView.tv_usefultime = convertView.findViewById(R.id.tv_usefultime);
            holderView.entry_no = convertView.findViewById(R.id.entry_no);
            holderView.tv_isdefalut = convertView.findViewById(R.id.tv_isdefalut);
            holderView.tv_location = convertView.findViewById(R.id.tv_location);
            holderView.tv_kind = convertView.findViewById(R.id.tv_kind);
            holderView.door_check = convertView.findViewById(R.id.door_check);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }

        // 根据消息类型显示类型名称
        int msgType = list.get(position).getMessageType();
        // fromValue turns the stored int into an enum, and each case puts that enum's description
        // into tv_name. The default branch sets nothing, so a recycled row keeps the label of the
        // row it last showed.
        switch (EnumMessageType.fromValue(msgType)) {
            case sys_msg:
                //系统消息
                holderView.tv_name.setText(EnumMessageType.sys_msg.getDesc());
                break;
            case visit_new:
                //访客新单
                holderView.tv_name.setText(EnumMessageType.visit_new.getDesc());
                break;
            case visit_in:
                //访客入场
                holderView.tv_name.setText(EnumMessageType.visit_in.getDesc());
                break;
            case visit_out:
                //访客离场
                holderView.tv_name.setText(EnumMessageType.visit_out.getDesc());
                break;
            case visit_alarm:
                //访客提醒
                holderView.tv_name.setText(EnumMessageType.visit_alarm.getDesc());
                break;
            case visit_other:
                //其他类型
                holderView.tv_name.setText(EnumMessageType.visit_other.getDesc());
                break;

            case parking_in:
                //车辆入场
                holderView.tv_name.setText(EnumMessageType.parking_in.getDesc());
                break;
            case parking_out:
                //车辆离场
                holderView.tv_name.setText(EnumMessageType.parking_out.getDesc());
                break;
            case parking_fee_wait:
                //待支付
                holderView.tv_name.setText(EnumMessageType.parking_fee_wait.getDesc());
                break;
            case parking_fee_y:
                //已支付
                holderView.tv_name.setText(EnumMessageType.parking_fee_y.getDesc());
                break;
            case parking_fee_n:
                //支付取消
                holderView.tv_name.setText(EnumMessageType.parking_fee_n.getDesc());
                break;
            case parking_other:
                //其他提醒
                holderView.tv_name.setText(EnumMessageType.parking_other.getDesc());
                break;

            case checking_msg:
                holderView.tv_name.setText(EnumMessageType.checking_msg.getDesc());
                break;
            case consume_wait:
                holderView.tv_name.setText(EnumMessageType.consume_wait.getDesc());
                break;
            case consume_y:
                holderView.tv_name.setText(EnumMessageType.consume_y.getDesc());
                break;
            case consume_n:
                holderView.tv_name.setText(EnumMessageType.consume_n.getDesc());
                break;

            case park_card_fee_wait:
                //待支付
                holderView.tv_name.setText(EnumMessageType.park_card_fee_wait.getDesc());
                break;
            case park_card_fee_y:
                //已支付
                holderView.tv_name.setText(EnumMessageType.park_card_fee_y.getDesc());
                break;
            case park_card_fee_n:
                //取消支付
                holderView.tv_name.setText(EnumMessageType.park_card_fee_n.getDesc());
                break;
            case other_msg:
                //其他类型
                holderView.tv_name.setText(EnumMessageType.other_msg.getDesc());
                break;

            default:
                break;
        }

        // Hidden on every bind, not only on inflate, so recycled rows never show these three
        // views.
        holderView.entry_no.setVisibility(View.INVISIBLE);
        holderView.tv_DoorName.setVisibility(View.INVISIBLE);
        holderView.tv_time.setVisibility(View.INVISIBLE);

        holderView.tv_title.setText( list.get(position).getTitle());
        // lastUpdateTime is passed through DateUtils.times before display.
        holderView.tv_date.setText( DateUtils.times(list.get(position).getLastUpdateTime()));

        // The tag must be set before setChecked below. Any listener left from the recycled row
        // then reads this row's position, so it writes back the value this position already holds
        // instead of overwriting another row's entry.
        holderView.door_check.setTag(position);

        holderView.door_check.setChecked(getIsSelected().get(position));
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position.
        holderView.door_check.setOnCheckedChangeListener(new CheckBoxChangedListener());
        // Each bind creates a MyClick bound to this position for both tv_kind and tv_isdefalut.
        holderView.tv_kind.setOnClickListener(new MyClick(position));
        holderView.tv_isdefalut.setOnClickListener(new MyClick(position));

        return convertView;
    }

    private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The row index comes from the tag set in getView, because one listener class serves
            // every row.
            int position = (int) buttonView.getTag();
            getIsSelected().put(position, isChecked);
            MessageWarpBean.MessageData bean = list.get(position);
            // Keeps the bean's chosen flag in step with the selection map, so both sources agree.
            bean.setChoosed(isChecked);
            // Sends what=11 with obj set to the isAllSelected() result. For example, with 3 rows
            // all checked the obj is true, and unchecking one makes it false.
            mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
        }
    }

    /**
     * Handles clicks for one row position and dispatches on the clicked view's id.
     */
    private class MyClick implements View.OnClickListener {

        private TextView mTextTip;
        private FrameLayout mGestureContainer;
        private GestureContentView mGestureContentView;
        private TextView mTextReset;
        private boolean mIsFirstInput = true;
        private String mFirstPassword = null;
        private GridPasswordView gridpasswordview;
        private TextView numtips;
        private TextView tips;

        private int position;
        private Intent intent;
        private AlertDialog alertDialog;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Ids other than the two listed cases fall through with no action.
            switch (v.getId()) {
               //修改车辆信息
                case R.id.iv_edit:
                    // Opens EditCarActivity with an empty bundle, started from the adapter's
                    // context.
                    Intent intent = new Intent(context, EditCarActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.tv_isdefalut:
                    CommonUtilsOld.showToast("点击了默认！" );
                    break;
            }
        }
    }

    /**
     * Scans positions 0 to size-1 and stops at the first unchecked entry. For example, [true,
     * false, true] returns false at i=1. An empty list returns true.
     */
    private boolean isAllSelected() {

        boolean allSelected = true;
        for (int i = 0; i < list.size(); i++) {
            if (!getIsSelected().get(i)) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

}
