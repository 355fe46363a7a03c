// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.parking.parking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds ParkingModuleHomeActivity's toolbar, leftLayout and tbTitle by id and nulls them in
 * unbind.
 */
public class ParkingModuleHomeActivity_ViewBinding implements Unbinder {
  private ParkingModuleHomeActivity target;

  @UiThread
  public ParkingModuleHomeActivity_ViewBinding(ParkingModuleHomeActivity target) {
    // Searches the window's decor view, which covers the full activity hierarchy once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingModuleHomeActivity_ViewBinding(ParkingModuleHomeActivity target, View source) {
    this.target = target;

    // Each of the three lookups throws if its id is missing or the view has another class, e.g. a
    // toolbar that is not a ConstraintLayout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingModuleHomeActivity target = this.target;
    // Since target is cleared on the first call, any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.leftLayout = null;
    target.tbTitle = null;
  }
}
