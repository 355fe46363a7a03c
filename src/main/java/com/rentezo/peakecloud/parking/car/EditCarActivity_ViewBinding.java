/*
 * Binds views in an EditCarActivity layout to the activity's fields and sends clicks on four of
 * them to the activity's onViewClicked. The constructor looks each view up under a root view and
 * keeps the clickable ones in its own fields. It also loads the car_colors string array into
 * carColor. unbind later clears the activity's view fields and detaches those listeners. Construct
 * once and unbind once; a second unbind throws.
 */
package com.rentezo.peakecloud.parking.car;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class EditCarActivity_ViewBinding implements Unbinder {
  private EditCarActivity target;

  /**
   * Each of these four view fields keeps one clickable view found in the constructor, only so
   * unbind can remove its listener and drop the reference.
   */
  private View view7f090306;

  private View view7f0901a4;

  private View view7f09024a;

  private View view7f090241;

  public EditCarActivity_ViewBinding(EditCarActivity target) {
    // Searches under the window's decor view, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public EditCarActivity_ViewBinding(final EditCarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string only names the field
    // and method for that failure message.
    view = Utils.findRequiredView(source, R.id.tv_Add, "field 'addCar' and method 'onViewClicked'");
    target.addCar = Utils.castView(view, R.id.tv_Add, "field 'addCar'", TextView.class);
    view7f090306 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // dispatched, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bandcard, "field 'rl_bandcard' and method 'onViewClicked'");
    target.rl_bandcard = Utils.castView(view, R.id.rl_bandcard, "field 'rl_bandcard'", RelativeLayout.class);
    view7f090241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    // ll_left and rl_color get no activity field; only their listener and the stored reference are
    // set up.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    view7f0901a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_color, "method 'onViewClicked'");
    view7f09024a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Context context = source.getContext();
    // carColor is set once here and is not cleared by unbind.
    target.carColor = context.getResources().getStringArray(R.array.car_colors);
  }

  @Override
  public void unbind() {
    EditCarActivity target = this.target;
    // target is nulled on the first call, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCar = null;
    target.rl_bandcard = null;
    target.toolbar = null;
    target.tbTitle = null;

    view7f090306.setOnClickListener(null);
    view7f090306 = null;
    view7f090241.setOnClickListener(null);
    view7f090241 = null;
    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f09024a.setOnClickListener(null);
    view7f09024a = null;
  }
}
