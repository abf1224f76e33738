/*
 * Binds the main_view_super layout with a public final field for each of its 25 views and a
 * bindable MainViewModel slot. Static inflate overloads create the tree from
 * R.layout.main_view_super, and bind overloads attach to a tree that already exists. The concrete
 * subclass shown, MainViewSuperBindingImpl, builds instances: it locates the views and feeds them
 * to this constructor in parameter order. The model is reached through getModel and the abstract
 * setModel.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.MainViewModel;
import com.nortenex.jsq.views.MainProgressView;

public abstract class MainViewSuperBinding extends ViewDataBinding {
  @NonNull
  public final ImageView mainViewSuperAppDot;

  @NonNull
  public final RecyclerView mainViewSuperAppList;

  @NonNull
  public final RelativeLayout mainViewSuperAppListMain;

  @NonNull
  public final LinearLayout mainViewSuperAppListTitle;

  @NonNull
  public final TextView mainViewSuperBannerText;

  @NonNull
  public final LinearLayout mainViewSuperBuy;

  @NonNull
  public final LinearLayout mainViewSuperCenter;

  @NonNull
  public final TextView mainViewSuperChoseConnectMode;

  @NonNull
  public final TextView mainViewSuperChoseProxyMode;

  @NonNull
  public final LinearLayout mainViewSuperConfig;

  @NonNull
  public final ImageView mainViewSuperContact;

  @NonNull
  public final TextView mainViewSuperDelay;

  @NonNull
  public final TextView mainViewSuperDownload;

  @NonNull
  public final ImageView mainViewSuperInfo;

  @NonNull
  public final LinearLayout mainViewSuperNavigation;

  @NonNull
  public final RelativeLayout mainViewSuperNode;

  @NonNull
  public final ImageView mainViewSuperNodeIco;

  @NonNull
  public final TextView mainViewSuperNodeName;

  @NonNull
  public final MainProgressView mainViewSuperProgress;

  /**
   * Receives bindings[0] from the subclass, the slot reserved for the layout's root rather than a
   * view looked up by id.
   */
  @NonNull
  public final RelativeLayout mainViewSuperRoot;

  @NonNull
  public final RelativeLayout mainViewSuperRtlBanner;

  @NonNull
  public final ImageView mainViewSuperSwitch;

  @NonNull
  public final LinearLayout mainViewSuperTiff;

  @NonNull
  public final TextView mainViewSuperUpload;

  @NonNull
  public final ImageView nextArrow;

  /**
   * Stays null until setModel stores a model; this class reads it but never writes it.
   */
  @Bindable
  protected MainViewModel mModel;

  /**
   * Assignments are purely positional, so swapping two arguments of the same type would silently
   * swap the fields.
   */
  protected MainViewSuperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mainViewSuperAppDot, RecyclerView mainViewSuperAppList,
      RelativeLayout mainViewSuperAppListMain, LinearLayout mainViewSuperAppListTitle,
      TextView mainViewSuperBannerText, LinearLayout mainViewSuperBuy,
      LinearLayout mainViewSuperCenter, TextView mainViewSuperChoseConnectMode,
      TextView mainViewSuperChoseProxyMode, LinearLayout mainViewSuperConfig,
      ImageView mainViewSuperContact, TextView mainViewSuperDelay, TextView mainViewSuperDownload,
      ImageView mainViewSuperInfo, LinearLayout mainViewSuperNavigation,
      RelativeLayout mainViewSuperNode, ImageView mainViewSuperNodeIco,
      TextView mainViewSuperNodeName, MainProgressView mainViewSuperProgress,
      RelativeLayout mainViewSuperRoot, RelativeLayout mainViewSuperRtlBanner,
      ImageView mainViewSuperSwitch, LinearLayout mainViewSuperTiff, TextView mainViewSuperUpload,
      ImageView nextArrow) {
    // The subclass passes 0 as the field count because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainViewSuperAppDot = mainViewSuperAppDot;
    this.mainViewSuperAppList = mainViewSuperAppList;
    this.mainViewSuperAppListMain = mainViewSuperAppListMain;
    this.mainViewSuperAppListTitle = mainViewSuperAppListTitle;
    this.mainViewSuperBannerText = mainViewSuperBannerText;
    this.mainViewSuperBuy = mainViewSuperBuy;
    this.mainViewSuperCenter = mainViewSuperCenter;
    this.mainViewSuperChoseConnectMode = mainViewSuperChoseConnectMode;
    this.mainViewSuperChoseProxyMode = mainViewSuperChoseProxyMode;
    this.mainViewSuperConfig = mainViewSuperConfig;
    this.mainViewSuperContact = mainViewSuperContact;
    this.mainViewSuperDelay = mainViewSuperDelay;
    this.mainViewSuperDownload = mainViewSuperDownload;
    this.mainViewSuperInfo = mainViewSuperInfo;
    this.mainViewSuperNavigation = mainViewSuperNavigation;
    this.mainViewSuperNode = mainViewSuperNode;
    this.mainViewSuperNodeIco = mainViewSuperNodeIco;
    this.mainViewSuperNodeName = mainViewSuperNodeName;
    this.mainViewSuperProgress = mainViewSuperProgress;
    this.mainViewSuperRoot = mainViewSuperRoot;
    this.mainViewSuperRtlBanner = mainViewSuperRtlBanner;
    this.mainViewSuperSwitch = mainViewSuperSwitch;
    this.mainViewSuperTiff = mainViewSuperTiff;
    this.mainViewSuperUpload = mainViewSuperUpload;
    this.nextArrow = nextArrow;
  }

  /**
   * setVariable routes a model here by calling this method.
   */
  public abstract void setModel(@Nullable MainViewModel model);

  /**
   * Null for a new binding until setModel has been called.
   */
  @Nullable
  public MainViewModel getModel() {
    return mModel;
  }

  /**
   * Fills in the default binding component and delegates to the four-argument overload.
   */
  @NonNull
  public static MainViewSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_view_super, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MainViewSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Always inflates R.layout.main_view_super; only the parent, the attach choice and the
    // component vary.
    return ViewDataBinding.<MainViewSuperBinding>inflateInternal(inflater, R.layout.main_view_super, root, attachToRoot, component);
  }

  /**
   * Produces a detached tree with no parent, which the caller must add to a container itself.
   */
  @NonNull
  public static MainViewSuperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_view_super, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MainViewSuperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainViewSuperBinding>inflateInternal(inflater, R.layout.main_view_super, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, using the default component, without inflating again.
   */
  public static MainViewSuperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MainViewSuperBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for the fixed main_view_super layout id and casts the result to this
    // type.
    return (MainViewSuperBinding)bind(component, view, R.layout.main_view_super);
  }
}
