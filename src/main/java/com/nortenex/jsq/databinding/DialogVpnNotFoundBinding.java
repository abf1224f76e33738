/*
 * Holds typed references to the six views of the dialog_vpn_not_found layout. inflate creates that
 * layout and its binding, and bind wraps a root that already exists. Overloads without a component
 * pass DataBindingUtil's default component to the overload that takes one. That overload calls the
 * base class with the dialog_vpn_not_found layout id.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Callers use this abstract type, while a concrete subclass fills its views from the inflated
 * tree.
 */
public abstract class DialogVpnNotFoundBinding extends ViewDataBinding {
  @NonNull
  public final Button dialogInternetCancel;

  /**
   * Its name shares the update dialog's prefix, but this field belongs to the dialog_vpn_not_found
   * layout.
   */
  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  @NonNull
  public final ImageView dialogVpnBg;

  @NonNull
  public final TextView dialogVpnContent;

  @NonNull
  public final Button dialogVpnOk;

  @NonNull
  public final TextView dialogVpnTitle;

  /**
   * Stores the six views in order; _localFieldCount is the number of observable fields the base
   * class tracks.
   */
  protected DialogVpnNotFoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button dialogInternetCancel, LinearLayout dialogUpdateViewTwo, ImageView dialogVpnBg,
      TextView dialogVpnContent, Button dialogVpnOk, TextView dialogVpnTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogInternetCancel = dialogInternetCancel;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
    this.dialogVpnBg = dialogVpnBg;
    this.dialogVpnContent = dialogVpnContent;
    this.dialogVpnOk = dialogVpnOk;
    this.dialogVpnTitle = dialogVpnTitle;
  }

  @NonNull
  public static DialogVpnNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the root is attached only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVpnNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogVpnNotFoundBinding>inflateInternal(inflater, R.layout.dialog_vpn_not_found, root, attachToRoot, component);
  }

  @NonNull
  public static DialogVpnNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVpnNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached.
    return ViewDataBinding.<DialogVpnNotFoundBinding>inflateInternal(inflater, R.layout.dialog_vpn_not_found, null, false, component);
  }

  public static DialogVpnNotFoundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVpnNotFoundBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view by this layout id and casts it, so view is expected to come
    // from that layout.
    return (DialogVpnNotFoundBinding)bind(component, view, R.layout.dialog_vpn_not_found);
  }
}
