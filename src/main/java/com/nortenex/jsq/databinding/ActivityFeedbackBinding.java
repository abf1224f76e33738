/*
 * Declares the eight id-bearing views of the activity_feedback layout and the static factories
 * that create or attach a binding for it. Inflate overloads funnel into
 * ViewDataBinding.inflateInternal with R.layout.activity_feedback, and bind overloads wrap an
 * existing tree. A subclass resolves the views, passes them through the protected constructor and
 * implements setModel, whose value getModel later reads from mModel.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.FeedbackViewModel;

/**
 * Base binding for R.layout.activity_feedback, the feedback screen. Each final field is a view
 * with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final Button feedbackCommit;

  /**
   * Multi-line or free text entry for the feedback body.
   */
  @NonNull
  public final EditText feedbackContent;

  /**
   * Second EditText, adjacent in the constructor to feedbackContent; the two share a type, so
   * their order is easy to swap without a compile error.
   */
  @NonNull
  public final EditText feedbackEmail;

  /**
   * LinearLayout container for image content.
   */
  @NonNull
  public final LinearLayout feedbackImgBody;

  /**
   * Held as plain View; casting is needed for anything beyond View methods.
   */
  @NonNull
  public final View feedbackRoot;

  /**
   * Image view used as the add-images control; feedbackViewBack has the same type, so constructor
   * order matters.
   */
  @NonNull
  public final ImageView feedbackViewAddImages;

  @NonNull
  public final ImageView feedbackViewBack;

  @NonNull
  public final TextView feedbackViewTvImage;

  /**
   * Last model set through setModel; null until then.
   */
  @Bindable
  protected FeedbackViewModel mModel;

  /**
   * Parameters run alphabetically by field name, not in layout order; the subclass must supply
   * each view in this exact position, and since two EditText and two ImageView parameters sit side
   * by side, a mix-up would still compile.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button feedbackCommit, EditText feedbackContent, EditText feedbackEmail,
      LinearLayout feedbackImgBody, View feedbackRoot, ImageView feedbackViewAddImages,
      ImageView feedbackViewBack, TextView feedbackViewTvImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedbackCommit = feedbackCommit;
    this.feedbackContent = feedbackContent;
    this.feedbackEmail = feedbackEmail;
    this.feedbackImgBody = feedbackImgBody;
    this.feedbackRoot = feedbackRoot;
    this.feedbackViewAddImages = feedbackViewAddImages;
    this.feedbackViewBack = feedbackViewBack;
    this.feedbackViewTvImage = feedbackViewTvImage;
  }

  public abstract void setModel(@Nullable FeedbackViewModel model);

  @Nullable
  public FeedbackViewModel getModel() {
    return mModel;
  }

  /**
   * Default component; with attachToRoot true the inflated tree is added to root, otherwise root
   * only lends layout parameters.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, leaving the tree detached.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  /**
   * Binds to a view that already contains the activity_feedback tree.
   */
  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFeedbackBinding)bind(component, view, R.layout.activity_feedback);
  }
}
