package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data-binding runtime's TextViewBindingAdapter (not served): sets the text only
 * when it changed, so the cursor and spans of an unchanged text stay.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == null ? oldText.length() == 0 : text.toString().equals(oldText.toString())) return;
        view.setText(text);
    }
}
