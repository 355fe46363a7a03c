/*
 * Binds the module_passage_qr_passage_activity layout and exposes its CardView, QR ImageView,
 * refresh ImageView, Toolbar and three TextViews as final fields set once by the constructor. It
 * declares no variables, so the screen that owns it must set the QR image and the texts on these
 * views itself. Every inflate overload leads into ViewDataBinding.inflateInternal with that layout
 * id and uses DataBindingUtil's default component when none is given. bind attaches to an already
 * inflated view.
 */
package com.rentezo.peakecloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rentezo.peakecloud.R;

public abstract class ModulePassageQrPassageActivityBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardLayou;

  @NonNull
  public final TextView ivCompany;

  @NonNull
  public final ImageView ivQrimage;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvRefleshTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Views arrive already located by the implementing subclass and are stored without checks.
   */
  protected ModulePassageQrPassageActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardLayou, TextView ivCompany, ImageView ivQrimage,
      ImageView ivRefresh, Toolbar toolbar, TextView tvRefleshTip, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardLayou = cardLayou;
    this.ivCompany = ivCompany;
    this.ivQrimage = ivQrimage;
    this.ivRefresh = ivRefresh;
    this.toolbar = toolbar;
    this.tvRefleshTip = tvRefleshTip;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ModulePassageQrPassageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this overload and the four-argument one behave the
    // same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModulePassageQrPassageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModulePassageQrPassageActivityBinding>inflateInternal(inflater, R.layout.module_passage_qr_passage_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ModulePassageQrPassageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModulePassageQrPassageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the caller must add getRoot() to the view hierarchy
    // itself.
    return ViewDataBinding.<ModulePassageQrPassageActivityBinding>inflateInternal(inflater, R.layout.module_passage_qr_passage_activity, null, false, component);
  }

  public static ModulePassageQrPassageActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModulePassageQrPassageActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (ModulePassageQrPassageActivityBinding)bind(component, view, R.layout.module_passage_qr_passage_activity);
  }
}
