/*
 * Binds a list of CarlistBean.CarData records to rows of the item_mycar layout for the vehicle
 * list. Each row shows the model, color, license, card number, a binding start–end range, a status
 * label and the in/out record text. The delete icon opens a yes/no dialog; on yes it reports the
 * row position to the registered DeleteCarListener, which carries out the deletion. The edit icon
 * starts EditCarActivity in edit mode, passing the row's fields as extras. The adapter keeps the
 * owner's list by reference, so the owner changes rows by mutating that list and calling
 * notifyDataSetChanged.
 */
package com.rentezo.peakecloud.parking.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.CarlistBean;
import com.rentezo.peakecloud.parking.car.EditCarActivity;
import com.rentezo.peakecloud.utils.DateUtils;

import java.util.List;

public class CarAdapter extends BaseAdapter {

    private Context context;

    /**
     * Set through setDeleteCarListener; while it is null, confirming a delete only closes the
     * dialog.
     */
    public DeleteCarListener deleteCarListener;//删除监听

    public void setDeleteCarListener(DeleteCarListener listener) {
        this.deleteCarListener = listener;
    }

    /**
     * This is the owner's list, kept by reference and read by position on every bind, so the
     * owner's changes show after notifyDataSetChanged.
     */
    private List<CarlistBean.CarData> list;

    public CarAdapter(Context context, List<CarlistBean.CarData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null or empty list yields 0 rows instead of failing.
     */
    public int getCount() {
        if (list != null && list.size() != 0)
            return list.size();

        return 0;
    }

    /**
     * Returns the boxed position itself, not the CarData record at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        // Row views are inflated and looked up only for a fresh row; a recycled row gets its
        // HolderView back through the tag, which skips the findViewById calls.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mycar, null);
            //车名
            holderView.car_name = convertView
                    .findViewById(R.id.car_name);
            //车的颜色
            holderView.car_color = convertView
                    .findViewById(R.id.car_color);

            holderView.car_lisence = convertView
                    .findViewById(R.id.car_lisence);

            holderView.tv_cardNum = convertView
                    .findViewById(R.id.tv_cardNum);
            //车辆状态
            holderView.tv_status = convertView
                    .findViewById(R.id.tv_status);
            //绑定开始时间
            holderView.tv_startTime = convertView
                    .findViewById(R.id.tv_startTime);
            //绑定结束时间
            holderView.tv_endTime = convertView
                    .findViewById(R.id.tv_endTime);
            //出入记录
            holderView.tv_inoutList = convertView
                    .findViewById(R.id.tv_inoutList);

            holderView.iv_delete = convertView
                    .findViewById(R.id.iv_delete);

            holderView.iv_edit = convertView
                    .findViewById(R.id.iv_edit);

            convertView.setTag(holderView);
        } else
            holderView = (HolderView) convertView.getTag();


        holderView.car_name.setText(list.get(position).getModel());

        holderView.car_color.setText(list.get(position).getColor());

        holderView.car_lisence.setText(list.get(position).getLicense());

        holderView.tv_cardNum.setText(list.get(position).getCardNum());
        // The R.string.to word is appended to the start time, so the start and end views read
        // together as one range.
        holderView.tv_startTime.setText(DateUtils.times(list.get(position).getStartTime())+ context.getString(R.string.to));
        holderView.tv_endTime.setText(DateUtils.times(list.get(position).getEndTime()));

        // Only 0 and 1 are mapped; any other status value clears tv_status.
        switch (list.get(position).getDataStatus()) {
            case 0:
                holderView.tv_status.setText(context.getString(R.string.in_use));
                break;
            case 1:
                holderView.tv_status.setText(context.getString(R.string.to_audit));
                break;
            default:
                holderView.tv_status.setText("");
        }

        holderView.tv_inoutList.setText(list.get(position).getInOutList());

        // Listeners are set again on every bind, so a recycled row's icons act on the position the
        // row now shows.
        holderView.iv_delete.setOnClickListener(v -> {

            AlertDialog deleteAlert = new AlertDialog.Builder(context).create();
            deleteAlert.show();
            Window window = deleteAlert.getWindow();
            // The window content is replaced only after show(), once the dialog has built its own
            // content, so the custom layout is not overwritten.
            window.setContentView(R.layout.test);
            TextView title = window.findViewById(R.id.title);
            title.setText(R.string.delete);

            TextView alert_tip = window.findViewById(R.id.alert_tips);
            alert_tip.setText(R.string.delete_or_not);

            //是
            window.findViewById(R.id.tv_yes).setOnClickListener(view -> {
                // The dialog closes first; the adapter leaves the list alone and passes the
                // deletion to the listener.
                deleteAlert.dismiss();
                if (deleteCarListener != null) {
                    deleteCarListener.onDeleteCarTask(position);
                }
            });
            //否
            window.findViewById(R.id.tv_no).setOnClickListener(view -> deleteAlert.dismiss());


        });

        holderView.iv_edit.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditCarActivity.class);
            Bundle bundle = new Bundle();
            // The value "edit" makes EditCarActivity fill its form and submit to the change-car
            // URL instead of the add URL.
            bundle.putString("edit", "edit");
            bundle.putString("model",list.get(position).getModel());
            bundle.putString("color",list.get(position).getColor());
            bundle.putString("license",list.get(position).getLicense());
            bundle.putInt("carType",list.get(position).getCarType());
            bundle.putString("pkGlobalId",list.get(position).getPkGlobalId());
            // The card id goes under "cart_id" and the card number under "car_num";
            // EditCarActivity shows the number and submits the id.
            bundle.putString("cart_id",list.get(position).getCardId());
            bundle.putString("car_num",list.get(position).getCardNum());
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
        return convertView;
    }

    /**
     * Implemented by the screen that owns the list, which receives the confirmed position and
     * sends the delete request.
     */
    public interface DeleteCarListener {
        void onDeleteCarTask(int position);
    }

    /**
     * Caches a row's views after the first inflation and is stored as the row's tag.
     */
    public class HolderView {
        private TextView car_name;
        private TextView car_color;
        private TextView car_lisence;
        private TextView tv_cardNum;
        private TextView tv_status;
        private TextView tv_startTime;
        private TextView tv_endTime;
        private TextView tv_inoutList;
        private ImageView iv_delete;
        private ImageView iv_edit;
    }
}
