// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.login.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AuthCheckActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind, then null.
   */
  private AuthCheckActivity target;

  @UiThread
  public AuthCheckActivity_ViewBinding(AuthCheckActivity target) {
    // Searches the decor view, so the layout has to be in place first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthCheckActivity_ViewBinding(AuthCheckActivity target, View source) {
    this.target = target;

    // This screen's layout uses left_title_iv and center_title_tv as ids, unlike the tb_title and
    // ll_left ids on other screens; any mismatch throws.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_title_iv, "field 'leftIcon'", ImageView.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.center_title_tv, "field 'tbTitle'", TextView.class);
    // The toolbar here must be a RelativeLayout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws before the fields are touched.
    this.target = null;

    target.leftIcon = null;
    target.tbTitle = null;
    target.toolbar = null;
  }
}
