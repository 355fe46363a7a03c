/*
 * Binds an EditMessageActivity's left icon (a LinearLayout), title and toolbar (a
 * ConstraintLayout) by id and clears them in unbind.
 */
package com.rentezo.peakecloud.other.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class EditMessageActivity_ViewBinding implements Unbinder {
  private EditMessageActivity target;

  public EditMessageActivity_ViewBinding(EditMessageActivity target) {
    // Uses the decor view as root, covering the activity's full hierarchy once its content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public EditMessageActivity_ViewBinding(EditMessageActivity target, View source) {
    this.target = target;

    // Throws if ll_left is missing or not a LinearLayout; the other two lookups apply the same
    // rule.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    EditMessageActivity target = this.target;
    // A repeat unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.tbTitle = null;
    target.toolbar = null;
  }
}
