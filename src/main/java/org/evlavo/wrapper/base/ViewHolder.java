/*
 * Finds child views by id through getView, which caches the first lookup per id. Rebinding a
 * recycled row therefore skips the tree search, and setText and setImageResource are chainable
 * shortcuts built on getView.
 */
package org.evlavo.wrapper.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 通用 ViewHolder，按 id 缓存子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id with no matching view is cached as null and so is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the view's type differs from what the caller expects, the caller gets
        // a ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        // viewId must name a TextView inside itemView.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        // viewId must name an ImageView inside itemView.
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
