/*
 * Typed base for dialog_switch_connect that exposes three option rows (auto, ss, tcp), each paired
 * with an icon, and has no model variable. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_switch_connect and casts the result
 * to this type. Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Base binding for R.layout.dialog_switch_connect, the connect-mode dialog. Each final field is a
 * view with an id in that layout and is set once in the constructor.
 */
public abstract class DialogSwitchConnectBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout dialogSwitchAuto;

  @NonNull
  public final ImageView dialogSwitchAutoIco;

  @NonNull
  public final RelativeLayout dialogSwitchSs;

  @NonNull
  public final ImageView dialogSwitchSsIco;

  @NonNull
  public final RelativeLayout dialogSwitchTcp;

  @NonNull
  public final ImageView dialogSwitchTcpIco;

  /**
   * The six views arrive in a fixed order, each row followed by its icon. The subclass must pass
   * its mapped slots in this same order, or views of the same type are swapped without any error.
   */
  protected DialogSwitchConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout dialogSwitchAuto, ImageView dialogSwitchAutoIco, RelativeLayout dialogSwitchSs,
      ImageView dialogSwitchSsIco, RelativeLayout dialogSwitchTcp, ImageView dialogSwitchTcpIco) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogSwitchAuto = dialogSwitchAuto;
    this.dialogSwitchAutoIco = dialogSwitchAutoIco;
    this.dialogSwitchSs = dialogSwitchSs;
    this.dialogSwitchSsIco = dialogSwitchSsIco;
    this.dialogSwitchTcp = dialogSwitchTcp;
    this.dialogSwitchTcpIco = dialogSwitchTcpIco;
  }

  @NonNull
  public static DialogSwitchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSwitchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSwitchConnectBinding>inflateInternal(inflater, R.layout.dialog_switch_connect, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSwitchConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSwitchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and returns a detached root.
    return ViewDataBinding.<DialogSwitchConnectBinding>inflateInternal(inflater, R.layout.dialog_switch_connect, null, false, component);
  }

  public static DialogSwitchConnectBinding bind(@NonNull View view) {
    // Wraps an existing dialog_switch_connect root view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSwitchConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // Deprecated overload that takes the component as a plain Object; the cast assumes the view's
    // layout is dialog_switch_connect.
    return (DialogSwitchConnectBinding)bind(component, view, R.layout.dialog_switch_connect);
  }
}
