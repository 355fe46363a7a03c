/*
 * Assigns MyGuardActivity's five @BindView fields by looking up their ids in a view, by default
 * the window's decor view, and sets them back to null in unbind.
 */
package com.rentezo.peakecloud.passage.door.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class MyGuardActivity_ViewBinding implements Unbinder {
  private MyGuardActivity target;

  public MyGuardActivity_ViewBinding(MyGuardActivity target) {
    // The lookup searches the whole window, so the activity's content must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public MyGuardActivity_ViewBinding(MyGuardActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type; the quoted field name
    // labels that error.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    target.tbRight = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'tbRight'", TextView.class);
    target.topPanel = Utils.findRequiredViewAsType(source, R.id.top_panel, "field 'topPanel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyGuardActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.toolbar = null;
    target.leftIcon = null;
    target.tbRight = null;
    target.topPanel = null;
  }
}
