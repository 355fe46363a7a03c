/*
 * Loads a province layout and a letter/digit layout onto the activity's KeyboardView and applies
 * each key to the EditText at its cursor. Mode-change swaps layouts by hand; after any other key
 * the layout follows the cursor: provinces at position 0, letters after it. hideSoftInputMethod
 * keeps the system keyboard away, while the other methods only toggle the view's visibility.
 */
package com.rentezo.peakecloud.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentezo.peakecloud.R;

/**
 * Licence-plate keyboard on the activity's KeyboardView R.id.keyboard_view, typing into one
 * EditText: the province keyboard for the first character, letters and digits after it.
 */
public class KeyboardUtils {

    private final Activity mActivity;
    private final EditText mEdit;
    private final KeyboardView mKeyboardView;
    private final Keyboard mProvinceKeyboard;
    private final Keyboard mLetterKeyboard;

    public KeyboardUtils(Activity activity, EditText edit) {
        mActivity = activity;
        mEdit = edit;
        mProvinceKeyboard = new Keyboard(activity, R.xml.plate_keyboard_province);
        mLetterKeyboard = new Keyboard(activity, R.xml.plate_keyboard_letters);
        // Found in the activity's content, so setContentView must have run before construction, or
        // setKeyboard below fails on null.
        mKeyboardView = activity.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(mProvinceKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                    // Swaps layouts without touching the text; the next typed key resets the
                    // layout from the cursor position.
                    mKeyboardView.setKeyboard(mKeyboardView.getKeyboard() == mProvinceKeyboard ? mLetterKeyboard : mProvinceKeyboard);
                    return;
                }
                Editable text = mEdit.getText();
                // With no cursor the position is -1, so input goes to the end of the text.
                int start = mEdit.getSelectionStart();
                if (start < 0) {
                    start = text.length();
                }
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Delete at position 0 does nothing.
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else {
                    // The key code is used as the character itself, so the XML key codes must be
                    // the characters' Unicode values.
                    text.insert(start, String.valueOf((char) primaryCode));
                }
                // Reads the cursor after the edit: typing the first character moves it to 1 and
                // shows letters, and deleting back to 0 shows provinces again.
                mKeyboardView.setKeyboard(mEdit.getSelectionStart() > 0 ? mLetterKeyboard : mProvinceKeyboard);
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /** Keeps the system keyboard away from the plate field. */
    public void hideSoftInputMethod() {
        // Focus no longer opens the system keyboard, and the hide call closes one that is already
        // open.
        mEdit.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    public void showKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }
}
