/*
 * View binding for activity_proxy_setting with no data variables. It looks up nine views under a
 * RelativeLayout root and exposes them as final fields: two RecyclerViews, a FrameLayout, three
 * RelativeLayouts, a Switch, an ImageView and a plain View. inflate builds the layout and passes
 * it to bind. bind either returns a binding with every view present or throws, naming the first id
 * it could not find.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

public final class ActivityProxySettingBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot and separate from the nine child fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView activityChoseAppProxyChoseList;

  @NonNull
  public final RecyclerView activityChoseAppProxyNoChoseList;

  @NonNull
  public final FrameLayout activityChoseAppProxyProgress;

  @NonNull
  public final RelativeLayout activityChoseAppProxyRl1;

  @NonNull
  public final RelativeLayout activityChoseAppProxyRl2;

  @NonNull
  public final RelativeLayout choseSystem;

  @NonNull
  public final Switch choseSystemSwitch;

  @NonNull
  public final ImageView proxySettingBack;

  @NonNull
  public final View proxySettingLine;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityProxySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView activityChoseAppProxyChoseList,
      @NonNull RecyclerView activityChoseAppProxyNoChoseList,
      @NonNull FrameLayout activityChoseAppProxyProgress,
      @NonNull RelativeLayout activityChoseAppProxyRl1,
      @NonNull RelativeLayout activityChoseAppProxyRl2, @NonNull RelativeLayout choseSystem,
      @NonNull Switch choseSystemSwitch, @NonNull ImageView proxySettingBack,
      @NonNull View proxySettingLine) {
    this.rootView = rootView;
    this.activityChoseAppProxyChoseList = activityChoseAppProxyChoseList;
    this.activityChoseAppProxyNoChoseList = activityChoseAppProxyNoChoseList;
    this.activityChoseAppProxyProgress = activityChoseAppProxyProgress;
    this.activityChoseAppProxyRl1 = activityChoseAppProxyRl1;
    this.activityChoseAppProxyRl2 = activityChoseAppProxyRl2;
    this.choseSystem = choseSystem;
    this.choseSystemSwitch = choseSystemSwitch;
    this.proxySettingBack = proxySettingBack;
    this.proxySettingLine = proxySettingLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProxySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProxySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the layout's own root rather than the parent.
    // Attaching then happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_proxy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProxySettingBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order. For example, if both list views are missing, the block breaks at
    // activity_chose_app_proxy_chose_list and that name is the one reported.
    missingId: {
      // id is set before every lookup so that, on a break, it still holds the id that failed.
      id = R.id.activity_chose_app_proxy_chose_list;
      RecyclerView activityChoseAppProxyChoseList = ViewBindings.findChildViewById(rootView, id);
      if (activityChoseAppProxyChoseList == null) {
        break missingId;
      }

      id = R.id.activity_chose_app_proxy_no_chose_list;
      RecyclerView activityChoseAppProxyNoChoseList = ViewBindings.findChildViewById(rootView, id);
      if (activityChoseAppProxyNoChoseList == null) {
        break missingId;
      }

      id = R.id.activity_chose_app_proxy_progress;
      FrameLayout activityChoseAppProxyProgress = ViewBindings.findChildViewById(rootView, id);
      if (activityChoseAppProxyProgress == null) {
        break missingId;
      }

      id = R.id.activity_chose_app_proxy_rl_1;
      RelativeLayout activityChoseAppProxyRl1 = ViewBindings.findChildViewById(rootView, id);
      if (activityChoseAppProxyRl1 == null) {
        break missingId;
      }

      id = R.id.activity_chose_app_proxy_rl_2;
      RelativeLayout activityChoseAppProxyRl2 = ViewBindings.findChildViewById(rootView, id);
      if (activityChoseAppProxyRl2 == null) {
        break missingId;
      }

      id = R.id.chose_system;
      RelativeLayout choseSystem = ViewBindings.findChildViewById(rootView, id);
      if (choseSystem == null) {
        break missingId;
      }

      id = R.id.chose_system_switch;
      // The Switch is looked up by id alone. A view of another class under this id would fail with
      // a ClassCastException instead of the missing-id error.
      Switch choseSystemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (choseSystemSwitch == null) {
        break missingId;
      }

      id = R.id.proxy_setting_back;
      ImageView proxySettingBack = ViewBindings.findChildViewById(rootView, id);
      if (proxySettingBack == null) {
        break missingId;
      }

      id = R.id.proxy_setting_line;
      View proxySettingLine = ViewBindings.findChildViewById(rootView, id);
      if (proxySettingLine == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout, so bind needs a root of that class as well as all nine
      // ids.
      return new ActivityProxySettingBinding((RelativeLayout) rootView,
          activityChoseAppProxyChoseList, activityChoseAppProxyNoChoseList,
          activityChoseAppProxyProgress, activityChoseAppProxyRl1, activityChoseAppProxyRl2,
          choseSystem, choseSystemSwitch, proxySettingBack, proxySettingLine);
    }
    // getResourceName turns the failing id into its resource name for the message, and the
    // NullPointerException reaches the caller of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
