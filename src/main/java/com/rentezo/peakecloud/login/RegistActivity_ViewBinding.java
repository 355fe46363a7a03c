/*
 * Attaches RegistActivity's views and click handlers to a view tree. The constructor looks up each
 * required view by id and casts it into the activity's fields. It gives three views debouncing
 * click listeners that all forward to target.onViewClicked, and it reads one string resource into
 * mDisclerTip. unbind clears those fields and detaches the listeners, and a second call throws.
 */
package com.rentezo.peakecloud.login;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;


public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private RegistActivity target;

  /**
   * These three views are held only so unbind can remove their click listeners.
   */
  private View viewDisclaimerTip;
  private View viewGetCode;
  private View viewSign;

  public RegistActivity_ViewBinding(RegistActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    // One lookup serves both the mDisclaimerTip field and its click listener.
    View view  = Utils.findRequiredView(source, R.id.tv_disclaimer_tip, "field 'mDisclaimerTip' and method 'onViewClicked'");
    target.mDisclaimerTip = Utils.castView(view, R.id.tv_disclaimer_tip, "field 'mDisclaimerTip'", TextView.class);
    viewDisclaimerTip = view;
    // The debouncing listener keeps rapid repeat taps from reaching onViewClicked more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_disc = Utils.findRequiredViewAsType(source, R.id.ll_disc, "field 'll_disc'", LinearLayout.class);
    target.mCheckImage = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mCheckImage'", ImageView.class);
    // The get-code and sign views get no field, only a listener that forwards to the same
    // onViewClicked as the disclaimer tip.
    view = Utils.findRequiredView(source, R.id.tv_getCode, "method 'onViewClicked'");
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onViewClicked'");
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Context context = source.getContext();
    target.mDisclerTip = context.getResources().getString(R.string.module_login_login_disclaimer_tips);
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // A second unbind fails fast instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tbTitle = null;
    target.leftIcon = null;
    target.mDisclaimerTip = null;
    target.ll_disc = null;
    target.mCheckImage = null;

    // Removing the listeners drops the anonymous classes, so the views no longer hold the activity
    // through them.
    viewDisclaimerTip.setOnClickListener(null);
    viewDisclaimerTip = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
  }
}
