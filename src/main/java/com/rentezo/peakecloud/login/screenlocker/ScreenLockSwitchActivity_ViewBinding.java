/*
 * Binds the view fields of ScreenLockSwitchActivity by id and clears them again. Each field is
 * looked up with ButterKnife's findRequiredViewAsType, which throws an error naming the field if
 * the id is missing or the view has another type. unbind nulls the same six fields and may be
 * called only once.
 */
package com.rentezo.peakecloud.login.screenlocker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class ScreenLockSwitchActivity_ViewBinding implements Unbinder {
  private ScreenLockSwitchActivity target;

  /**
   * Without a source view, the window's decor view is searched, so every view in the activity's
   * layout can be found.
   */
  public ScreenLockSwitchActivity_ViewBinding(ScreenLockSwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScreenLockSwitchActivity_ViewBinding(ScreenLockSwitchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'mLeftLayout'", LinearLayout.class);
    target.mTypeLayout = Utils.findRequiredViewAsType(source, R.id.value_layout, "field 'mTypeLayout'", RelativeLayout.class);
    target.mScreenToggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'mScreenToggle'", ToggleButton.class);
    target.mTypeValue = Utils.findRequiredViewAsType(source, R.id.type_value, "field 'mTypeValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenLockSwitchActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tbTitle = null;
    target.mLeftLayout = null;
    target.mTypeLayout = null;
    target.mScreenToggle = null;
    target.mTypeValue = null;
  }
}
