/*
 * Declares the binding type for the safe-and-account layout. It holds eleven views as public final
 * fields and a SafeAndAccountModel reference that subclasses set through setModel. The static
 * inflate methods inflate R.layout.activity_safe_and_account and return the binding built for it,
 * and bind wraps a view that was already inflated from that layout. The shorter overloads fill in
 * DataBindingUtil's default component and forward to the overloads that take a component
 * explicitly.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.SafeAndAccountModel;

public abstract class ActivitySafeAndAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView safeTvEmail;

  @NonNull
  public final TextView safeTvPhone;

  @NonNull
  public final TextView safeTvUsername;

  @NonNull
  public final ImageView safeViewBack;

  @NonNull
  public final RelativeLayout safeViewChangerPassword;

  @NonNull
  public final RelativeLayout safeViewEmail;

  @NonNull
  public final ImageView safeViewEmailIv;

  @NonNull
  public final RelativeLayout safeViewPhone;

  @NonNull
  public final ImageView safeViewPhoneIv;

  @NonNull
  public final RelativeLayout safeViewUsername;

  @NonNull
  public final ImageView safeViewUsernameCopyIv;

  @Bindable
  protected SafeAndAccountModel mModel;

  /**
   * The parameter order is fixed by the subclass, which passes views out of its mapped array. Each
   * argument is stored in the field of the same name with no checks.
   */
  protected ActivitySafeAndAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView safeTvEmail, TextView safeTvPhone, TextView safeTvUsername, ImageView safeViewBack,
      RelativeLayout safeViewChangerPassword, RelativeLayout safeViewEmail, ImageView safeViewEmailIv,
      RelativeLayout safeViewPhone, ImageView safeViewPhoneIv, RelativeLayout safeViewUsername,
      ImageView safeViewUsernameCopyIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.safeTvEmail = safeTvEmail;
    this.safeTvPhone = safeTvPhone;
    this.safeTvUsername = safeTvUsername;
    this.safeViewBack = safeViewBack;
    this.safeViewChangerPassword = safeViewChangerPassword;
    this.safeViewEmail = safeViewEmail;
    this.safeViewEmailIv = safeViewEmailIv;
    this.safeViewPhone = safeViewPhone;
    this.safeViewPhoneIv = safeViewPhoneIv;
    this.safeViewUsername = safeViewUsername;
    this.safeViewUsernameCopyIv = safeViewUsernameCopyIv;
  }

  public abstract void setModel(@Nullable SafeAndAccountModel Model);

  @Nullable
  public SafeAndAccountModel getModel() {
    return mModel;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the inflated views to root, while false only
   * uses root, if given, for layout parameters.
   */
  @NonNull
  public static ActivitySafeAndAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySafeAndAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through the binding framework, which creates the binding registered
    // for this layout id; the result is then cast to this type.
    return ViewDataBinding.<ActivitySafeAndAccountBinding>inflateInternal(inflater, R.layout.activity_safe_and_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySafeAndAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySafeAndAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated view is not attached anywhere, so the caller must
    // add getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivitySafeAndAccountBinding>inflateInternal(inflater, R.layout.activity_safe_and_account, null, false, component);
  }

  public static ActivitySafeAndAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySafeAndAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The framework looks up the binding by layout id, and the result is cast to this type, so the
    // view should come from activity_safe_and_account.
    return (ActivitySafeAndAccountBinding)bind(component, view, R.layout.activity_safe_and_account);
  }
}
