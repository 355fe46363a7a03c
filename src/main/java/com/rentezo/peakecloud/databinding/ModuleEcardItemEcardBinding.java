/*
 * Binds the module_ecard_item_ecard layout for a single card entry and holds its CardView, three
 * LinearLayout rows and several TextViews as final fields. It also carries one bindable
 * ECardSysData variable. setData, which the implementing subclass provides, stores that variable
 * in mData and schedules a rebind, and getData reads it back. The static inflate and bind
 * overloads all resolve to that layout id and use DataBindingUtil's component when none is passed.
 */
package com.rentezo.peakecloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.ECardSysData;

public abstract class ModuleEcardItemEcardBinding extends ViewDataBinding {
  @NonNull
  public final TextView carName;

  @NonNull
  public final CardView cardLayou;

  @NonNull
  public final TextView current;

  @NonNull
  public final TextView defalut;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout ll3;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView tvCardNum;

  /**
   * Protected so the subclass can assign it in setData; it stays null until setData is called.
   */
  @Bindable
  protected ECardSysData mData;

  protected ModuleEcardItemEcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView carName, CardView cardLayou, TextView current, TextView defalut, LinearLayout ll1,
      LinearLayout ll2, LinearLayout ll3, TextView startTime, TextView tvCardNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carName = carName;
    this.cardLayou = cardLayou;
    this.current = current;
    this.defalut = defalut;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.ll3 = ll3;
    this.startTime = startTime;
    this.tvCardNum = tvCardNum;
  }

  /**
   * Implementations must store the value in mData and request a rebind so the bound text updates;
   * null is accepted and results in the bound texts being set to null.
   */
  public abstract void setData(@Nullable ECardSysData data);

  @Nullable
  public ECardSysData getData() {
    return mData;
  }

  @NonNull
  public static ModuleEcardItemEcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleEcardItemEcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModuleEcardItemEcardBinding>inflateInternal(inflater, R.layout.module_ecard_item_ecard, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleEcardItemEcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleEcardItemEcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ModuleEcardItemEcardBinding>inflateInternal(inflater, R.layout.module_ecard_item_ecard, null, false, component);
  }

  public static ModuleEcardItemEcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleEcardItemEcardBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from this layout; the cast depends on
    // that view matching the layout.
    return (ModuleEcardItemEcardBinding)bind(component, view, R.layout.module_ecard_item_ecard);
  }
}
