/*
 * Declares the binding type for R.layout.recycler_item_collection: seven child views plus two
 * bindable variables, a Nodes held as mNode and a Nodes.NodeBean held as mBean. Callers set the
 * data through setNode and setBean, which subclasses implement so that each write also schedules a
 * rebind. The getters simply return the stored fields. Every inflate and bind overload ends in a
 * ViewDataBinding helper for this layout id, and overloads without a component use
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

public abstract class RecyclerItemCollectionBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View itemCollectionClick;

  @NonNull
  public final ImageView itemCollectionIcon;

  @NonNull
  public final TextView itemCollectionInfo;

  @NonNull
  public final TextView itemCollectionLoad;

  @NonNull
  public final TextView itemCollectionMs;

  @NonNull
  public final TextView itemCollectionName;

  @NonNull
  public final ImageView itemCollectionSelect;

  /**
   * Written by the subclass setter. getNode returns whatever was last set, possibly null.
   */
  @Bindable
  protected Nodes mNode;

  /**
   * Set separately from mNode, so the two may come from different objects.
   */
  @Bindable
  protected Nodes.NodeBean mBean;

  protected RecyclerItemCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View itemCollectionClick, ImageView itemCollectionIcon,
      TextView itemCollectionInfo, TextView itemCollectionLoad, TextView itemCollectionMs,
      TextView itemCollectionName, ImageView itemCollectionSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCollectionClick = itemCollectionClick;
    this.itemCollectionIcon = itemCollectionIcon;
    this.itemCollectionInfo = itemCollectionInfo;
    this.itemCollectionLoad = itemCollectionLoad;
    this.itemCollectionMs = itemCollectionMs;
    this.itemCollectionName = itemCollectionName;
    this.itemCollectionSelect = itemCollectionSelect;
  }

  /**
   * Implementations must store the value and mark the binding dirty; assigning the field directly
   * would not refresh the views.
   */
  public abstract void setNode(@Nullable Nodes node);

  @Nullable
  public Nodes getNode() {
    return mNode;
  }

  public abstract void setBean(@Nullable Nodes.NodeBean bean);

  @Nullable
  public Nodes.NodeBean getBean() {
    return mBean;
  }

  @NonNull
  public static RecyclerItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes an explicit component; the three-argument overload delegates here with the default
    // one.
    return ViewDataBinding.<RecyclerItemCollectionBinding>inflateInternal(inflater, R.layout.recycler_item_collection, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemCollectionBinding>inflateInternal(inflater, R.layout.recycler_item_collection, null, false, component);
  }

  public static RecyclerItemCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a recycler_item_collection layout for this cast to hold.
    return (RecyclerItemCollectionBinding)bind(component, view, R.layout.recycler_item_collection);
  }
}
