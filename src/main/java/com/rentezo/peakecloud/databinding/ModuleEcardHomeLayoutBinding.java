/*
 * Binds the module_ecard_home_layout layout and exposes its RecyclerView, empty-state
 * LinearLayout, Toolbar and no-data TextView as final fields that are set once at construction.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with that one layout id, and uses
 * DataBindingUtil's default component when the caller passes none. bind wraps a view that was
 * already inflated from the layout. The class declares no variables, so callers work with these
 * views directly.
 */
package com.rentezo.peakecloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rentezo.peakecloud.R;

public abstract class ModuleEcardHomeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView ecardList;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNodatatips;

  /**
   * Receives views that the implementing subclass has already located and stores each one as
   * given, so the fields stay fixed for the life of the binding.
   */
  protected ModuleEcardHomeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView ecardList, LinearLayout emptyLayout, Toolbar toolbar, TextView tvNodatatips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ecardList = ecardList;
    this.emptyLayout = emptyLayout;
    this.toolbar = toolbar;
    this.tvNodatatips = tvNodatatips;
  }

  @NonNull
  public static ModuleEcardHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleEcardHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModuleEcardHomeLayoutBinding>inflateInternal(inflater, R.layout.module_ecard_home_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleEcardHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleEcardHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the new hierarchy is detached and the
    // caller must add getRoot() to a parent itself.
    return ViewDataBinding.<ModuleEcardHomeLayoutBinding>inflateInternal(inflater, R.layout.module_ecard_home_layout, null, false, component);
  }

  public static ModuleEcardHomeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleEcardHomeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding found for the view belongs to this layout.
    return (ModuleEcardHomeLayoutBinding)bind(component, view, R.layout.module_ecard_home_layout);
  }
}
