/*
 * Typed base for the dialog_banner_layout layout that exposes its title and content text views and
 * its OK button, with no model variable. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_banner_layout and casts the result
 * to this type. Overloads without a component pass DataBindingUtil.getDefaultComponent(). The
 * subclass maps the views and passes them to the constructor.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Base binding for R.layout.dialog_banner_layout, the banner dialog (Dialog2Banner itself uses
 * findViewById). Each final field is a view with an id in that layout and is set once in the
 * constructor.
 */
public abstract class DialogBannerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogBannerContent;

  @NonNull
  public final Button dialogBannerOk;

  @NonNull
  public final TextView dialogBannerTitle;

  /**
   * Parameters arrive in the order content, OK, title, which the subclass matches with slots 2, 3
   * and 1; _localFieldCount is the number of observed fields.
   */
  protected DialogBannerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogBannerContent, Button dialogBannerOk, TextView dialogBannerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogBannerContent = dialogBannerContent;
    this.dialogBannerOk = dialogBannerOk;
    this.dialogBannerTitle = dialogBannerTitle;
  }

  @NonNull
  public static DialogBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogBannerLayoutBinding>inflateInternal(inflater, R.layout.dialog_banner_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is returned detached.
    return ViewDataBinding.<DialogBannerLayoutBinding>inflateInternal(inflater, R.layout.dialog_banner_layout, null, false, component);
  }

  public static DialogBannerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBannerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated dialog_banner_layout view instead of inflating a new one.
    return (DialogBannerLayoutBinding)bind(component, view, R.layout.dialog_banner_layout);
  }
}
