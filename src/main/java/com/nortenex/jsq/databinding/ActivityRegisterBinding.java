/*
 * Exposes the views of the activity_register layout as typed final fields, among them five text
 * inputs, two buttons and several row containers, along with a bindable RegisterViewModel slot.
 * Static factories inflate or bind the layout through ViewDataBinding with
 * R.layout.activity_register, which yields the concrete subclass that implements setModel. Once
 * built, the view references never change; only the model slot is replaced.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.RegisterViewModel;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
  /**
   * Fields are in alphabetical order of their names, the same order in which the constructor takes
   * them.
   */
  @NonNull
  public final TextView registerViewAreaCode;

  @NonNull
  public final ImageView registerViewBack;

  @NonNull
  public final Button registerViewBtnCommit;

  @NonNull
  public final EditText registerViewCode;

  @NonNull
  public final Button registerViewGetCode;

  @NonNull
  public final LinearLayout registerViewLlAreaCode;

  @NonNull
  public final LinearLayout registerViewLlCode;

  @NonNull
  public final LinearLayout registerViewLlNumber;

  @NonNull
  public final LinearLayout registerViewLlPassword;

  @NonNull
  public final LinearLayout registerViewLlPassword2;

  @NonNull
  public final RelativeLayout registerViewLlRuleText;

  @NonNull
  public final RelativeLayout registerViewLlUsername;

  /**
   * The EditText fields give direct access to what the user typed; this class copies no text into
   * the model.
   */
  @NonNull
  public final EditText registerViewNumber;

  @NonNull
  public final EditText registerViewPassword;

  @NonNull
  public final EditText registerViewPasswordTwo;

  @NonNull
  public final ImageView registerViewShow;

  @NonNull
  public final LinearLayout registerViewShowCode;

  @NonNull
  public final TextView registerViewShowCodeText;

  @NonNull
  public final EditText registerViewUsername;

  @NonNull
  public final ImageView registerViewUsernameTick;

  @NonNull
  public final ImageView registerViewUsernameTip;

  @NonNull
  public final TextView ruleText;

  @NonNull
  public final TextView ruleTitle;

  @NonNull
  public final TextView title;

  /**
   * Set only through the subclass's setModel; getModel returns null until then.
   */
  @Bindable
  protected RegisterViewModel mModel;

  /**
   * The 24 view arguments must arrive in this exact order. Two of the same type swapped by
   * position, such as the two Buttons, would still compile yet land in the wrong fields.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView registerViewAreaCode, ImageView registerViewBack, Button registerViewBtnCommit,
      EditText registerViewCode, Button registerViewGetCode, LinearLayout registerViewLlAreaCode,
      LinearLayout registerViewLlCode, LinearLayout registerViewLlNumber,
      LinearLayout registerViewLlPassword, LinearLayout registerViewLlPassword2,
      RelativeLayout registerViewLlRuleText, RelativeLayout registerViewLlUsername,
      EditText registerViewNumber, EditText registerViewPassword, EditText registerViewPasswordTwo,
      ImageView registerViewShow, LinearLayout registerViewShowCode,
      TextView registerViewShowCodeText, EditText registerViewUsername,
      ImageView registerViewUsernameTick, ImageView registerViewUsernameTip, TextView ruleText,
      TextView ruleTitle, TextView title) {
    // _localFieldCount tells the base class how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.registerViewAreaCode = registerViewAreaCode;
    this.registerViewBack = registerViewBack;
    this.registerViewBtnCommit = registerViewBtnCommit;
    this.registerViewCode = registerViewCode;
    this.registerViewGetCode = registerViewGetCode;
    this.registerViewLlAreaCode = registerViewLlAreaCode;
    this.registerViewLlCode = registerViewLlCode;
    this.registerViewLlNumber = registerViewLlNumber;
    this.registerViewLlPassword = registerViewLlPassword;
    this.registerViewLlPassword2 = registerViewLlPassword2;
    this.registerViewLlRuleText = registerViewLlRuleText;
    this.registerViewLlUsername = registerViewLlUsername;
    this.registerViewNumber = registerViewNumber;
    this.registerViewPassword = registerViewPassword;
    this.registerViewPasswordTwo = registerViewPasswordTwo;
    this.registerViewShow = registerViewShow;
    this.registerViewShowCode = registerViewShowCode;
    this.registerViewShowCodeText = registerViewShowCodeText;
    this.registerViewUsername = registerViewUsername;
    this.registerViewUsernameTick = registerViewUsernameTick;
    this.registerViewUsernameTip = registerViewUsernameTip;
    this.ruleText = ruleText;
    this.ruleTitle = ruleTitle;
    this.title = title;
  }

  /**
   * Abstract; the subclass decides whether storing a model also schedules a rebind.
   */
  public abstract void setModel(@Nullable RegisterViewModel model);

  @Nullable
  public RegisterViewModel getModel() {
    // Returns the stored model as is, with no copy and no null check.
    return mModel;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the four-argument form it calls does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and with attachToRoot the new view is also added to it.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, leaving the placement of the returned root to the
    // caller.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Binds to a view that is already inflated rather than creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_register; the component passed may be
    // null.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
