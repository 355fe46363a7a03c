// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.parking.car;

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

public class FindCarListActivity_ViewBinding implements Unbinder {
  private FindCarListActivity target;

  @UiThread
  public FindCarListActivity_ViewBinding(FindCarListActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // as BaseRxActivity.onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindCarListActivity_ViewBinding(FindCarListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted field name goes into that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCarListActivity target = this.target;
    // target was cleared by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views go after unbind.
    target.toolbar = null;
    target.tbTitle = null;
  }
}
