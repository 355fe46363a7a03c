/*
 * Binds module_passage_qr_passage_activity, a layout with no data expressions. It maps the root
 * and seven views with ids into slots and passes them to the base binding. Its rebinding only
 * clears the dirty flag.
 */
package com.rentezo.peakecloud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentezo.peakecloud.R;

/**
 * Binding of module_passage_qr_passage_activity. The layout binds no expressions, so the binding
 * only hands out its views.
 */
public class ModulePassageQrPassageActivityBindingImpl extends ModulePassageQrPassageActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so mapBindings has nothing to resolve there.
        sIncludes = null;
        // Each id maps to a slot of the bindings array; e.g. R.id.iv_qrimage goes to slot 3 and is
        // cast to ImageView below.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root.
        sViewsWithIds.put(R.id.card_layou, 1);
        sViewsWithIds.put(R.id.iv_company, 2);
        sViewsWithIds.put(R.id.iv_qrimage, 3);
        sViewsWithIds.put(R.id.iv_refresh, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tv_reflesh_tip, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
    }

    public ModulePassageQrPassageActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root in slot 0 and seven id'd views in slots 1–7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ModulePassageQrPassageActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields; slots 1–7 are cast in the order of the id table: the
        // card, company text, QR image, refresh icon, toolbar, refresh tip and title.
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (androidx.appcompat.widget.Toolbar) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
        );
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag, since the layout has no variables.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so there is never a change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding step; no view is updated.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll then reduces it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
