/*
 * Assigns ChargeHomeActivity's @BindView fields by looking up tb_title, toolbar and ll_left in a
 * root view, and clears them again in unbind. Each lookup is required, so a missing view or one of
 * the wrong type fails when the binding is created.
 */
package com.rentezo.peakecloud.fee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class ChargeHomeActivity_ViewBinding implements Unbinder {
  private ChargeHomeActivity target;

  @UiThread
  public ChargeHomeActivity_ViewBinding(ChargeHomeActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeHomeActivity_ViewBinding(ChargeHomeActivity target, View source) {
    this.target = target;

    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChargeHomeActivity target = this.target;
    // Because target is nulled below, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;
    target.leftLayout = null;
  }
}
