/*
 * Declares the binding type for R.layout.recycler_item_login_devs: three child views (an icon, a
 * name text and a selection image) and no bindable variables, so callers fill the views
 * themselves. Every inflate and bind overload reaches a ViewDataBinding helper with this layout
 * id. Overloads without a component argument use DataBindingUtil.getDefaultComponent(), and the
 * library supplies the concrete subclass that is returned.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public abstract class RecyclerItemLoginDevsBinding extends ViewDataBinding {
  /**
   * Public final references, set once in the constructor and held for the life of the binding.
   */
  @NonNull
  public final ImageView itemLoginDevsIco;

  @NonNull
  public final TextView itemLoginDevsName;

  @NonNull
  public final ImageView itemLoginDevsSelect;

  /**
   * Each argument goes to the field of the same role, so the subclass must pass views in this
   * order or they land in the wrong fields.
   */
  protected RecyclerItemLoginDevsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemLoginDevsIco, TextView itemLoginDevsName, ImageView itemLoginDevsSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLoginDevsIco = itemLoginDevsIco;
    this.itemLoginDevsName = itemLoginDevsName;
    this.itemLoginDevsSelect = itemLoginDevsSelect;
  }

  @NonNull
  public static RecyclerItemLoginDevsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemLoginDevsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards attachToRoot unchanged; the returned binding belongs to the inflated layout's root.
    return ViewDataBinding.<RecyclerItemLoginDevsBinding>inflateInternal(inflater, R.layout.recycler_item_login_devs, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemLoginDevsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemLoginDevsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates standalone, with no parent.
    return ViewDataBinding.<RecyclerItemLoginDevsBinding>inflateInternal(inflater, R.layout.recycler_item_login_devs, null, false, component);
  }

  public static RecyclerItemLoginDevsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemLoginDevsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a recycler_item_login_devs layout for this cast to hold.
    return (RecyclerItemLoginDevsBinding)bind(component, view, R.layout.recycler_item_login_devs);
  }
}
