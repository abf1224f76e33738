/*
 * Holds the six views of the dialog_purchase_package layout as final fields, namely two text
 * views, an image, two buttons and a LinearLayout container. It also provides static factories
 * that build an instance by inflating that layout or by binding a root view already inflated from
 * it. The overloads without a component argument supply DataBindingUtil's default component and
 * forward to the deprecated ones, which pass R.layout.dialog_purchase_package to ViewDataBinding.
 * The subclass that ViewDataBinding returns fills the fields through the protected constructor.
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

public abstract class DialogPurchasePackageBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogLockContent;

  @NonNull
  public final TextView dialogLockTitle;

  @NonNull
  public final ImageView dialogLoginBg;

  @NonNull
  public final Button dialogPurchaseCancel;

  @NonNull
  public final Button dialogPurchasePurchase;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  /**
   * The two buttons and the two text views each share a type, so the caller must pass them in
   * exactly this parameter order or they will be stored in each other's fields.
   */
  protected DialogPurchasePackageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dialogLockContent, TextView dialogLockTitle,
      ImageView dialogLoginBg, Button dialogPurchaseCancel, Button dialogPurchasePurchase,
      LinearLayout dialogUpdateViewTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogLockContent = dialogLockContent;
    this.dialogLockTitle = dialogLockTitle;
    this.dialogLoginBg = dialogLoginBg;
    this.dialogPurchaseCancel = dialogPurchaseCancel;
    this.dialogPurchasePurchase = dialogPurchasePurchase;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
  }

  @NonNull
  public static DialogPurchasePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only for layout parameters, and the caller attaches
    // the returned root itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPurchasePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPurchasePackageBinding>inflateInternal(inflater, R.layout.dialog_purchase_package, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPurchasePackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the layout parameters of the top view are
    // not resolved and the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPurchasePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPurchasePackageBinding>inflateInternal(inflater, R.layout.dialog_purchase_package, null, false, component);
  }

  public static DialogPurchasePackageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPurchasePackageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_purchase_package layout, because the result is cast to
    // this type without any check.
    return (DialogPurchasePackageBinding)bind(component, view, R.layout.dialog_purchase_package);
  }
}
