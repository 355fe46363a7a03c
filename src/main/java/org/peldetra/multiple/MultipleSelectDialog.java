/*
 * Shared frame for list dialogs. It sets the title and button texts from the resource ids
 * subclasses put in titleId, postiveId and negativeId, wires both buttons, and exposes the list
 * view and screen width to the subclass. Each button calls its listener, if set, before
 * dismissing.
 */
package org.peldetra.multiple;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentezo.peakecloud.R;

import org.peldetra.BaseListLayoutDialogFragment;
import org.utils.ScreenUtils;

/**
 * A dialog with a title, a list that subclasses fill (mRecyclerView) and positive/negative buttons;
 * either button closes it after telling its listener.
 */
public class MultipleSelectDialog extends BaseListLayoutDialogFragment {

    /**
     * String resource ids that must be set before the dialog is created, since setText throws for
     * an id that is not a string resource.
     */
    protected int titleId;
    protected int postiveId;
    protected int negativeId;
    /**
     * Screen width from ScreenUtils, filled in when displayDialog runs.
     */
    protected int width;
    protected RecyclerView mRecyclerView;
    protected OnPositiveListener positiveListener;

    public interface OnPositiveListener {
        void OnPositive();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_view_dialog_mulitip_layout;
    }

    @Override
    public void displayDialog(Bundle savedInstanceState, View rootView, AlertDialog.Builder builder) {
        width = ScreenUtils.getScreenWidth(rootView.getContext());
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(titleId);
        TextView positive = rootView.findViewById(R.id.tv_positive);
        positive.setText(postiveId);
        positive.setOnClickListener(v -> {
            // The listener runs while the dialog is still showing, so it can read the list's state
            // before dismissal.
            if (positiveListener != null) positiveListener.OnPositive();
            dismissDialog();
        });
        TextView negative = rootView.findViewById(R.id.tv_negative);
        negative.setText(negativeId);
        negative.setOnClickListener(v -> {
            if (negativeListener != null) negativeListener.OnNegative();
            dismissDialog();
        });
        // Set last, so a subclass that overrides displayDialog should call super before using it.
        mRecyclerView = rootView.findViewById(R.id.rv_items);
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }
}
