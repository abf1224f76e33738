/*
 * Holds typed references to the eight views of the dialog_switch_proxy layout. Its static methods
 * give two ways to get a binding: inflate creates the layout and the binding together, and bind
 * wraps a view that was already inflated from this layout. Each overload without a component
 * argument passes DataBindingUtil's default component to the overload that takes one. All paths
 * therefore end in the base class's inflateInternal or bind with the same layout id.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Callers use this abstract type, while a concrete subclass builds the instance and supplies every
 * view.
 */
public abstract class DialogSwitchProxyBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout dialogSwitchProxyAll;

  @NonNull
  public final ImageView dialogSwitchProxyAllIco;

  @NonNull
  public final RelativeLayout dialogSwitchProxyChose;

  @NonNull
  public final ImageView dialogSwitchProxyChoseIco;

  @NonNull
  public final TextView dialogSwitchProxyChoseSetting;

  @NonNull
  public final TextView dialogSwitchProxyChoseYes;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  /**
   * Stores each view exactly as given. _localFieldCount is the number of observable fields the
   * base class tracks, and the shown subclass passes 0.
   */
  protected DialogSwitchProxyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout dialogSwitchProxyAll, ImageView dialogSwitchProxyAllIco,
      RelativeLayout dialogSwitchProxyChose, ImageView dialogSwitchProxyChoseIco,
      TextView dialogSwitchProxyChoseSetting, TextView dialogSwitchProxyChoseYes,
      TextView title1, TextView title2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogSwitchProxyAll = dialogSwitchProxyAll;
    this.dialogSwitchProxyAllIco = dialogSwitchProxyAllIco;
    this.dialogSwitchProxyChose = dialogSwitchProxyChose;
    this.dialogSwitchProxyChoseIco = dialogSwitchProxyChoseIco;
    this.dialogSwitchProxyChoseSetting = dialogSwitchProxyChoseSetting;
    this.dialogSwitchProxyChoseYes = dialogSwitchProxyChoseYes;
    this.title1 = title1;
    this.title2 = title2;
  }

  /**
   * Fills in the default component and attaches the inflated root to root only when attachToRoot
   * is true.
   */
  @NonNull
  public static DialogSwitchProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSwitchProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSwitchProxyBinding>inflateInternal(inflater, R.layout.dialog_switch_proxy, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSwitchProxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSwitchProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the new root detached, so the caller has to place it in a
    // hierarchy or dialog itself.
    return ViewDataBinding.<DialogSwitchProxyBinding>inflateInternal(inflater, R.layout.dialog_switch_proxy, null, false, component);
  }

  public static DialogSwitchProxyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSwitchProxyBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by view and this layout id, then casts it. View is expected to be the
    // root of a dialog_switch_proxy layout.
    return (DialogSwitchProxyBinding)bind(component, view, R.layout.dialog_switch_proxy);
  }
}
