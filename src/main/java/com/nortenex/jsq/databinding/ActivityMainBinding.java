/*
 * Holds typed references to the main layout's container, its two switch frames and the bindings of
 * the two cards included in them, plus the main view model. The static inflate and bind methods
 * pass the default component or an explicit one to inflateInternal or bind with
 * R.layout.activity_main. setModel is left to the subclass.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.MainViewModel;

/**
 * Base binding for R.layout.activity_main, the main screen with its two included cards. Each final
 * field is a view with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final View mainView;

  /**
   * These are bindings of the included layouts rather than views; the subclass takes them from
   * slots 3 and 4 and forwards the model to them.
   */
  @NonNull
  public final MainViewNormalBinding mainViewNormalOption;

  @NonNull
  public final MainViewSuperBinding mainViewSuperOption;

  @NonNull
  public final FrameLayout mainViewSwitchNormal;

  @NonNull
  public final FrameLayout mainViewSwitchSuper;

  /**
   * Null until setModel runs; getModel reads it, and so does the subclass when it rebinds.
   */
  @Bindable
  protected MainViewModel mModel;

  /**
   * Parameters follow field order; the subclass passes 2 as _localFieldCount so the two card
   * bindings can be observed.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View mainView, MainViewNormalBinding mainViewNormalOption,
      MainViewSuperBinding mainViewSuperOption, FrameLayout mainViewSwitchNormal,
      FrameLayout mainViewSwitchSuper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainView = mainView;
    this.mainViewNormalOption = mainViewNormalOption;
    this.mainViewSuperOption = mainViewSuperOption;
    this.mainViewSwitchNormal = mainViewSwitchNormal;
    this.mainViewSwitchSuper = mainViewSwitchSuper;
  }

  public abstract void setModel(@Nullable MainViewModel model);

  @Nullable
  public MainViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; the two-argument forms below
   * pass root null and false.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast throws ClassCastException if the binding found for the view is of another type.
   */
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
