/*
 * Holds typed references to the six views of the dialog_login layout, among them a RecyclerView
 * list and a ConstraintLayout container. Static factories either inflate that layout or bind a
 * view already inflated from it. Overloads without a component forward DataBindingUtil's default
 * component to the deprecated overloads. Those end in inflateInternal or the library's bind
 * lookup, both keyed by R.layout.dialog_login.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;

public abstract class DialogLoginBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout IdConstLayout;

  @NonNull
  public final ImageView dialogLoginClose;

  @NonNull
  public final Button dialogLoginCommit;

  @NonNull
  public final RecyclerView dialogLoginList;

  @NonNull
  public final TextView dialogLoginMsg;

  @NonNull
  public final ImageView dialogLoginSelectAll;

  /**
   * Each argument is copied into its same-named final field, so the views are fixed for the
   * binding's lifetime. The two ImageViews share a type, so mixing them up would not be caught
   * when compiling.
   */
  protected DialogLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout IdConstLayout, ImageView dialogLoginClose, Button dialogLoginCommit,
      RecyclerView dialogLoginList, TextView dialogLoginMsg, ImageView dialogLoginSelectAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.IdConstLayout = IdConstLayout;
    this.dialogLoginClose = dialogLoginClose;
    this.dialogLoginCommit = dialogLoginCommit;
    this.dialogLoginList = dialogLoginList;
    this.dialogLoginMsg = dialogLoginMsg;
    this.dialogLoginSelectAll = dialogLoginSelectAll;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root. With root null there is no
    // parent to take layout params from.
    return ViewDataBinding.<DialogLoginBinding>inflateInternal(inflater, R.layout.dialog_login, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller is responsible for placing the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginBinding>inflateInternal(inflater, R.layout.dialog_login, null, false, component);
  }

  public static DialogLoginBinding bind(@NonNull View view) {
    // Expects the root of an inflated dialog_login layout, since the lookup below is keyed by that
    // layout ID.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a DialogLoginBinding for R.layout.dialog_login; a view
    // from another layout would fail here.
    return (DialogLoginBinding)bind(component, view, R.layout.dialog_login);
  }
}
