// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.login.auth;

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

public class AuthSettingActivity_ViewBinding implements Unbinder {
  /**
   * Its null after unbind is what the guard there checks.
   */
  private AuthSettingActivity target;

  /**
   * Kept so unbind can remove the click listener it sets.
   */
  private View view7f09003a;

  @UiThread
  public AuthSettingActivity_ViewBinding(AuthSettingActivity target) {
    // Uses the window as the search root; needs setContentView done first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthSettingActivity_ViewBinding(final AuthSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    // left_title_iv is the click source; it is found without a type check.
    view = Utils.findRequiredView(source, R.id.left_title_iv, "method 'onViewClicked'");
    view7f09003a = view;
    // Debounced, so a fast double tap calls onViewClicked only once.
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
    AuthSettingActivity target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;

    // Detaches the listener so the view stops holding the activity.
    view7f09003a.setOnClickListener(null);
    view7f09003a = null;
  }
}
