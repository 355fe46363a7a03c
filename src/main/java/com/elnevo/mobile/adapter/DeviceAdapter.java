/*
 * Shows a JSON array of device objects as list rows. getCount and getItem read the public Devices
 * array. getView reuses or inflates a row, fills in the name, address and default label from that
 * item's object, and sets the image button to report clicks to the one registered delegate with
 * the row's position.
 */
package com.elnevo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;

import org.json.JSONException;

public class DeviceAdapter  extends BaseAdapter {
    private Context mContext;
    public   org.json.JSONArray Devices;
    /**
     * Applied to every row's button each time getView binds it, so a new value shows only on rows
     * bound after the change.
     */
    public int buttonResource = R.drawable.add;

    public interface  ListItemButtonClickDelegate{
        /*
        * 按钮点击回调接口
        * action:按钮索引
        * position：数组中对应数据的索引
        * sender：调用的Adapter
        * */
        public void onButtonClick(int action,int position,DeviceAdapter sender);
    }

    private ListItemButtonClickDelegate buttonClickDelegate;

    public DeviceAdapter(Context context) {
        mContext = context;
        Devices = new org.json.JSONArray();
    }

    @Override
    public int getCount() {
        if (Devices==null)
            return 0;
        return Devices.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            if (Devices==null)
                return null;
            // A position at or past the end yields null instead of an exception.
            if (position >= Devices.length())
                return null;
            return Devices.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
       LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取layoutinflater
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_item_layout, parent, false);//开始通过layoutinflater获取到对应的视图
            viewHolder.tv_name = convertView.findViewById(R.id.device_name);
            viewHolder.tv_add=convertView.findViewById(R.id.device_add);
            viewHolder.iv=convertView.findViewById(R.id.btnadd);
            viewHolder.tv_default=convertView.findViewById(R.id.tv_default);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        org.json.JSONObject device= null;
        // If the item is not an object or lacks "name" or "address", the exception is printed and
        // the rest of the binding is skipped. A recycled row then keeps its previous texts and
        // label state. The label shows when isdefault is the string "true" or the boolean true.
        try {
            device = (org.json.JSONObject) getItem(position);
            viewHolder.tv_name.setText(device.get("name").toString());
            viewHolder.tv_add.setText(device.get("address").toString());
            //默认设备则显示标签
            if(device.has("isdefault")&&"true".equals(device.get("isdefault").toString())){
                viewHolder.tv_default.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_default.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.iv.setImageResource(this.buttonResource);
        // A new listener replaces the old one on each bind, so a recycled view reports its current
        // position. The action index is always 1.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickDelegate!=null)
                    buttonClickDelegate.onButtonClick(1,position,DeviceAdapter.this);
            }
        });
        return convertView;

    }
    /**
     * Only one delegate is kept. Passing null makes button clicks do nothing.
     */
    public void setDataControlDelegate(ListItemButtonClickDelegate delegate){
        buttonClickDelegate=delegate;
    }


    public class ViewHolder{
        public TextView tv_name;
        public TextView tv_add;
        public ImageView iv;
        public TextView  tv_default;


    }

}
