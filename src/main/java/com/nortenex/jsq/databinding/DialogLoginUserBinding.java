/*
 * Holds typed references to the six views of the dialog_login_user layout: a background image, a
 * title and content TextView, a LinearLayout, and cancel and login buttons. Static factories
 * inflate the layout or bind a view already inflated from it. Factories without a component pass
 * DataBindingUtil's default one to the deprecated overloads. Those finish in inflateInternal or
 * the library's bind lookup for R.layout.dialog_login_user.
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

public abstract class DialogLoginUserBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogLockContent;

  @NonNull
  public final TextView dialogLockTitle;

  @NonNull
  public final ImageView dialogLoginBg;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  @NonNull
  public final Button dialogUserLoginCancel;

  @NonNull
  public final Button dialogUserLoginLogin;

  /**
   * Stores each view in the field of the same name. Two TextViews and two Buttons share types, so
   * swapping arguments would compile but mislabel views.
   */
  protected DialogLoginUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogLockContent, TextView dialogLockTitle, ImageView dialogLoginBg,
      LinearLayout dialogUpdateViewTwo, Button dialogUserLoginCancel,
      Button dialogUserLoginLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogLockContent = dialogLockContent;
    this.dialogLockTitle = dialogLockTitle;
    this.dialogLoginBg = dialogLoginBg;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
    this.dialogUserLoginCancel = dialogUserLoginCancel;
    this.dialogUserLoginLogin = dialogUserLoginLogin;
  }

  @NonNull
  public static DialogLoginUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree joins root. If root is null, no parent layout params
    // reach the top view.
    return ViewDataBinding.<DialogLoginUserBinding>inflateInternal(inflater, R.layout.dialog_login_user, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginUserBinding>inflateInternal(inflater, R.layout.dialog_login_user, null, false, component);
  }

  public static DialogLoginUserBinding bind(@NonNull View view) {
    // The view must be the root of an inflated dialog_login_user layout; the lookup below is keyed
    // by that layout ID.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the library finding or creating a binding for
    // R.layout.dialog_login_user; a view from another layout would fail here.
    return (DialogLoginUserBinding)bind(component, view, R.layout.dialog_login_user);
  }
}
