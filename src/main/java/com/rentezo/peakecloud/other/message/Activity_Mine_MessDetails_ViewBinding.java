/*
 * Binds an Activity_Mine_MessDetails's title, left icon and toolbar to views by id and releases
 * them in unbind, which may run only once.
 */
package com.rentezo.peakecloud.other.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class Activity_Mine_MessDetails_ViewBinding implements Unbinder {
  private Activity_Mine_MessDetails target;

  public Activity_Mine_MessDetails_ViewBinding(Activity_Mine_MessDetails target) {
    // The one-argument form searches the window's decor view, so it must run after the layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public Activity_Mine_MessDetails_ViewBinding(Activity_Mine_MessDetails target, View source) {
    this.target = target;

    // A missing id or a view of another class throws, naming the field.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.center_title_tv, "field 'tbTitle'", TextView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_title_iv, "field 'leftIcon'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Activity_Mine_MessDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a repeated unbind fail above.
    this.target = null;

    target.tbTitle = null;
    target.leftIcon = null;
    target.toolbar = null;
  }
}
