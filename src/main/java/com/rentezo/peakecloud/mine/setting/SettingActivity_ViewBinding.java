/*
 * Binds SettingActivity's views from a root view into the activity's fields, sends clicks on nine
 * views to its onViewClicked, and releases all of it in unbind. The one-argument constructor uses
 * the window's decor view as the root. The two-argument constructor looks up each required view by
 * ID and casts it where the activity holds a typed field. It keeps each clicked view in a private
 * field so unbind can detach its listener, and it also loads a version string resource into the
 * activity. unbind works once per instance.
 */
package com.rentezo.peakecloud.mine.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value marks the bindings as
   * already released.
   */
  private SettingActivity target;

  /**
   * Each of these nine fields holds a clicked view only so that unbind can remove its listener;
   * all are null after unbind.
   */
  private View llLeftView;
  private View defNfcView;
  private View resetLoginPswdView;
  private View setOperatePswdView;
  private View resetPhonNoView;
  private View accountAuthView;
  private View setEmailView;
  private View apkVersionView;
  private View rlExitView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window, so the activity's content view must already be set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
    // The description names both the field and the method, so a missing-view error points at both;
    // the same view feeds leftIcon and the click binding.
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'leftIcon' and method 'onViewClicked'");
    target.leftIcon = Utils.castView(view, R.id.ll_left, "field 'leftIcon'", LinearLayout.class);
    llLeftView = view;
    // A debouncing listener ignores further clicks until the main thread re-enables it, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler passes the clicked view, so onViewClicked must tell the nine sources apart
        // by ID.
        target.onViewClicked(p0);
      }
    });
    target.bleToggle = Utils.findRequiredViewAsType(source, R.id.ble_toggle, "field 'bleToggle'", ToggleButton.class);
    target.versioninfo = Utils.findRequiredViewAsType(source, R.id.tv_versioninfo, "field 'versioninfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.def_nfc, "field 'rl_nfc' and method 'onViewClicked'");
    target.rl_nfc = Utils.castView(view, R.id.def_nfc, "field 'rl_nfc'", RelativeLayout.class);
    defNfcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tb = Utils.findRequiredViewAsType(source, R.id.togglebutton, "field 'tb'", ToggleButton.class);
    // This view has no activity field and only its click is bound, so it is looked up without a
    // cast.
    view = Utils.findRequiredView(source, R.id.reset_login_pswd, "method 'onViewClicked'");
    resetLoginPswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_operate_pswd, "method 'onViewClicked'");
    setOperatePswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_phon_no, "method 'onViewClicked'");
    resetPhonNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_auth, "method 'onViewClicked'");
    accountAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_email, "method 'onViewClicked'");
    setEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apk_version, "method 'onViewClicked'");
    apkVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exit, "method 'onViewClicked'");
    rlExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();

    // Read once at bind time; target.version does not follow later resource changes unless binding
    // runs again.
    target.version = res.getString(R.string.version);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.leftIcon = null;
    target.bleToggle = null;
    target.versioninfo = null;
    target.rl_nfc = null;
    target.tb = null;

    // The listener is cleared before the reference is dropped, because the anonymous listeners
    // capture the activity and would otherwise keep it reachable from the views.
    llLeftView.setOnClickListener(null);
    llLeftView = null;
    defNfcView.setOnClickListener(null);
    defNfcView = null;
    resetLoginPswdView.setOnClickListener(null);
    resetLoginPswdView = null;
    setOperatePswdView.setOnClickListener(null);
    setOperatePswdView = null;
    resetPhonNoView.setOnClickListener(null);
    resetPhonNoView = null;
    accountAuthView.setOnClickListener(null);
    accountAuthView = null;
    setEmailView.setOnClickListener(null);
    setEmailView = null;
    apkVersionView.setOnClickListener(null);
    apkVersionView = null;
    rlExitView.setOnClickListener(null);
    rlExitView = null;
  }
}
