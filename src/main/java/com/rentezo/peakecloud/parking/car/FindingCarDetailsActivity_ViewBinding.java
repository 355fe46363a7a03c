// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.parking.car;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds FindingCarDetailsActivity's title and toolbar and sends clicks on ll_left to onViewClicked
 * with the clicked view.
 */
public class FindingCarDetailsActivity_ViewBinding implements Unbinder {
  private FindingCarDetailsActivity target;

  /**
   * Kept so unbind can detach the click listener from the ll_left view.
   */
  private View view7f0900ca;

  @UiThread
  public FindingCarDetailsActivity_ViewBinding(FindingCarDetailsActivity target) {
    // Uses the decor view as root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindingCarDetailsActivity_ViewBinding(final FindingCarDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    // Needed only as a click source, so it is not stored on the activity; a missing id still
    // throws.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    view7f0900ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, letting the handler tell click sources apart by id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindingCarDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;

    // Detaching the listener keeps the view from calling into the activity after unbind.
    view7f0900ca.setOnClickListener(null);
    view7f0900ca = null;
  }
}
