/*
 * Base type of the super-list node row binding: it holds the eight views of
 * recycler_item_node_super and the model field. Its static inflate and bind methods create the
 * concrete binding for that layout through ViewDataBinding, using the default component unless one
 * is passed. The concrete subclass decides what setModel does; getModel only returns what was
 * stored.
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
import com.nortenex.jsq.views.NodeLoadView;

/**
 * Base binding for R.layout.recycler_item_node_super, a node row of the super list. Each final
 * field is a view with an id in that layout and is set once in the constructor.
 */
public abstract class RecyclerItemNodeSuperBinding extends ViewDataBinding {
  @NonNull
  public final View iconDb;

  @NonNull
  public final NodeLoadView itemNodeLoadView;

  @NonNull
  public final View itemNodeSuperChildMain;

  @NonNull
  public final View itemNodeSuperClick;

  @NonNull
  public final ImageView itemNodeSuperIcon;

  @NonNull
  public final TextView itemNodeSuperMs;

  @NonNull
  public final TextView itemNodeSuperName;

  @NonNull
  public final ImageView itemNodeSuperSelect;

  /**
   * Written by the subclass's setModel and read by getModel; protected so only subclasses set it.
   */
  @Bindable
  protected Nodes.NodeBean mModel;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the concrete subclass
   * passes 0.
   */
  protected RecyclerItemNodeSuperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View iconDb, NodeLoadView itemNodeLoadView, View itemNodeSuperChildMain,
      View itemNodeSuperClick, ImageView itemNodeSuperIcon, TextView itemNodeSuperMs,
      TextView itemNodeSuperName, ImageView itemNodeSuperSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconDb = iconDb;
    this.itemNodeLoadView = itemNodeLoadView;
    this.itemNodeSuperChildMain = itemNodeSuperChildMain;
    this.itemNodeSuperClick = itemNodeSuperClick;
    this.itemNodeSuperIcon = itemNodeSuperIcon;
    this.itemNodeSuperMs = itemNodeSuperMs;
    this.itemNodeSuperName = itemNodeSuperName;
    this.itemNodeSuperSelect = itemNodeSuperSelect;
  }

  public abstract void setModel(@Nullable Nodes.NodeBean model);

  @Nullable
  public Nodes.NodeBean getModel() {
    return mModel;
  }

  /**
   * With attachToRoot false, the row is inflated against the parent's layout params but not added
   * to the parent.
   */
  @NonNull
  public static RecyclerItemNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemNodeSuperBinding>inflateInternal(inflater, R.layout.recycler_item_node_super, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root's layout_ attributes are not turned into layout params until
   * the view is added somewhere.
   */
  @NonNull
  public static RecyclerItemNodeSuperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemNodeSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemNodeSuperBinding>inflateInternal(inflater, R.layout.recycler_item_node_super, null, false, component);
  }

  /**
   * The view must be the root of an already-inflated recycler_item_node_super; it is wrapped, not
   * inflated again.
   */
  public static RecyclerItemNodeSuperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemNodeSuperBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecyclerItemNodeSuperBinding)bind(component, view, R.layout.recycler_item_node_super);
  }
}
