/*
 * Exposes the two buttons of the activity_crach layout and the static factories that create or
 * attach a binding for that layout. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.activity_crach, and both bind overloads cast what ViewDataBinding returns for an
 * existing tree. A subclass supplies the buttons through the protected constructor and decides
 * what setModel does with the CrachViewModel.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.CrachViewModel;

/**
 * Base binding for R.layout.activity_crach, the crash screen. Each final field is a view with an
 * id in that layout and is set once in the constructor.
 */
public abstract class ActivityCrachBinding extends ViewDataBinding {
  @NonNull
  public final Button crachBtnCommit;

  @NonNull
  public final Button crachBtnRestart;

  /**
   * Last model given to setModel; null until set, read back unchanged by getModel.
   */
  @Bindable
  protected CrachViewModel mModel;

  /**
   * Button order must match the subclass call: commit first, restart second; both are Button, so a
   * swap would compile and silently exchange the handles.
   */
  protected ActivityCrachBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button crachBtnCommit, Button crachBtnRestart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.crachBtnCommit = crachBtnCommit;
    this.crachBtnRestart = crachBtnRestart;
  }

  public abstract void setModel(@Nullable CrachViewModel model);

  @Nullable
  public CrachViewModel getModel() {
    return mModel;
  }

  /**
   * Passes the default component; root, when given, supplies layout parameters and receives the
   * tree only if attachToRoot is true.
   */
  @NonNull
  public static ActivityCrachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCrachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCrachBinding>inflateInternal(inflater, R.layout.activity_crach, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, leaving the tree detached.
   */
  @NonNull
  public static ActivityCrachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCrachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCrachBinding>inflateInternal(inflater, R.layout.activity_crach, null, false, component);
  }

  /**
   * For a view that already contains the activity_crach tree; no inflation happens here.
   */
  public static ActivityCrachBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCrachBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCrachBinding)bind(component, view, R.layout.activity_crach);
  }
}
