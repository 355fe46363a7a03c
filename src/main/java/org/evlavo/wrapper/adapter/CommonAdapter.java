/*
 * Binds a list of T to rows that all share one layout. onCreateViewHolder inflates mLayoutId into
 * a ViewHolder, onBindViewHolder hands the item at the row's position to convert, and getItemCount
 * follows mDatas.
 */
package org.evlavo.wrapper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.evlavo.wrapper.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的 RecyclerView 通用 Adapter，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    /**
     * Starts empty and is never null, so getItemCount and get need no null check.
     */
    protected List<T> mDatas = new ArrayList<>();

    public CommonAdapter(Context context, @LayoutRes int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public void addDataAll(List<T> datas) {
        // A null list is ignored and triggers no redraw.
        if (datas != null) {
            mDatas.addAll(datas);
            // Redraws every row, not just the appended range.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because the
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // convert receives the item and its index. The subclass sets all row content there, since
        // holders are reused.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
