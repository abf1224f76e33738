/*
 * Exposes the six views with ids on the change-password screen (back, commit, the old-password
 * field, two new-password fields and a check image) plus the model variable. The inflate and bind
 * factories all end in ViewDataBinding, which maps R.layout.activity_change_password to the
 * concrete Impl. Overloads without a component fall back to DataBindingUtil's default.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.ChangePasswordViewModel;

/**
 * Base binding for R.layout.activity_change_password, the change-password screen. Each final field
 * is a view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView changePassViewBack;

  @NonNull
  public final Button changePassViewBtnCommit;

  @NonNull
  public final EditText changePassViewNewPassword;

  @NonNull
  public final EditText changePassViewNewPassword2;

  /**
   * The check image beside the second new-password field; the generated binding never writes to
   * it, so any state change is up to screen code.
   */
  @NonNull
  public final ImageView changePassViewNewPassword2Check;

  @NonNull
  public final EditText changePassViewOldPassword;

  /**
   * Assigned only in the subclass's setModel and null until a model is set.
   */
  @Bindable
  protected ChangePasswordViewModel mModel;

  /**
   * Parameters come in alphabetical field order, which differs from the layout's slot order the
   * Impl uses.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView changePassViewBack, Button changePassViewBtnCommit,
      EditText changePassViewNewPassword, EditText changePassViewNewPassword2,
      ImageView changePassViewNewPassword2Check, EditText changePassViewOldPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePassViewBack = changePassViewBack;
    this.changePassViewBtnCommit = changePassViewBtnCommit;
    this.changePassViewNewPassword = changePassViewNewPassword;
    this.changePassViewNewPassword2 = changePassViewNewPassword2;
    this.changePassViewNewPassword2Check = changePassViewNewPassword2Check;
    this.changePassViewOldPassword = changePassViewOldPassword;
  }

  /**
   * Abstract so the Impl decides whether setting a model schedules work.
   */
  public abstract void setModel(@Nullable ChangePasswordViewModel model);

  @Nullable
  public ChangePasswordViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the views join root; a null root with false leaves them detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns whatever binding the mapper builds for that layout id.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so root layout params apply only after attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    // The view must have come from activity_change_password.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The component given here is passed on to the Impl constructor.
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
