// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.mine;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ResetPersionalInfoActivity_ViewBinding implements Unbinder {
  /**
   * null after unbind.
   */
  private ResetPersionalInfoActivity target;

  @UiThread
  public ResetPersionalInfoActivity_ViewBinding(ResetPersionalInfoActivity target) {
    // Uses the window's decor view, so the layout must exist already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPersionalInfoActivity_ViewBinding(ResetPersionalInfoActivity target, View source) {
    this.target = target;

    // Throws if the toolbar view is missing or is not a RelativeLayout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPersionalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws instead of clearing again.
    this.target = null;

    target.toolbar = null;
  }
}
