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
 * Binds SearchPlateActivity's leftLayout, tbTitle and toolbar by id and clears them in unbind.
 */
public class SearchPlateActivity_ViewBinding implements Unbinder {
  private SearchPlateActivity target;

  @UiThread
  public SearchPlateActivity_ViewBinding(SearchPlateActivity target) {
    // With only the activity given, views are searched under its decor view, so the layout must be
    // in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPlateActivity_ViewBinding(SearchPlateActivity target, View source) {
    this.target = target;

    // Throws if ll_left is absent or not a LinearLayout; the quoted name identifies the field in
    // the error.
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPlateActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftLayout = null;
    target.tbTitle = null;
    target.toolbar = null;
  }
}
