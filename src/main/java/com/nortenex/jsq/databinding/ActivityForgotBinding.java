/*
 * Declares typed handles for the 21 id-bearing views of the activity_forgot layout, split by their
 * names into a phone group and an email group, plus shared controls such as back, contact and
 * commit. The static inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.activity_forgot, and the bind overloads cast what ViewDataBinding returns for an
 * existing tree. A subclass must resolve every view and pass all 21 through the protected
 * constructor in its exact order, and it implements setModel, whose value getModel reads back from
 * mModel.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.ForgotViewModel;

/**
 * Base binding for R.layout.activity_forgot, the forgotten-password screen. Each final field is a
 * view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityForgotBinding extends ViewDataBinding {
  /**
   * TextView beside the phone input; held separately from its container forgotViewLlAreaCode.
   */
  @NonNull
  public final TextView forgotViewAreaCode;

  @NonNull
  public final ImageView forgotViewBack;

  @NonNull
  public final Button forgotViewBtnCommit;

  @NonNull
  public final TextView forgotViewContact;

  /**
   * Email address input; like the other EditText fields it is only a handle, with no text binding
   * behind it.
   */
  @NonNull
  public final EditText forgotViewEditEmail;

  /**
   * Phone number input.
   */
  @NonNull
  public final EditText forgotViewEditPhone;

  /**
   * LinearLayout grouping the email-based controls; forgotViewPhone is its counterpart for the
   * phone controls.
   */
  @NonNull
  public final LinearLayout forgotViewEmail;

  /**
   * Verification-code input for the email path; forgotViewPhoneCode plays the same role for phone.
   */
  @NonNull
  public final EditText forgotViewEmailCode;

  @NonNull
  public final EditText forgotViewEmailPassword;

  /**
   * ImageView next to the email password field; its sibling forgotViewEmailPasswordClean shares
   * the type and sits next to it in the constructor, so the two are easy to exchange by mistake.
   */
  @NonNull
  public final ImageView forgotViewEmailPasswordCheck;

  @NonNull
  public final ImageView forgotViewEmailPasswordClean;

  /**
   * Button on the email path; forgotViewGetPhoneCode is the phone counterpart and is also a
   * Button.
   */
  @NonNull
  public final Button forgotViewGetEmailCode;

  @NonNull
  public final Button forgotViewGetPhoneCode;

  /**
   * Container for the area-code row in the phone group.
   */
  @NonNull
  public final LinearLayout forgotViewLlAreaCode;

  @NonNull
  public final LinearLayout forgotViewPhone;

  @NonNull
  public final EditText forgotViewPhoneCode;

  /**
   * Password input for the phone path, paired with its own check and clean image views.
   */
  @NonNull
  public final EditText forgotViewPhonePassword;

  @NonNull
  public final ImageView forgotViewPhonePasswordCheck;

  @NonNull
  public final ImageView forgotViewPhonePasswordClean;

  /**
   * TextView pair used as the switch controls; both are TextView, so their order in the
   * constructor must be kept exactly.
   */
  @NonNull
  public final TextView forgotViewSwitchEmail;

  @NonNull
  public final TextView forgotViewSwitchPhone;

  /**
   * Last model given to setModel; null until one is set.
   */
  @Bindable
  protected ForgotViewModel mModel;

  /**
   * Parameters follow alphabetical field order, not layout order, and many neighbours share a type
   * (EditText, ImageView, Button, LinearLayout, TextView); the subclass must pass every view in
   * this exact position, because a swap compiles and silently exchanges handles, for example the
   * email and phone password fields.
   */
  protected ActivityForgotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgotViewAreaCode, ImageView forgotViewBack, Button forgotViewBtnCommit,
      TextView forgotViewContact, EditText forgotViewEditEmail, EditText forgotViewEditPhone,
      LinearLayout forgotViewEmail, EditText forgotViewEmailCode, EditText forgotViewEmailPassword,
      ImageView forgotViewEmailPasswordCheck, ImageView forgotViewEmailPasswordClean,
      Button forgotViewGetEmailCode, Button forgotViewGetPhoneCode,
      LinearLayout forgotViewLlAreaCode, LinearLayout forgotViewPhone, EditText forgotViewPhoneCode,
      EditText forgotViewPhonePassword, ImageView forgotViewPhonePasswordCheck,
      ImageView forgotViewPhonePasswordClean, TextView forgotViewSwitchEmail,
      TextView forgotViewSwitchPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgotViewAreaCode = forgotViewAreaCode;
    this.forgotViewBack = forgotViewBack;
    this.forgotViewBtnCommit = forgotViewBtnCommit;
    this.forgotViewContact = forgotViewContact;
    this.forgotViewEditEmail = forgotViewEditEmail;
    this.forgotViewEditPhone = forgotViewEditPhone;
    this.forgotViewEmail = forgotViewEmail;
    this.forgotViewEmailCode = forgotViewEmailCode;
    this.forgotViewEmailPassword = forgotViewEmailPassword;
    this.forgotViewEmailPasswordCheck = forgotViewEmailPasswordCheck;
    this.forgotViewEmailPasswordClean = forgotViewEmailPasswordClean;
    this.forgotViewGetEmailCode = forgotViewGetEmailCode;
    this.forgotViewGetPhoneCode = forgotViewGetPhoneCode;
    this.forgotViewLlAreaCode = forgotViewLlAreaCode;
    this.forgotViewPhone = forgotViewPhone;
    this.forgotViewPhoneCode = forgotViewPhoneCode;
    this.forgotViewPhonePassword = forgotViewPhonePassword;
    this.forgotViewPhonePasswordCheck = forgotViewPhonePasswordCheck;
    this.forgotViewPhonePasswordClean = forgotViewPhonePasswordClean;
    this.forgotViewSwitchEmail = forgotViewSwitchEmail;
    this.forgotViewSwitchPhone = forgotViewSwitchPhone;
  }

  public abstract void setModel(@Nullable ForgotViewModel model);

  @Nullable
  public ForgotViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default component; root lends layout parameters and receives the tree only when
   * attachToRoot is true.
   */
  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityForgotBinding>inflateInternal(inflater, R.layout.activity_forgot, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the tree detached and without parent layout parameters.
   */
  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityForgotBinding>inflateInternal(inflater, R.layout.activity_forgot, null, false, component);
  }

  /**
   * Wraps a view that already holds the activity_forgot tree instead of inflating one.
   */
  public static ActivityForgotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityForgotBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityForgotBinding)bind(component, view, R.layout.activity_forgot);
  }
}
