/*
 * Binds five views from the fragment's root view into HomeFragment fields by id; unbind clears
 * those fields again.
 */
package com.rentezo.peakecloud.home.fragmet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.view.DragGrid;

import org.lanvitro.XBanner;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Each lookup throws with the field name if the id is missing or the view has the wrong type,
     * so the layout must contain all five views.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ViewGroup.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
        target.mDragGrid = Utils.findRequiredViewAsType(source, R.id.mGridView, "field 'mDragGrid'", DragGrid.class);
        target.mOperation = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'mOperation'", TextView.class);
        target.mXBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mXBanner'", XBanner.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind throws because target is nulled on the first. Nulling the fields drops
        // the fragment's references to these views while the fragment itself lives on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mScrollView = null;
        target.mDragGrid = null;
        target.mOperation = null;
        target.mXBanner = null;
    }
}
