// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.login.auth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ForgetAuthInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind clears it.
   */
  private ForgetAuthInfoActivity target;

  @UiThread
  public ForgetAuthInfoActivity_ViewBinding(ForgetAuthInfoActivity target) {
    // Needs the content view set, because lookups run against the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetAuthInfoActivity_ViewBinding(ForgetAuthInfoActivity target, View source) {
    this.target = target;

    // Both lookups throw with the field's name if the view is missing or has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'mTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetAuthInfoActivity target = this.target;
    // A null target means unbind has already run, so this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    // After this, the activity keeps no references to its views.
    target.toolbar = null;
  }
}
