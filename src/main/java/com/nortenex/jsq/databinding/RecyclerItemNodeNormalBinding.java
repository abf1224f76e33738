/*
 * Declares the binding type for R.layout.recycler_item_node_normal: five child views and one
 * bindable variable, a Nodes held in mModel. Callers pass data through setModel, implemented by
 * the concrete subclass, and read it back with getModel. Every inflate and bind overload ends in a
 * ViewDataBinding helper for this layout id. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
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
import com.nortenex.jsq.pojo.Nodes;

public abstract class RecyclerItemNodeNormalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemNodeNormalIcon;

  @NonNull
  public final TextView itemNodeNormalMs;

  @NonNull
  public final TextView itemNodeNormalName;

  @NonNull
  public final ImageView itemNodeNormalSelect;

  @NonNull
  public final ImageView itemNodeSelected;

  /**
   * Null until setModel runs; getModel returns it unchanged.
   */
  @Bindable
  protected Nodes mModel;

  /**
   * Arguments are stored by position, so the subclass must pass the views in this order.
   */
  protected RecyclerItemNodeNormalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView itemNodeNormalIcon, TextView itemNodeNormalMs,
      TextView itemNodeNormalName, ImageView itemNodeNormalSelect, ImageView itemNodeSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemNodeNormalIcon = itemNodeNormalIcon;
    this.itemNodeNormalMs = itemNodeNormalMs;
    this.itemNodeNormalName = itemNodeNormalName;
    this.itemNodeNormalSelect = itemNodeNormalSelect;
    this.itemNodeSelected = itemNodeSelected;
  }

  /**
   * Implementations must store the value and schedule a rebind; writing mModel directly would
   * leave the views stale.
   */
  public abstract void setModel(@Nullable Nodes model);

  @Nullable
  public Nodes getModel() {
    return mModel;
  }

  @NonNull
  public static RecyclerItemNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards attachToRoot and the component; the library picks the concrete subclass for this
    // layout.
    return ViewDataBinding.<RecyclerItemNodeNormalBinding>inflateInternal(inflater, R.layout.recycler_item_node_normal, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemNodeNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root is created standalone.
    return ViewDataBinding.<RecyclerItemNodeNormalBinding>inflateInternal(inflater, R.layout.recycler_item_node_normal, null, false, component);
  }

  public static RecyclerItemNodeNormalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemNodeNormalBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a recycler_item_node_normal layout for this cast to hold.
    return (RecyclerItemNodeNormalBinding)bind(component, view, R.layout.recycler_item_node_normal);
  }
}
