// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.passage.visitor.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Holds the activity whose toolbar views were bound, so that unbind can clear the same fields
 * later.
 */
public class VisitorActivity_ViewBinding implements Unbinder {
  private VisitorActivity target;

  @UiThread
  public VisitorActivity_ViewBinding(VisitorActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorActivity target = this.target;
    // A second unbind fails instead of doing nothing, because the first one has already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.tbTitle = null;
    target.toolbar = null;
  }
}
