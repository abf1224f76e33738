/*
 * Exposes the views of the activity_node layout as typed final fields along with a bindable
 * NodeViewModel slot, and offers static factories that inflate or bind that layout. Every factory
 * ends in a ViewDataBinding library call with R.layout.activity_node, which yields the concrete
 * subclass that implements setModel. Callers read views from the fields, hand over the model
 * through setModel and read it back with getModel.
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
import androidx.viewpager.widget.ViewPager;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.NodeViewModel;

public abstract class ActivityNodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView nodeViewBack;

  @NonNull
  public final View nodeViewLine;

  @NonNull
  public final TextView nodeViewNormal;

  @NonNull
  public final TextView nodeViewSuper;

  @NonNull
  public final ViewPager nodeViewpager;

  /**
   * Written only by the subclass's setModel; getModel returns it as is, and it stays null until a
   * model is set.
   */
  @Bindable
  protected NodeViewModel mModel;

  /**
   * Views arrive in a fixed order that the subclass must match, and each is stored once and never
   * reassigned.
   */
  protected ActivityNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView nodeViewBack, View nodeViewLine, TextView nodeViewNormal, TextView nodeViewSuper,
      ViewPager nodeViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nodeViewBack = nodeViewBack;
    this.nodeViewLine = nodeViewLine;
    this.nodeViewNormal = nodeViewNormal;
    this.nodeViewSuper = nodeViewSuper;
    this.nodeViewpager = nodeViewpager;
  }

  public abstract void setModel(@Nullable NodeViewModel model);

  @Nullable
  public NodeViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNodeBinding>inflateInternal(inflater, R.layout.activity_node, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned root stands alone and the caller must add it to a
    // view tree.
    return ViewDataBinding.<ActivityNodeBinding>inflateInternal(inflater, R.layout.activity_node, null, false, component);
  }

  @NonNull
  public static ActivityNodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_node.
    return (ActivityNodeBinding)bind(component, view, R.layout.activity_node);
  }
}
