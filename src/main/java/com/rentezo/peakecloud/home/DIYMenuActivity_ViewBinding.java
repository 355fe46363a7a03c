/*
 * Binds DIYMenuActivity's toolbar, title texts, right button and left layout from the view tree by
 * id into its fields, and sets those fields back to null on unbind.
 */
package com.rentezo.peakecloud.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class DIYMenuActivity_ViewBinding implements Unbinder {
  private DIYMenuActivity target;

  public DIYMenuActivity_ViewBinding(DIYMenuActivity target) {
    // Binds against the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DIYMenuActivity_ViewBinding(DIYMenuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.tbLeft = Utils.findRequiredViewAsType(source, R.id.tb_left, "field 'tbLeft'", TextView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbRight = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'tbRight'", TextView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DIYMenuActivity target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.toolbar = null;
    target.tbLeft = null;
    target.tbTitle = null;
    target.tbRight = null;
    target.leftLayout = null;
  }
}
