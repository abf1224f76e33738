/*
 * Exposes the six views of the dialog_permission_run_background layout, which are two buttons, an
 * image, two text views and a LinearLayout container. Static factories either inflate that layout
 * or bind to a root view already inflated from it. Each factory without a component argument
 * supplies DataBindingUtil's default component and forwards to the deprecated overload, which
 * hands R.layout.dialog_permission_run_background to a ViewDataBinding helper. The subclass
 * returned by that helper stores the views in these final fields.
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

public abstract class DialogPermissionRunBackgroundBinding extends ViewDataBinding {
  @NonNull
  public final Button dialogPermissionAllow;

  @NonNull
  public final ImageView dialogPermissionBg;

  @NonNull
  public final Button dialogPermissionCancel;

  @NonNull
  public final TextView dialogPermissionContent;

  @NonNull
  public final TextView dialogPermissionTitle;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  /**
   * The allow and cancel buttons arrive as separate parameters of the same type, so swapping them
   * at the call site would not be caught by the compiler.
   */
  protected DialogPermissionRunBackgroundBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button dialogPermissionAllow, ImageView dialogPermissionBg,
      Button dialogPermissionCancel, TextView dialogPermissionContent,
      TextView dialogPermissionTitle, LinearLayout dialogUpdateViewTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogPermissionAllow = dialogPermissionAllow;
    this.dialogPermissionBg = dialogPermissionBg;
    this.dialogPermissionCancel = dialogPermissionCancel;
    this.dialogPermissionContent = dialogPermissionContent;
    this.dialogPermissionTitle = dialogPermissionTitle;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
  }

  @NonNull
  public static DialogPermissionRunBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout parameters of the top view are resolved against root, whether or not the tree is
    // attached to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionRunBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPermissionRunBackgroundBinding>inflateInternal(inflater, R.layout.dialog_permission_run_background, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPermissionRunBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root that is returned has no container until
    // the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionRunBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPermissionRunBackgroundBinding>inflateInternal(inflater, R.layout.dialog_permission_run_background, null, false, component);
  }

  public static DialogPermissionRunBackgroundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPermissionRunBackgroundBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a dialog_permission_run_background layout, because the binding
    // is cast to this type without a check.
    return (DialogPermissionRunBackgroundBinding)bind(component, view, R.layout.dialog_permission_run_background);
  }
}
