// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.home;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view, which needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws if tab_buttom is absent from the layout or is not a LinearLayout.
    target.tabButtom = Utils.findRequiredViewAsType(source, R.id.tab_buttom, "field 'tabButtom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the reference lets the layout be released along with the activity.
    target.tabButtom = null;
  }
}
