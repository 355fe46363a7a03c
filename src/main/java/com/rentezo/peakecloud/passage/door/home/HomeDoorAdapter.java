/*
 * Binds a list of remote-door records to ListView rows and forwards taps on each row's open button
 * to a single registered listener, along with that row's position and record. Each row shows the
 * door's entry number, its name, a type label and a 1-based row number. Whether the open button
 * shows is settled per row by three checks in turn: a permission helper, the record's
 * long_distance flag, then the operator setting held in MemoryManager. A later check overrides an
 * earlier one. The adapter also owns one progress dialog, which showProgress creates and
 * hideProgress dismisses.
 */
package com.rentezo.peakecloud.passage.door.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.passage.door.data.MyDoorListBean;
import com.rentezo.peakecloud.utils.PermissionUtils;

import java.util.List;

import org.dramenia.MemoryManager;
import org.dramenia.data.OpeartSettingData;

public class HomeDoorAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Kept by reference, not copied, so the owner can change this list in place and then call
     * notifyDataSetChanged. A null list is treated as empty by getCount.
     */
    private List<MyDoorListBean.RemoteDoorData> list;

    /**
     * Replaced on each showProgress call, so hideProgress only reaches the most recently created
     * dialog.
     */
    private Dialog dialog;

    private onClickOpenDoorLisenter lisenter;

    public HomeDoorAdapter(Activity context, List<MyDoorListBean.RemoteDoorData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows, so getView is never asked for a row in
        // either case.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record; the record reaches callers through
        // onClickOpenView instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A fresh row caches its views in a HolderView stored as the tag, and a recycled row reads
        // them back, so findViewById runs only once per inflated row.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_opendoor, null);
            holderView.tv_DoorName = convertView.findViewById(R.id.tv_DoorName);
            holderView.tv_time = convertView.findViewById(R.id.tv_time);
            holderView.entry_no = convertView.findViewById(R.id.entry_no);
            holderView.tv_no = convertView.findViewById(R.id.tv_no);
            holderView.tv_kind = convertView.findViewById(R.id.tv_kind);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Final so the click lambda below captures this row's record; a recycled view gets a new
        // lambda with its new record on every bind.
        final MyDoorListBean.RemoteDoorData mData = list.get(position);
        holderView.entry_no.setText(mData.getEntry_no());
        holderView.tv_DoorName.setText(mData.getDoorName());
        String entry_type = mData.getEntry_type();

        //根据远程开门权限显示开门按钮

        if (PermissionUtils.hasRemoteOpenPermission(context)) {
            holderView.tv_kind.setVisibility(View.VISIBLE);
        } else {
            holderView.tv_kind.setVisibility(View.GONE);
        }

        if (entry_type != null) {
            // Integer.valueOf throws NumberFormatException for non-numeric text. "0" shows the
            // network label and "1" the Bluetooth label; any other number leaves tv_time with
            // whatever text the view already held.
            switch (Integer.valueOf(entry_type)) {
                case 0:

                    holderView.tv_time.setText(context.getString(R.string.door_type_network));
                    break;

                case 1:
                    holderView.tv_time.setText(context.getString(R.string.bluetoothdistance_setting));
                    break;
            }
        }
        // Row numbers are 1-based, so position 0 shows "1".
        holderView.tv_no.setText((position+1)+"");

        int long_distance = mData.getLong_distance();
        // A value of 1 hides the button but keeps its space (INVISIBLE), overriding the permission
        // result. Any other value only sets the label text and leaves visibility as the permission
        // check set it.
        if (long_distance == 1){
            holderView.tv_kind.setVisibility(View.INVISIBLE);
        }else {
            holderView.tv_kind.setText(context.getString(R.string.longdistanceopen));
        }

        // The listener field is read at click time, so a listener registered after binding still
        // receives clicks.
        holderView.tv_kind.setOnClickListener(v -> {
            if (lisenter != null) {
                lisenter.onClickOpenView(v, position, mData);
            }
        });

        // Read on every bind, and the code expects both the setting data and its operator config
        // to be present; RemoteDoorActivity stores them before it first requests the list.
        OpeartSettingData mSetData = MemoryManager.INSTANCE.getOpeartSettingData();

        boolean enableRemote = mSetData.getOperatorConfig().isEnableRemoteOpenDoor();

        // The operator-wide switch is the last gate, so when it is off the button is GONE whatever
        // the earlier checks decided.
        if (!enableRemote) {
            holderView.tv_kind.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnClickOpenDoorLisenter(onClickOpenDoorLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public interface onClickOpenDoorLisenter {
        void onClickOpenView(View targetView, int position, MyDoorListBean.RemoteDoorData mData);
    }

    public class HolderView {
        private TextView tv_DoorName;
        private TextView tv_time;
        private TextView tv_kind;
        private TextView entry_no;
        private TextView tv_no;
    }

    public void hideProgress() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sizes the dialog from the screen metrics: three-fifths of the width and one-tenth of the
     * height. For example, 1080×1920 pixels gives 648×192.
     */
    public void showProgress(String msg_info) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.alert_dialog_style_progress);
        dialog.getWindow().setLayout(3 * metric.widthPixels / 5, 1 * metric.heightPixels / 10);
        ImageView load = dialog
                .findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);
        // The cast requires the loading image's background to be an AnimationDrawable; starting it
        // runs the spinner frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) load
                .getBackground();
        animationDrawable.start();
        TextView tixi = dialog
                .findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(msg_info);
        dialog.show();
    }

}
