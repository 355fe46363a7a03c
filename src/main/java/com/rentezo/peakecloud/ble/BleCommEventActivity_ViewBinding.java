/*
 * Fills BleCommEventActivity's view fields by id from a root view and clears them again. The
 * single-argument constructor uses the window's decor view as the root. Each lookup fails if the
 * id is missing or the view has a different type. unbind nulls every bound field, and it may be
 * called only once.
 */
package com.rentezo.peakecloud.ble;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class BleCommEventActivity_ViewBinding implements Unbinder {
  private BleCommEventActivity target;

  @UiThread
  public BleCommEventActivity_ViewBinding(BleCommEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleCommEventActivity_ViewBinding(BleCommEventActivity target, View source) {
    this.target = target;

    target.rightText = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'rightText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mBleList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mBleList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleCommEventActivity target = this.target;
    // target is set to null below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, initTbTitle and initRightText look the views up again with
    // findViewById.
    target.rightText = null;
    target.toolbar = null;
    target.tbTitle = null;
    target.leftIcon = null;
    target.mRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mEmptyText = null;
    target.mBleList = null;
  }
}
