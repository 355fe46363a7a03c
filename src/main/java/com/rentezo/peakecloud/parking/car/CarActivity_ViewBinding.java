// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.parking.car;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds a CarActivity's leftLayout and toolbar to views by id and nulls both in unbind.
 */
public class CarActivity_ViewBinding implements Unbinder {
  private CarActivity target;

  @UiThread
  public CarActivity_ViewBinding(CarActivity target) {
    // Resolves views under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarActivity_ViewBinding(CarActivity target, View source) {
    this.target = target;

    // Throws if ll_left is absent or not a LinearLayout, citing the field name.
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarActivity target = this.target;
    // target is nulled next, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fields means the activity no longer holds these views through the binding.
    target.leftLayout = null;
    target.toolbar = null;
  }
}
