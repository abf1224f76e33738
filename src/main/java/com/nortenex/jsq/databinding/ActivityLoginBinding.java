/*
 * Holds typed references to every id'd view of the login layout and to the login view model, and
 * offers the static entry points that create or attach the binding. The inflate overloads without
 * a component pass DataBindingUtil's default component to their deprecated twins, which call
 * inflateInternal with R.layout.activity_login. The bind methods do the same for a view that is
 * already inflated. setModel is left to the subclass, so what a new model does to the views
 * depends on that implementation, while getModel only reads the shared mModel field.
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
import com.nortenex.jsq.variable.LoginViewModel;

/**
 * Base binding for R.layout.activity_login, the login screen. Each final field is a view with an
 * id in that layout and is set once in the constructor.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView loginViewBack;

  @NonNull
  public final Button loginViewBtnCommit;

  @NonNull
  public final TextView loginViewBtnLoginVisitor;

  @NonNull
  public final TextView loginViewForgot;

  @NonNull
  public final EditText loginViewNumber;

  @NonNull
  public final ImageView loginViewNumberClean;

  @NonNull
  public final EditText loginViewNumberCode;

  @NonNull
  public final Button loginViewNumberGetCode;

  @NonNull
  public final EditText loginViewPassword;

  @NonNull
  public final ImageView loginViewPasswordCheck;

  @NonNull
  public final ImageView loginViewPasswordClean;

  @NonNull
  public final TextView loginViewRegister;

  @NonNull
  public final TextView loginViewSwitchNumber;

  @NonNull
  public final TextView loginViewSwitchUsername;

  @NonNull
  public final View loginViewTypeBackground;

  @NonNull
  public final LinearLayout loginViewTypeNumber;

  @NonNull
  public final LinearLayout loginViewTypeUsername;

  @NonNull
  public final EditText loginViewUsername;

  @NonNull
  public final ImageView loginViewUsernameClean;

  @Bindable
  protected LoginViewModel mModel;

  /**
   * Parameters follow field order, not the slot order the subclass maps views into.
   * _localFieldCount tells the superclass how many observed local fields to allocate.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView loginViewBack, Button loginViewBtnCommit, TextView loginViewBtnLoginVisitor,
      TextView loginViewForgot, EditText loginViewNumber, ImageView loginViewNumberClean,
      EditText loginViewNumberCode, Button loginViewNumberGetCode, EditText loginViewPassword,
      ImageView loginViewPasswordCheck, ImageView loginViewPasswordClean,
      TextView loginViewRegister, TextView loginViewSwitchNumber, TextView loginViewSwitchUsername,
      View loginViewTypeBackground, LinearLayout loginViewTypeNumber,
      LinearLayout loginViewTypeUsername, EditText loginViewUsername,
      ImageView loginViewUsernameClean) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginViewBack = loginViewBack;
    this.loginViewBtnCommit = loginViewBtnCommit;
    this.loginViewBtnLoginVisitor = loginViewBtnLoginVisitor;
    this.loginViewForgot = loginViewForgot;
    this.loginViewNumber = loginViewNumber;
    this.loginViewNumberClean = loginViewNumberClean;
    this.loginViewNumberCode = loginViewNumberCode;
    this.loginViewNumberGetCode = loginViewNumberGetCode;
    this.loginViewPassword = loginViewPassword;
    this.loginViewPasswordCheck = loginViewPasswordCheck;
    this.loginViewPasswordClean = loginViewPasswordClean;
    this.loginViewRegister = loginViewRegister;
    this.loginViewSwitchNumber = loginViewSwitchNumber;
    this.loginViewSwitchUsername = loginViewSwitchUsername;
    this.loginViewTypeBackground = loginViewTypeBackground;
    this.loginViewTypeNumber = loginViewTypeNumber;
    this.loginViewTypeUsername = loginViewTypeUsername;
    this.loginViewUsername = loginViewUsername;
    this.loginViewUsernameClean = loginViewUsernameClean;
  }

  public abstract void setModel(@Nullable LoginViewModel model);

  /**
   * Returns null until a model has been set, including straight after inflation.
   */
  @Nullable
  public LoginViewModel getModel() {
    return mModel;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; root may be null, in which
   * case no parent supplies layout parameters.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, typed by the
    // explicit type argument.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, because the two-argument form below passes root null and
   * attachToRoot false.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Attaches to a view already inflated from activity_login; the cast in the overload below throws
   * ClassCastException if the binding found is not an ActivityLoginBinding.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
