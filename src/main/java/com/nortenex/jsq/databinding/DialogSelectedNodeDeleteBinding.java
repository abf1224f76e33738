/*
 * Typed base for dialog_selected_node_delete, whose only exposed view is the select-node button.
 * All inflate and bind overloads resolve to ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_selected_node_delete and cast the result to this type. Those without a component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Base binding for R.layout.dialog_selected_node_delete, the deleted-node dialog. Each final field
 * is a view with an id in that layout and is set once in the constructor.
 */
public abstract class DialogSelectedNodeDeleteBinding extends ViewDataBinding {
  /**
   * Non-null after construction; the subclass casts slot 1 of the mapped views to Button for it.
   */
  @NonNull
  public final Button dialogNodeDeletedSelectNode;

  protected DialogSelectedNodeDeleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button dialogNodeDeletedSelectNode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogNodeDeletedSelectNode = dialogNodeDeletedSelectNode;
  }

  @NonNull
  public static DialogSelectedNodeDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSelectedNodeDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSelectedNodeDeleteBinding>inflateInternal(inflater, R.layout.dialog_selected_node_delete, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSelectedNodeDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSelectedNodeDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSelectedNodeDeleteBinding>inflateInternal(inflater, R.layout.dialog_selected_node_delete, null, false, component);
  }

  public static DialogSelectedNodeDeleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSelectedNodeDeleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses an already inflated view rather than creating one; the view must be this layout's root
    // for the cast to hold.
    return (DialogSelectedNodeDeleteBinding)bind(component, view, R.layout.dialog_selected_node_delete);
  }
}
