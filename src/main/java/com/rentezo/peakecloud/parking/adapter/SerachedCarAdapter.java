/*
 * Binds FindMyCarListBean.MyCarList records to rows of the item_findcar layout. Each row shows the
 * plate number, parking position, stop date, how long the car has stood and a fixed map label.
 * Rows are built once and then reused through a HolderView stored as the view tag. The list is
 * kept by reference and read by position on each bind.
 */
package com.rentezo.peakecloud.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.FindMyCarListBean;
import com.rentezo.peakecloud.utils.DateUtils;

import java.util.List;

public class SerachedCarAdapter extends BaseAdapter {

    private Context context;
    private List<FindMyCarListBean.MyCarList> list;

    public SerachedCarAdapter(Context context, List<FindMyCarListBean.MyCarList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null or empty list yields 0 rows.
     */
    public int getCount() {
        if (list != null && list.size() != 0)
            return list.size();

        return 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_findcar, null);
            holderView.name = convertView
                    .findViewById(R.id.name);

            holderView.tv_position = convertView
                    .findViewById(R.id.tv_position);

            holderView.tv_starttime = convertView
                    .findViewById(R.id.tv_starttime);

            holderView.tv_longtime = convertView
                    .findViewById(R.id.tv_longtime);

            holderView.tv_showmap = convertView
                    .findViewById(R.id.tv_showmap);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.name.setText(list.get(position).getPlate_no());
        holderView.tv_position.setText(list.get(position).getCar_position());
        holderView.tv_starttime.setText(DateUtils.times2(list.get(position).getCar_stop_date()));
        // Stoptime is a numeric string that is multiplied by 60 and then formatted as seconds,
        // e.g. "90" gives 5400. A null or non-numeric value makes parseLong throw
        // NumberFormatException.
        long seconds = Long.parseLong(list.get(position).getStoptime()) * 60;

        holderView.tv_longtime.setText(DateUtils.secondConvertDayhourMin(seconds));
        // The map label is fixed text, and the adapter sets no click handling on it.
        holderView.tv_showmap.setText("查看地图");
        return convertView;
    }

    /**
     * Holds the five row views found at inflation, so reused rows skip the lookups.
     */
    public class HolderView {
        private TextView name;
        private TextView tv_position;
        private TextView tv_starttime;
        private TextView tv_longtime;
        private TextView tv_showmap;
    }
}
