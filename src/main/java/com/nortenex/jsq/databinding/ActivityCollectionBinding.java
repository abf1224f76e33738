/*
 * Declares the typed view handles for the activity_collection layout and the static entry points
 * that produce a binding for it. A caller either inflates the layout through an inflate overload
 * or wraps an already inflated tree with bind; both routes go through ViewDataBinding, which
 * builds the concrete subclass registered for this layout id. That subclass fills the four view
 * fields through the protected constructor and implements setModel, while getModel only reads the
 * mModel field that setModel writes.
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
import com.nortenex.jsq.variable.CollectionViewModel;

/**
 * Base binding for R.layout.activity_collection, the favourites screen. Each final field is a view
 * with an id in that layout and is set once in the constructor.
 */
public abstract class ActivityCollectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView collectionViewBack;

  @NonNull
  public final TextView collectionViewNormal;

  @NonNull
  public final TextView collectionViewSuper;

  @NonNull
  public final ViewPager collectionViewpager;

  /**
   * Holds the model last passed to setModel; it stays null until one is set, and getModel returns
   * it as stored.
   */
  @Bindable
  protected CollectionViewModel mModel;

  /**
   * The views arrive already resolved from the layout tree; _localFieldCount is the number of
   * observable fields the subclass tracks and goes straight to ViewDataBinding.
   */
  protected ActivityCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView collectionViewBack, TextView collectionViewNormal, TextView collectionViewSuper,
      ViewPager collectionViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionViewBack = collectionViewBack;
    this.collectionViewNormal = collectionViewNormal;
    this.collectionViewSuper = collectionViewSuper;
    this.collectionViewpager = collectionViewpager;
  }

  public abstract void setModel(@Nullable CollectionViewModel model);

  @Nullable
  public CollectionViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated tree is added to root,
   * otherwise a non-null root only supplies layout parameters.
   */
  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCollectionBinding>inflateInternal(inflater, R.layout.activity_collection, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout's root view is not attached anywhere and gets no parent
   * layout parameters.
   */
  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCollectionBinding>inflateInternal(inflater, R.layout.activity_collection, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout's tree instead of inflating a new one, and casts
   * the result to this type.
   */
  public static ActivityCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCollectionBinding)bind(component, view, R.layout.activity_collection);
  }
}
