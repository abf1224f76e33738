/*
 * Declares the binding type for R.layout.recycler_item_app, exposing one ImageView, itemApp. Every
 * inflate and bind overload ends in a ViewDataBinding helper given this layout id. The data
 * binding library supplies the concrete subclass, and the result is cast to this type. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public abstract class RecyclerItemAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemApp;

  /**
   * _localFieldCount is the number of observed fields the superclass tracks; each subclass passes
   * the count it needs.
   */
  protected RecyclerItemAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemApp = itemApp;
  }

  @NonNull
  public static RecyclerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates its binding. attachToRoot is forwarded
    // unchanged, unlike the view-binding classes, which attach by hand.
    return ViewDataBinding.<RecyclerItemAppBinding>inflateInternal(inflater, R.layout.recycler_item_app, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root is created standalone.
    return ViewDataBinding.<RecyclerItemAppBinding>inflateInternal(inflater, R.layout.recycler_item_app, null, false, component);
  }

  public static RecyclerItemAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a recycler_item_app layout for this cast to hold.
    return (RecyclerItemAppBinding)bind(component, view, R.layout.recycler_item_app);
  }
}
