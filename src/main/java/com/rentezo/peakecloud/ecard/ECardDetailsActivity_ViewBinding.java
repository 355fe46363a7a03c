/*
 * Assigns ECardDetailsActivity's four bound fields (toolbar, left layout, title and right icon) by
 * finding required views of matching types in a source view, and clears them again on unbind.
 */
package com.rentezo.peakecloud.ecard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class ECardDetailsActivity_ViewBinding implements Unbinder {
  private ECardDetailsActivity target;

  public ECardDetailsActivity_ViewBinding(ECardDetailsActivity target) {
    // With only an activity, the source is the window's decor view, so the layout must already be
    // set when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public ECardDetailsActivity_ViewBinding(ECardDetailsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbRight = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'tbRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    ECardDetailsActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.leftLayout = null;
    target.tbTitle = null;
    target.tbRight = null;
  }
}
