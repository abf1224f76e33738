/*
 * Base type of the super-list area row binding: it holds the four views of
 * recycler_item_node_super_title and a Nodes model. Its static inflate and bind methods create the
 * concrete binding for that layout through ViewDataBinding, using the default component unless one
 * is given. The concrete subclass's setModel stores the model and schedules a rebind; getModel
 * returns what was stored.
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

/**
 * Base binding for R.layout.recycler_item_node_super_title, an area (group) row of the super list.
 * Each final field is a view with an id in that layout and is set once in the constructor.
 */
public abstract class RecyclerItemNodeSuperTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemNodeSuperTitleIcon;

  @NonNull
  public final TextView itemNodeSuperTitleLoad;

  @NonNull
  public final TextView itemNodeSuperTitleMs;

  @NonNull
  public final TextView itemNodeSuperTitleName;

  /**
   * Set only by the subclass's setModel; a null value leaves the name and icon bound to null on
   * the next pass.
   */
  @Bindable
  protected Nodes mModel;

  /**
   * _localFieldCount counts watched observable fields; the concrete subclass passes 0.
   */
  protected RecyclerItemNodeSuperTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView itemNodeSuperTitleIcon, TextView itemNodeSuperTitleLoad,
      TextView itemNodeSuperTitleMs, TextView itemNodeSuperTitleName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemNodeSuperTitleIcon = itemNodeSuperTitleIcon;
    this.itemNodeSuperTitleLoad = itemNodeSuperTitleLoad;
    this.itemNodeSuperTitleMs = itemNodeSuperTitleMs;
    this.itemNodeSuperTitleName = itemNodeSuperTitleName;
  }

  public abstract void setModel(@Nullable Nodes model);

  @Nullable
  public Nodes getModel() {
    return mModel;
  }

  /**
   * attachToRoot false inflates with the parent's layout params but leaves adding the row to the
   * caller.
   */
  @NonNull
  public static RecyclerItemNodeSuperTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeSuperTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemNodeSuperTitleBinding>inflateInternal(inflater, R.layout.recycler_item_node_super_title, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemNodeSuperTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeSuperTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemNodeSuperTitleBinding>inflateInternal(inflater, R.layout.recycler_item_node_super_title, null, false, component);
  }

  /**
   * Wraps the root of an already-inflated area row rather than inflating a new one.
   */
  public static RecyclerItemNodeSuperTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemNodeSuperTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecyclerItemNodeSuperTitleBinding)bind(component, view, R.layout.recycler_item_node_super_title);
  }
}
