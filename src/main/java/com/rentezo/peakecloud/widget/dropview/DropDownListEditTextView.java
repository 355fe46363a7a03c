/*
 * The list given to setItemsData backs both the popup's adapter and the lookup on selection, so
 * the two stay aligned by position. setDefaultValue only fills the field and selects no row.
 */
package com.rentezo.peakecloud.widget.dropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框: a text field with an arrow that drops down a list of items; choosing one fills the
 * field and tells the listener.
 */
public class DropDownListEditTextView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, String text, String value);
    }

    private final EditText mEditText;
    private final ListPopupWindow mPopup;
    private List<String> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public DropDownListEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        // Width 0 with weight 1 lets the field take whatever width the arrow leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("▼");
        // The padding is in raw pixels, not dp.
        arrow.setPadding(24, 24, 24, 24);
        addView(arrow);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        // Modal, so the popup takes focus and a touch outside it dismisses it.
        mPopup.setModal(true);
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            String text = mItems.get(position);
            mEditText.setText(text);
            mPopup.dismiss();
            if (mListener != null) {
                // The row text is passed as both the text and the value.
                mListener.onItemClick(position, text, text);
            }
        });
        arrow.setOnClickListener(v -> mPopup.show());
    }

    public void setItemsData(List<String> items) {
        // The list is kept by reference and used again when a row is chosen.
        mItems = items;
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setDefaultValue(String value) {
        mEditText.setText(value);
    }
}
