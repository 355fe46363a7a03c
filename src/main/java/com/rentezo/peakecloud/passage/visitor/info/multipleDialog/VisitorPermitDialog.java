/*
 * Shows a list of permission groups inside a multi-select dialog and lets the user toggle each
 * one. Callers set the texts and items, then displayDialog builds a vertical list backed by an
 * inner adapter over the stored items. Tapping a row flips that item's selected flag in place and
 * reports it to an optional listener, so the caller can read the choice from the same item objects
 * it supplied.
 */
package com.rentezo.peakecloud.passage.visitor.info.multipleDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnevo.utils.CollectionUtils;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.passage.visitor.model.VisitorPermitData;

import java.util.ArrayList;
import java.util.List;

import org.peldetra.multiple.MultipleSelectDialog;
import org.evlavo.wrapper.adapter.CommonAdapter;
import org.evlavo.wrapper.base.ViewHolder;

public class VisitorPermitDialog extends MultipleSelectDialog {

    /**
     * Holds the items the adapter is built from. It is read only in displayDialog, so setItemData
     * must run before the dialog is shown.
     */
    private List<VisitorPermitData.VisitorPermitItem> itemData = new ArrayList<>();
    private VisitorPermitDiaglogAdapter adapter;

    public static VisitorPermitDialog newInstance() {
        VisitorPermitDialog dialog = new VisitorPermitDialog();
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Stores the three resource ids into fields inherited from the superclass. Nothing here checks
     * them.
     */
    public void setTextValue(int mTitleId, int postiveId, int negativeId) {
        titleId = mTitleId;
        this.postiveId = postiveId;
        this.negativeId = negativeId;
    }

    /**
     * Copies the references, not the items, so selection changes made by the dialog show up in the
     * caller's objects. An empty list leaves the earlier items in place rather than clearing them.
     */
    public void setItemData(List<VisitorPermitData.VisitorPermitItem> itemData) {
        if (CollectionUtils.isNotEmpty(itemData)) {
            this.itemData.clear();
            this.itemData.addAll(itemData);
        }
    }

    @Override
    public void displayDialog(Bundle savedInstanceState, View rootView, AlertDialog.Builder builder) {
        super.displayDialog(savedInstanceState, rootView, builder);
        // Limit the list height when there are many entries
        if (itemData.size() > 5) {
            ViewGroup.LayoutParams mRecyclerViewLayoutParams = mRecyclerView.getLayoutParams();
            mRecyclerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height follows the inherited width: a width of 1000 gives a height of 600. With
            // five or fewer items the list keeps its own layout size.
            mRecyclerViewLayoutParams.height = width * 3 / 5;
            mRecyclerView.setLayoutParams(mRecyclerViewLayoutParams);
        }
        // A new adapter is made on every display and is filled from the current itemData.
        adapter = new VisitorPermitDiaglogAdapter(rootView.getContext());
        adapter.addDataAll(itemData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(VisitorPermitData.VisitorPermitItem item, boolean isSelected, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class VisitorPermitDiaglogAdapter extends CommonAdapter<VisitorPermitData.VisitorPermitItem> {

        public VisitorPermitDiaglogAdapter(Context context) {
            super(context, R.layout.comm_view_dialog_mulitip_item_layout);
        }

        @Override
        protected void convert(ViewHolder holder, VisitorPermitData.VisitorPermitItem mData, int position) {
            holder.setText(R.id.tv_value, mData.getGroupName());
            onUpdataIcon(holder, mData.isSelected());
            // The click toggles the icon, flips the flag and then reports the new state. The
            // position passed on is the one captured when this row was bound.
            holder.itemView.setOnClickListener(view -> {
                onUpdataIcon(holder, !mData.isSelected());
                mData.setSelected(!mData.isSelected());
                if (VisitorPermitDialog.this.onItemClickListener != null) {
                    VisitorPermitDialog.this.onItemClickListener.onItemClick(mData, mData.isSelected(), position);
                }
            });
        }

        private void onUpdataIcon(ViewHolder holder, boolean flag) {
            if (flag) {
                holder.setImageResource(R.id.iv_flag, R.drawable.comm_view_select_icon);
            } else {
                holder.setImageResource(R.id.iv_flag, R.drawable.comm_view_unselect);
            }
        }
    }

}
