package com.rentezo.peakecloud.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Row holder for a ListView adapter: inflates the row when there is no view to reuse, keeps
 * itself in the row's tag and caches the views looked up in it.
 */
public class ViewHolder {

    public View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public static ViewHolder newInstance(Context context, View convertView, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
        }
        return (ViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int id, Class<T> type) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return type.cast(view);
    }
}
