/*
 * Typed base for the activity_web layout that hands out its web view, its back image and a model
 * slot. Every static inflate and bind method ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_web, so the concrete subtype built for that layout is returned. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). The subclass decides what
 * setModel does, while getModel reads the shared mModel field.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.WebViewModel;

/**
 * Base binding for R.layout.activity_web, the H5 page screen. Each final field is a view with an
 * id in that layout and is set once in the constructor.
 */
public abstract class ActivityWebBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView webViewBack;

  /**
   * Null until setModel stores a model; getModel returns it as is.
   */
  @Bindable
  protected WebViewModel mModel;

  protected ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, ImageView webViewBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.webViewBack = webViewBack;
  }

  public abstract void setModel(@Nullable WebViewModel model);

  @Nullable
  public WebViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebBinding>inflateInternal(inflater, R.layout.activity_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is returned unattached and without parent layout
    // parameters.
    return ViewDataBinding.<ActivityWebBinding>inflateInternal(inflater, R.layout.activity_web, null, false, component);
  }

  public static ActivityWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of an activity_web layout.
    return (ActivityWebBinding)bind(component, view, R.layout.activity_web);
  }
}
