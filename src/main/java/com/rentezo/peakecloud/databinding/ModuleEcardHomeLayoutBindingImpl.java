/*
 * Binds module_ecard_home_layout, a layout with no data expressions. It maps the root and four
 * views with ids into slots and passes them to the base binding. Its rebinding only clears the
 * dirty flag.
 */
package com.rentezo.peakecloud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentezo.peakecloud.R;

/**
 * Binding of module_ecard_home_layout. The layout binds no expressions, so the binding
 * only hands out its views.
 */
public class ModuleEcardHomeLayoutBindingImpl extends ModuleEcardHomeLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so mapBindings has nothing to resolve there.
        sIncludes = null;
        // Each view id maps to the slot in the bindings array that the private constructor casts
        // to that view's type.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root.
        sViewsWithIds.put(R.id.ecard_list, 1);
        sViewsWithIds.put(R.id.empty_layout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tv_nodatatips, 4);
    }

    public ModuleEcardHomeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root in slot 0 and the four id'd views in slots 1–4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ModuleEcardHomeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields; slots 1–4 are cast in the same order as the id table
        // above.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[3]
                , (android.widget.TextView) bindings[4]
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
