/*
 * Assigns SystemGuardActivity's three @BindView fields from a view, by default the window's decor
 * view, and sets them back to null in unbind.
 */
package com.rentezo.peakecloud.passage.door.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class SystemGuardActivity_ViewBinding implements Unbinder {
  private SystemGuardActivity target;

  public SystemGuardActivity_ViewBinding(SystemGuardActivity target) {
    // The lookup covers the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SystemGuardActivity_ViewBinding(SystemGuardActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view has another type.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SystemGuardActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;
    target.leftIcon = null;
  }
}
