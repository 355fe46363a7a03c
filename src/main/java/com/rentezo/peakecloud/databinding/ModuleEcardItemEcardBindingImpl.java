/*
 * Builds the item-card binding from its layout and pushes ECardSysData into it. The constructor
 * has mapBindings collect the layout's views into a ten-slot array, using sViewsWithIds for views
 * known by id. It hands those views to the superclass and keeps slot 1 as an unnamed TextView. A
 * long of dirty bits tracks pending work: setData sets bit 0 and invalidateAll sets bit 1, and
 * either bit makes executeBindings copy the company name into slot 1 and the card number into
 * tvCardNum.
 */
package com.rentezo.peakecloud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rentezo.peakecloud.R;

public class ModuleEcardItemEcardBindingImpl extends ModuleEcardItemEcardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to their slot in the bindings array; slots 0 to 2 are absent because those
        // views are found through their binding tags, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll1, 3);
        sViewsWithIds.put(R.id.car_name, 4);
        sViewsWithIds.put(R.id.ll2, 5);
        sViewsWithIds.put(R.id.ll3, 6);
        sViewsWithIds.put(R.id.startTime, 7);
        sViewsWithIds.put(R.id.defalut, 8);
        sViewsWithIds.put(R.id.current, 9);
    }

    @NonNull
    private final android.widget.TextView mboundView1;

    public ModuleEcardItemEcardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 10 is the highest index used, 9, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ModuleEcardItemEcardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (androidx.cardview.widget.CardView) bindings[0]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[2]
        );
        this.cardLayou.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCardNum.setTag(null);
        // Records this binding on the root view so that a later bind call on the same view can
        // reuse it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1, which the 0x3 mask in executeBindings accepts, so the first pass
            // writes text even if setData was never called: 2 & 3 = 2, which is nonzero.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setData((com.rentezo.peakecloud.bean.ECardSysData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable com.rentezo.peakecloud.bean.ECardSysData Data) {
        this.mData = Data;
        synchronized (this) {
            // OR keeps any bit already pending; for example, 2 | 1 = 3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and resets the flags under the lock, so a setData that runs during
            // binding sets a new bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataCardNum = null;
        java.lang.String dataCompanyName = null;
        com.rentezo.peakecloud.bean.ECardSysData data = mData;

        if ((dirtyFlags & 0x3L) != 0) {


            if (data != null) {
                // read data.cardNum
                dataCardNum = data.getCard_num();
                // read data.companyName
                dataCompanyName = data.getCompany_name();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, dataCompanyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCardNum, dataCardNum);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
