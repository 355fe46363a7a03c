/*
 * Assigns FeeHomeActivity's bound fields by looking up tb_title, toolbar and ll_left in a root
 * view, with ll_left cast to ImageView, and clears them in unbind. Every lookup is required, so a
 * missing view or one of the wrong type fails when the binding is created.
 */
package com.rentezo.peakecloud.fee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class FeeHomeActivity_ViewBinding implements Unbinder {
  private FeeHomeActivity target;

  @UiThread
  public FeeHomeActivity_ViewBinding(FeeHomeActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeeHomeActivity_ViewBinding(FeeHomeActivity target, View source) {
    this.target = target;

    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeeHomeActivity target = this.target;
    // Because target is nulled below, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;
    target.leftIcon = null;
  }
}
