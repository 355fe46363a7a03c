/*
 * Fills a ListView with the strings from setRecyclerViewData, plus a separate cancel row. Picking
 * an entry closes the dialog and passes its position to the inherited listener, while cancel only
 * closes it. Set the data before showing, because setRecyclerViewData does not notify the adapter.
 */
package org.peldetra.buttom;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.rentezo.peakecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing choices with a cancel row; a tap reports the choice's index and closes it.
 */
public class CancelListButtomDialog extends ButtomDialogFragment {

    private final List<String> mData = new ArrayList<>();

    public static CancelListButtomDialog newInstance() {
        CancelListButtomDialog dialog = new CancelListButtomDialog();
        // A back press may close it.
        dialog.setCancelable(true);
        return dialog;
    }

    public void setRecyclerViewData(List<String> data) {
        mData.clear();
        // Replaces the contents in place, so any ArrayAdapter already built over this same list
        // sees the new strings.
        mData.addAll(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_view_dialog_cancel_list_layout;
    }

    @Override
    public void displayDialog(Bundle savedInstanceState, View rootView, AlertDialog.Builder builder) {
        ListView listView = rootView.findViewById(R.id.lv_items);
        // Rows use the platform's one-line layout and show each string as it is.
        listView.setAdapter(new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_list_item_1, mData));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Closes first, then reports the index into mData. With no listener set, a tap only
            // closes the dialog.
            dismissDialog();
            if (listener != null) listener.OnItemClick(position);
        });
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog());
    }
}
