/*
 * Backs a drag-to-reorder grid of App items in which the final item is a fixed slot that cannot be
 * deleted and shows "complete" in cancel mode. getView builds each row from scratch and then
 * applies flags in order: the cancel mode, the one-time blanking of a dropped cell after exchange,
 * the hidden-last-item mode and the pending-removal blanking. Tapping a row's delete icon adds the
 * item to otherAppList. After 50 ms it calls setRemove, remove and saveChannel, which persists
 * both lists, and then sets HomeFragment.isDelete.
 */
package com.rentezo.peakecloud.home.fragmet.adpater;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.App;
import com.rentezo.peakecloud.bean.AppManage;
import com.rentezo.peakecloud.home.fragmet.HomeFragment;

import java.util.List;

import org.cyvolor.AppApplication;

/**
 * description: 拖拽适配器
 */
public class DragAdapter extends BaseAdapter {
    private static final String TAG = "DragAdapter";
    /**
    是否可见
     */
    boolean isVisible = true;
    /**
     * 要删除的position
     */
    public int remove_position = -1;
    private Context context;
    //列表集合
    public List<App> appsList;
    public List<App> otherAppList;


    private TextView tvAppsName;
    private ImageView ivCancel;
    private ImageView ivAppsIcon;

    private boolean isItemShow = false;
    private boolean isChanged = false;

    /**
     * Index of the last item as of construction; it is static, so every instance shares it, and
     * neither addItem nor remove updates it.
     */
    public static int lastOne = 0;
    /**
     * Drop index from the most recent exchange; getView blanks the row at this index once.
     */
    private int holdPosition;

    private boolean isCancel = false;

    public DragAdapter(Context context, List<App> list, List<App> otherAppList) {
        this.context = context;
        this.appsList = list;
        this.otherAppList = otherAppList;
        // appsList must be non-null here, because size() is called on it directly; getCount's null
        // check covers only a later setListDate(null).
        lastOne = appsList.size() - 1;
    }

    @Override
    public int getCount() {
        return appsList == null ? 0 : appsList.size();
    }

    @Override
    public App getItem(int position) {
        if (appsList != null && appsList.size() != 0) {
            return appsList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, so the three view
        // fields always refer to the most recently bound row only.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_apps_item, null);
        tvAppsName = view.findViewById(R.id.tvAppsName);
        ivCancel = view.findViewById(R.id.ivCancel);
        ivAppsIcon = view.findViewById(R.id.ivAppsIcon);

        App app = getItem(position);
        tvAppsName.setText(app.getAppName());

        //最后一个不可用
        if (position == appsList.size() - 1) {
            tvAppsName.setEnabled(false);
        }
        tvAppsName.setText(app.getAppName() != null ? app.getAppName() : "");
        if (app.getAppIcomResId() != -1) {
            ivAppsIcon.setImageResource(app.getAppIcomResId());
        }

        if (isCancel) {
            if (position == appsList.size() - 1) {
                tvAppsName.setText(R.string.complete);
                ivAppsIcon.setImageResource(R.drawable.index_icon_gouxuan);
            }
            ivCancel.setVisibility(View.VISIBLE);
        } else {
            ivCancel.setVisibility(View.INVISIBLE);
        }

        // isChanged is cleared by the first row that matches, so after an exchange the drop cell
        // is blanked on a single render unless setShowDropItem(true) was called.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            tvAppsName.setText("");
            tvAppsName.setSelected(true);
            tvAppsName.setEnabled(true);
            ivAppsIcon.setImageDrawable(null);
            isChanged = false;
            ivCancel.setVisibility(View.GONE);
        }
        if (position == appsList.size() - 1) {
            ivCancel.setVisibility(View.GONE);
        }
        //不可见时，最后一个需要隐藏并选中
        if (!isVisible && (position == appsList.size() - 1)) {
            tvAppsName.setText("");
            tvAppsName.setSelected(true);
            tvAppsName.setEnabled(true);
        }
        // The row waiting for removal is shown with empty text during the 50 ms before remove()
        // deletes it.
        if (remove_position == position) {
            tvAppsName.setText("");
        }

        // The lambda captures the position at bind time, so the delayed removal deletes whatever
        // item sits at that index when it runs; any exception in the delayed block is swallowed.
        ivCancel.setOnClickListener(v -> {
            //最后一个不能删除
            if (position != appsList.size() - 1) {
                final App channel = getItem(position);
                otherAppList.add(channel);
                new Handler().postDelayed(() -> {
                    try {
                        // The order matters: remove() reads remove_position, which setRemove sets,
                        // and saveChannel must run after the list has shrunk so that the stored
                        // list no longer holds the deleted item.
                        setRemove(position);
                        remove();
                        saveChannel();
                        notifyDataSetChanged();
                        HomeFragment.isDelete = true;
                    } catch (Exception ignored) {
                    }
                }, 50L);
            }
        });
        return view;
    }

    /**
     * 添加频道列表
     */
    public void addItem(App channel) {
        appsList.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     */
    public void exchange(int dragPostion, int dropPostion) {
        // The item is inserted next to the target first and the stale copy is removed afterwards.
        // Dragging index 1 to 3 in [A,B,C,D] gives [A,B,C,D,B] and then [A,C,D,B]. Dragging 3 to 1
        // gives [A,D,B,C,D] and then, after removing index 4, [A,D,B,C].
        holdPosition = dropPostion;
        App dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        if (dragPostion < dropPostion) {
            appsList.add(dropPostion + 1, dragItem);
            appsList.remove(dragPostion);
        } else {
            appsList.add(dropPostion, dragItem);
            appsList.remove(dragPostion + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<App> getChannnelLst() {
        return appsList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // This requires setRemove to have run first; with remove_position still at -1, List.remove
        // throws IndexOutOfBoundsException.
        appsList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<App> list) {
        // The list is swapped without notifyDataSetChanged, so the caller must trigger a refresh.
        appsList = list;
    }

    /**
     * 获取频道是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置频道是否可见
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * 保存编辑过的频道
     */
    private void saveChannel() {
        // Stored channels are cleared before both lists are saved again, so the store ends up
        // holding only the current appsList and otherAppList.
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), context).deleteAllChannel();
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), context).saveUserChannel(appsList);
        AppManage.getManage(AppApplication.getInstance().getSQLHelper(), context).saveOtherChannel(otherAppList);
    }
}
