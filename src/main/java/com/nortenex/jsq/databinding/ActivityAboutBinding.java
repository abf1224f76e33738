package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.AboutViewModel;

/**
 * Base binding for R.layout.activity_about. Each final field is a view with an id in that layout
 * and is set once in the constructor.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView aboutViewBack;

  @NonNull
  public final TextView aboutViewContactUs;

  @NonNull
  public final View aboutViewLine;

  @NonNull
  public final ImageView aboutViewLogo;

  @NonNull
  public final TextView aboutViewName;

  @NonNull
  public final RelativeLayout aboutViewPrivacy;

  @NonNull
  public final RelativeLayout aboutViewUpdate;

  @NonNull
  public final TextView aboutViewVersion;

  @NonNull
  public final RelativeLayout homePage;

  @NonNull
  public final RelativeLayout infoViewTutorial;

  @NonNull
  public final RelativeLayout supportDevice;

  /**
   * Layout variable "model". Subclasses implement setModel, and this field holds the current
   * value.
   */
  @Bindable
  protected AboutViewModel mModel;

  /**
   * _localFieldCount is the number of observable fields the binding tracks. The view arguments
   * come in the order the subclass pulls them out of its bindings array.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aboutViewBack, TextView aboutViewContactUs, View aboutViewLine,
      ImageView aboutViewLogo, TextView aboutViewName, RelativeLayout aboutViewPrivacy,
      RelativeLayout aboutViewUpdate, TextView aboutViewVersion, RelativeLayout homePage,
      RelativeLayout infoViewTutorial, RelativeLayout supportDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutViewBack = aboutViewBack;
    this.aboutViewContactUs = aboutViewContactUs;
    this.aboutViewLine = aboutViewLine;
    this.aboutViewLogo = aboutViewLogo;
    this.aboutViewName = aboutViewName;
    this.aboutViewPrivacy = aboutViewPrivacy;
    this.aboutViewUpdate = aboutViewUpdate;
    this.aboutViewVersion = aboutViewVersion;
    this.homePage = homePage;
    this.infoViewTutorial = infoViewTutorial;
    this.supportDevice = supportDevice;
  }

  public abstract void setModel(@Nullable AboutViewModel model);

  @Nullable
  public AboutViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for activities,
   * adapters, etc.
   */
  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_about and wraps it in the generated implementation class. attachToRoot
    // controls whether the new view is added to root.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #inflate(LayoutInflater)} for activities,
   * adapters, etc.
   */
  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid resolution errors when generating source code for binding layout
   * in different modules. Use {@link #bind(View)} for activities, adapters,
   * etc.
   */
  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was not inflated from activity_about.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
