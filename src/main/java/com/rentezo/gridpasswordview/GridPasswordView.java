/*
 * Shows a six-digit numeric password as a row of six boxes with one dot per typed digit, while the
 * digits themselves stay hidden. A transparent EditText lies over the row, takes the keyboard
 * input and keeps the real text. On each change, its TextWatcher redraws the dots from the text
 * length. getPassWord reads that text back.
 */
package com.rentezo.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit password input: a row of six boxes showing a dot per digit, under a transparent
 * number field that takes the touches and the typing.
 */
public class GridPasswordView extends FrameLayout {

    /**
     * Sets both the number of boxes and the input length cap, so the two always match.
     */
    private static final int LENGTH = 6;
    private final EditText mInput;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        // The gray shows through the 1-pixel margins around each white cell and draws the grid
        // lines.
        row.setBackgroundColor(Color.GRAY);
        final TextView[] cells = new TextView[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            cells[i].setBackgroundColor(Color.WHITE);
            // Width 0 with weight 1 splits the row equally among the six cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(cells[i], params);
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Extra digits past the sixth are dropped, so the text length never exceeds the cell
        // count.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text and background keep the real digits hidden; only the dots in the cells
        // below are seen.
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Fills the first s.length() cells and clears the rest; e.g. after 3 digits,
                    // cells 0–2 show a dot and cells 3–5 are empty, and deleting one digit clears
                    // cell 2.
                    cells[i].setText(i < s.length() ? "●" : "");
                }
            }
        });
        // Added after the row, so in the FrameLayout it sits on top and receives the taps that
        // open the keyboard.
        addView(mInput, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public String getPassWord() {
        // May return fewer than six digits, so callers check the length themselves.
        return mInput.getText().toString();
    }
}
