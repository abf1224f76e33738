/*
 * Holds typed references to the six views of the dialog_lock_app layout, plus static factories
 * that either inflate that layout or attach to a view already inflated from it. The constructor
 * only stores views that a subclass has already resolved. The overloads without a component
 * argument pass DataBindingUtil's default component to the deprecated overloads. Every path
 * therefore ends in inflateInternal or the library's bind lookup, keyed by
 * R.layout.dialog_lock_app.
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

public abstract class DialogLockAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dialogLockBg;

  @NonNull
  public final TextView dialogLockContent;

  @NonNull
  public final Button dialogLockOk;

  @NonNull
  public final Button dialogLockSetting;

  @NonNull
  public final TextView dialogLockTitle;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  /**
   * Views are stored in parameter order. Two Buttons and two TextViews share types, so a caller
   * that swaps them compiles cleanly but wires the wrong view to each field.
   */
  protected DialogLockAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogLockBg, TextView dialogLockContent, Button dialogLockOk,
      Button dialogLockSetting, TextView dialogLockTitle, LinearLayout dialogUpdateViewTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogLockBg = dialogLockBg;
    this.dialogLockContent = dialogLockContent;
    this.dialogLockOk = dialogLockOk;
    this.dialogLockSetting = dialogLockSetting;
    this.dialogLockTitle = dialogLockTitle;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
  }

  @NonNull
  public static DialogLockAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, so callers that never registered one still get a
    // working binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLockAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. A null root means no parent
    // layout params are applied to the dialog's top view.
    return ViewDataBinding.<DialogLockAppBinding>inflateInternal(inflater, R.layout.dialog_lock_app, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLockAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned binding's
    // root to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLockAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLockAppBinding>inflateInternal(inflater, R.layout.dialog_lock_app, null, false, component);
  }

  public static DialogLockAppBinding bind(@NonNull View view) {
    // The view must be the root of an inflated dialog_lock_app layout, because the lookup below is
    // keyed by that layout ID.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLockAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning a binding for this layout, and it fails if the view
    // belongs to another one.
    return (DialogLockAppBinding)bind(component, view, R.layout.dialog_lock_app);
  }
}
