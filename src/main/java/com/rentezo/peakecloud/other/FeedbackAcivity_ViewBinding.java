// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.other;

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
 * Fills a FeedbackAcivity's toolbar, leftIcon and tbTitle from its layout and nulls them in
 * unbind.
 */
public class FeedbackAcivity_ViewBinding implements Unbinder {
  private FeedbackAcivity target;

  @UiThread
  public FeedbackAcivity_ViewBinding(FeedbackAcivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackAcivity_ViewBinding(FeedbackAcivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not this class; the quoted name labels the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackAcivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.leftIcon = null;
    target.tbTitle = null;
  }
}
