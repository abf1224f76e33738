/*
 * Exposes the activity_open layout's logo image and info text as final fields together with a
 * bindable OpenViewModel slot, and provides static factories that inflate or bind that layout. The
 * factories delegate to ViewDataBinding with R.layout.activity_open. The concrete subclass
 * supplies setModel, while getModel returns the stored value.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.OpenViewModel;

public abstract class ActivityOpenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView openViewLogo;

  @NonNull
  public final TextView openViewTvInfo;

  /**
   * Written by the subclass's setModel and null until then.
   */
  @Bindable
  protected OpenViewModel mModel;

  /**
   * The two views must come in this order: logo first, then info text.
   */
  protected ActivityOpenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView openViewLogo, TextView openViewTvInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.openViewLogo = openViewLogo;
    this.openViewTvInfo = openViewTvInfo;
  }

  public abstract void setModel(@Nullable OpenViewModel model);

  @Nullable
  public OpenViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOpenBinding>inflateInternal(inflater, R.layout.activity_open, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller must place the returned root into a view tree.
    return ViewDataBinding.<ActivityOpenBinding>inflateInternal(inflater, R.layout.activity_open, null, false, component);
  }

  @NonNull
  public static ActivityOpenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOpenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_open.
    return (ActivityOpenBinding)bind(component, view, R.layout.activity_open);
  }
}
