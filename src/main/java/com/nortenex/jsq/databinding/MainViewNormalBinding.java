/*
 * Binds the main_view_normal layout. It holds a final, typed reference to each of 25 views: the
 * root plus 24 children that the subclass finds by id. It also holds a bindable MainViewModel slot
 * and offers static inflate and bind entry points. MainViewNormalBindingImpl, the concrete
 * subclass shown, pulls those views out of the inflated tree and passes them to this constructor
 * in parameter order. The model is read through getModel and written only through the abstract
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

public abstract class MainViewNormalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainViewNomalCenter;

  @NonNull
  public final TextView mainViewNomalChoseConnectMode;

  @NonNull
  public final TextView mainViewNomalChoseProxyMode;

  @NonNull
  public final ImageView mainViewNormalAppDot;

  @NonNull
  public final RecyclerView mainViewNormalAppList;

  @NonNull
  public final RelativeLayout mainViewNormalAppListMain;

  @NonNull
  public final LinearLayout mainViewNormalAppListTitle;

  @NonNull
  public final TextView mainViewNormalBannerText;

  @NonNull
  public final LinearLayout mainViewNormalBuy;

  @NonNull
  public final LinearLayout mainViewNormalConfig;

  @NonNull
  public final ImageView mainViewNormalContact;

  @NonNull
  public final TextView mainViewNormalDelay;

  @NonNull
  public final TextView mainViewNormalDownload;

  @NonNull
  public final ImageView mainViewNormalInfo;

  @NonNull
  public final LinearLayout mainViewNormalNavigation;

  @NonNull
  public final RelativeLayout mainViewNormalNode;

  @NonNull
  public final ImageView mainViewNormalNodeIco;

  @NonNull
  public final TextView mainViewNormalNodeName;

  @NonNull
  public final MainProgressView mainViewNormalProgress;

  /**
   * Holds the layout's root itself. The subclass passes bindings[0], the one slot not listed in
   * its id table, rather than a child found by id.
   */
  @NonNull
  public final RelativeLayout mainViewNormalRoot;

  @NonNull
  public final RelativeLayout mainViewNormalRtlBanner;

  @NonNull
  public final ImageView mainViewNormalSwitch;

  @NonNull
  public final LinearLayout mainViewNormalTiff;

  @NonNull
  public final TextView mainViewNormalUpload;

  @NonNull
  public final ImageView nextArrow;

  /**
   * Holds whatever setModel last stored, and stays null until then; no other code in this class
   * writes it.
   */
  @Bindable
  protected MainViewModel mModel;

  /**
   * Each argument is stored in the field of the same name, so a caller must pass the views in
   * exactly this order and with these types.
   */
  protected MainViewNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mainViewNomalCenter, TextView mainViewNomalChoseConnectMode,
      TextView mainViewNomalChoseProxyMode, ImageView mainViewNormalAppDot,
      RecyclerView mainViewNormalAppList, RelativeLayout mainViewNormalAppListMain,
      LinearLayout mainViewNormalAppListTitle, TextView mainViewNormalBannerText,
      LinearLayout mainViewNormalBuy, LinearLayout mainViewNormalConfig,
      ImageView mainViewNormalContact, TextView mainViewNormalDelay, TextView mainViewNormalDownload,
      ImageView mainViewNormalInfo, LinearLayout mainViewNormalNavigation,
      RelativeLayout mainViewNormalNode, ImageView mainViewNormalNodeIco,
      TextView mainViewNormalNodeName, MainProgressView mainViewNormalProgress,
      RelativeLayout mainViewNormalRoot, RelativeLayout mainViewNormalRtlBanner,
      ImageView mainViewNormalSwitch, LinearLayout mainViewNormalTiff, TextView mainViewNormalUpload,
      ImageView nextArrow) {
    // The third argument is the number of observable fields the binding tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainViewNomalCenter = mainViewNomalCenter;
    this.mainViewNomalChoseConnectMode = mainViewNomalChoseConnectMode;
    this.mainViewNomalChoseProxyMode = mainViewNomalChoseProxyMode;
    this.mainViewNormalAppDot = mainViewNormalAppDot;
    this.mainViewNormalAppList = mainViewNormalAppList;
    this.mainViewNormalAppListMain = mainViewNormalAppListMain;
    this.mainViewNormalAppListTitle = mainViewNormalAppListTitle;
    this.mainViewNormalBannerText = mainViewNormalBannerText;
    this.mainViewNormalBuy = mainViewNormalBuy;
    this.mainViewNormalConfig = mainViewNormalConfig;
    this.mainViewNormalContact = mainViewNormalContact;
    this.mainViewNormalDelay = mainViewNormalDelay;
    this.mainViewNormalDownload = mainViewNormalDownload;
    this.mainViewNormalInfo = mainViewNormalInfo;
    this.mainViewNormalNavigation = mainViewNormalNavigation;
    this.mainViewNormalNode = mainViewNormalNode;
    this.mainViewNormalNodeIco = mainViewNormalNodeIco;
    this.mainViewNormalNodeName = mainViewNormalNodeName;
    this.mainViewNormalProgress = mainViewNormalProgress;
    this.mainViewNormalRoot = mainViewNormalRoot;
    this.mainViewNormalRtlBanner = mainViewNormalRtlBanner;
    this.mainViewNormalSwitch = mainViewNormalSwitch;
    this.mainViewNormalTiff = mainViewNormalTiff;
    this.mainViewNormalUpload = mainViewNormalUpload;
    this.nextArrow = nextArrow;
  }

  /**
   * Only the subclass implements this, and setVariable stores a model by calling it.
   */
  public abstract void setModel(@Nullable MainViewModel model);

  /**
   * Returns whatever setModel last stored, so on a freshly inflated binding it is null.
   */
  @Nullable
  public MainViewModel getModel() {
    return mModel;
  }

  /**
   * Supplies the default binding component and forwards to the four-argument overload; when
   * attachToRoot is true, the inflated tree is added to root.
   */
  @NonNull
  public static MainViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_view_normal, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MainViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every component passed in still inflates main_view_normal.
    return ViewDataBinding.<MainViewNormalBinding>inflateInternal(inflater, R.layout.main_view_normal, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the binding's root view
   * to a container itself.
   */
  @NonNull
  public static MainViewNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_view_normal, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MainViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainViewNormalBinding>inflateInternal(inflater, R.layout.main_view_normal, null, false, component);
  }

  /**
   * Binds a view tree that is already inflated, using the default component, instead of inflating
   * a new one.
   */
  public static MainViewNormalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MainViewNormalBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by the fixed main_view_normal layout id and casts the result to this
    // type.
    return (MainViewNormalBinding)bind(component, view, R.layout.main_view_normal);
  }
}
