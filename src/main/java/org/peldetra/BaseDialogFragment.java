/*
 * Builds the dialog in onCreateDialog: it inflates getLayoutId, puts the view in an
 * AlertDialog.Builder, lets the subclass fill both in displayDialog, then creates the dialog and
 * applies isCanceledOnTouchOutside. onStart later passes the window to initWindowParams.
 * negativeListener is stored here for subclasses to call from a negative button.
 */
package org.peldetra;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * An AlertDialog around the layout of getLayoutId. Subclasses fill the view in displayDialog and
 * size the window in initWindowParams, which runs once the window is shown.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected DisplayMetrics dm;
    protected OnNegativeListener negativeListener;

    public interface OnNegativeListener {
        void OnNegative();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before displayDialog so that subclass code there can size things from the screen
        // metrics.
        dm = getResources().getDisplayMetrics();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // No parent is given, because the AlertDialog provides one when it lays out the view.
        View rootView = LayoutInflater.from(requireActivity()).inflate(getLayoutId(), null);
        builder.setView(rootView);
        // Runs before create, so changes made to the builder, such as buttons, become part of the
        // dialog.
        displayDialog(savedInstanceState, rootView, builder);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the AlertDialog has already applied its own window
        // attributes before initWindowParams changes them.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) initWindowParams(dialog.getWindow());
    }

    protected abstract int getLayoutId();

    public void displayDialog(Bundle savedInstanceState, View rootView, AlertDialog.Builder builder) {
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected void initWindowParams(Window window) {
    }

    public void setNegativeListener(OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void showDialog(FragmentManager manager) {
        // The simple class name is the tag, so two dialogs of the same class share one tag.
        show(manager, getClass().getSimpleName());
    }

    public void dismissDialog() {
        // Unlike dismiss, it does not throw when the state was already saved, such as after the
        // activity went to the background.
        dismissAllowingStateLoss();
    }
}
