// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.parking.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds FindCarActivity's title and toolbar and routes clicks on iv_back to its no-argument
 * onViewClicked.
 */
public class FindCarActivity_ViewBinding implements Unbinder {
  private FindCarActivity target;

  /**
   * Holds the clickable view so unbind can remove its listener.
   */
  private View view7f090117;

  @UiThread
  public FindCarActivity_ViewBinding(FindCarActivity target) {
    // Searches the decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindCarActivity_ViewBinding(final FindCarActivity target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    // Looked up only as a View, since just its click listener is needed; it must still exist or
    // this throws.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f090117 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;

    // Removing the listener stops the view from calling into the unbound activity.
    view7f090117.setOnClickListener(null);
    view7f090117 = null;
  }
}
