/*
 * Typed base for the dialog_show_advertisement layout that exposes its ad image and skip text and
 * holds an AdvertisementDialogViewModel. The static inflate and bind overloads all funnel into
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_show_advertisement. The ones
 * without a component use DataBindingUtil.getDefaultComponent(). The subclass reads that component
 * to load the image, so the component passed in decides how loading works.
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
import com.nortenex.jsq.variable.AdvertisementDialogViewModel;

/**
 * Base binding for R.layout.dialog_show_advertisement, the start-up advertisement. Each final
 * field is a view with an id in that layout and is set once in the constructor.
 */
public abstract class DialogShowAdvertisementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adImage;

  @NonNull
  public final TextView adSkip;

  @Bindable
  protected AdvertisementDialogViewModel mModel;

  protected DialogShowAdvertisementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView adImage, TextView adSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adImage = adImage;
    this.adSkip = adSkip;
  }

  /**
   * The subclass registers a listener on the new model and schedules a rebind, so setting a model
   * updates the views.
   */
  public abstract void setModel(@Nullable AdvertisementDialogViewModel model);

  @Nullable
  public AdvertisementDialogViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static DialogShowAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the tree is added to root or only takes its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogShowAdvertisementBinding>inflateInternal(inflater, R.layout.dialog_show_advertisement, root, attachToRoot, component);
  }

  @NonNull
  public static DialogShowAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the returned view is detached.
    return ViewDataBinding.<DialogShowAdvertisementBinding>inflateInternal(inflater, R.layout.dialog_show_advertisement, null, false, component);
  }

  public static DialogShowAdvertisementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogShowAdvertisementBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogShowAdvertisementBinding)bind(component, view, R.layout.dialog_show_advertisement);
  }
}
