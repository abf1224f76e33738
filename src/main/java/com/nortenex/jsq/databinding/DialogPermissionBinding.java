/*
 * Gives typed access to the four views of the dialog_permission layout: one image, two text views
 * and one button. Static inflate and bind factories build an instance through ViewDataBinding,
 * using either DataBindingUtil's default component or one the caller passes. The returned object
 * is the subclass that ViewDataBinding picks for R.layout.dialog_permission, and it fills these
 * final fields through the protected constructor.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public abstract class DialogPermissionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dialogPermissionBg;

  @NonNull
  public final TextView dialogPermissionContent;

  @NonNull
  public final TextView dialogPermissionTitle;

  @NonNull
  public final Button dialogPermissionYes;

  /**
   * The views are passed in by the subclass already cast. This constructor only stores each one in
   * the field of the same name.
   */
  protected DialogPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogPermissionBg, TextView dialogPermissionContent,
      TextView dialogPermissionTitle, Button dialogPermissionYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogPermissionBg = dialogPermissionBg;
    this.dialogPermissionContent = dialogPermissionContent;
    this.dialogPermissionTitle = dialogPermissionTitle;
    this.dialogPermissionYes = dialogPermissionYes;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller still has to
    // add the returned root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPermissionBinding>inflateInternal(inflater, R.layout.dialog_permission, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the returned root detached for the
    // caller to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPermissionBinding>inflateInternal(inflater, R.layout.dialog_permission, null, false, component);
  }

  public static DialogPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of a dialog_permission layout, since the result is cast directly to
    // this type.
    return (DialogPermissionBinding)bind(component, view, R.layout.dialog_permission);
  }
}
