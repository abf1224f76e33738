/*
 * Declares the binding type for the user screen layout. It keeps 49 views of that layout as public
 * final fields, plus an InfoViewModel reference. Callers get an instance from the static inflate
 * methods, which inflate R.layout.activity_user, or from bind on a view already inflated from that
 * layout. They then reach the views through the fields and the model through getModel. The
 * abstract setModel leaves it to the subclass to decide how a new model is stored and whether it
 * triggers a rebind.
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

import com.nortenex.jsq.R;
import com.nortenex.jsq.variable.InfoViewModel;

public abstract class ActivityUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView i1;

  @NonNull
  public final ImageView i56;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final RelativeLayout infoViewAbout;

  @NonNull
  public final TextView infoViewAppVersion;

  @NonNull
  public final ImageView infoViewBack;

  @NonNull
  public final RelativeLayout infoViewBinding;

  @NonNull
  public final ImageView infoViewBindingR1;

  @NonNull
  public final LinearLayout infoViewBottom;

  @NonNull
  public final LinearLayout infoViewDev;

  @NonNull
  public final TextView infoViewDevConnect;

  @NonNull
  public final RelativeLayout infoViewDeviceInfo;

  @NonNull
  public final RelativeLayout infoViewFeedback;

  @NonNull
  public final TextView infoViewGoLogin;

  @NonNull
  public final TextView infoViewGoShop;

  @NonNull
  public final ImageView infoViewHead;

  @NonNull
  public final RelativeLayout infoViewHelp;

  @NonNull
  public final RelativeLayout infoViewInviteCode;

  @NonNull
  public final ImageView infoViewInviteCodeR1;

  @NonNull
  public final TextView infoViewInviteCodeR2;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View infoViewLine;

  @NonNull
  public final RelativeLayout infoViewLog;

  @NonNull
  public final RelativeLayout infoViewLogin;

  @NonNull
  public final RelativeLayout infoViewLogout;

  @NonNull
  public final TextView infoViewName;

  @NonNull
  public final RelativeLayout infoViewNoLogin;

  @NonNull
  public final LinearLayout infoViewNoLoginGo;

  @NonNull
  public final LinearLayout infoViewNormal;

  @NonNull
  public final TextView infoViewNormalTime;

  @NonNull
  public final RelativeLayout infoViewOrder;

  @NonNull
  public final RelativeLayout infoViewPoint;

  @NonNull
  public final ImageView infoViewPointBlueDot;

  @NonNull
  public final ImageView infoViewPointR1;

  @NonNull
  public final TextView infoViewPointR2;

  @NonNull
  public final TextView infoViewPointR4;

  @NonNull
  public final RelativeLayout infoViewRefund;

  @NonNull
  public final RelativeLayout infoViewRewardPoint;

  @NonNull
  public final RelativeLayout infoViewShare;

  @NonNull
  public final TextView infoViewSignIn;

  @NonNull
  public final LinearLayout infoViewSuper;

  @NonNull
  public final TextView infoViewSuperTime;

  @NonNull
  public final TextView infoViewSwitchLogin;

  @NonNull
  public final RelativeLayout memberButton;

  @NonNull
  public final RelativeLayout rtlShare;

  @NonNull
  public final RelativeLayout rtlSignIn;

  @NonNull
  public final TextView share;

  @NonNull
  public final ImageView shareDot;

  @NonNull
  public final ImageView signinDot;

  @Bindable
  protected InfoViewModel mModel;

  /**
   * The subclass passes views pulled from its mapped array in exactly this parameter order. Many
   * adjacent parameters share a type, so swapping two of them would still compile but would wire
   * each field to the other's view.
   */
  protected ActivityUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView i1, ImageView i56, ImageView icon, ImageView icon2, RelativeLayout infoViewAbout,
      TextView infoViewAppVersion, ImageView infoViewBack, RelativeLayout infoViewBinding,
      ImageView infoViewBindingR1, LinearLayout infoViewBottom, LinearLayout infoViewDev,
      TextView infoViewDevConnect, RelativeLayout infoViewDeviceInfo,
      RelativeLayout infoViewFeedback, TextView infoViewGoLogin, TextView infoViewGoShop,
      ImageView infoViewHead, RelativeLayout infoViewHelp, RelativeLayout infoViewInviteCode,
      ImageView infoViewInviteCodeR1, TextView infoViewInviteCodeR2, View infoViewLine,
      RelativeLayout infoViewLog, RelativeLayout infoViewLogin, RelativeLayout infoViewLogout,
      TextView infoViewName, RelativeLayout infoViewNoLogin, LinearLayout infoViewNoLoginGo,
      LinearLayout infoViewNormal, TextView infoViewNormalTime, RelativeLayout infoViewOrder,
      RelativeLayout infoViewPoint, ImageView infoViewPointBlueDot, ImageView infoViewPointR1,
      TextView infoViewPointR2, TextView infoViewPointR4, RelativeLayout infoViewRefund,
      RelativeLayout infoViewRewardPoint, RelativeLayout infoViewShare, TextView infoViewSignIn,
      LinearLayout infoViewSuper, TextView infoViewSuperTime, TextView infoViewSwitchLogin,
      RelativeLayout memberButton, RelativeLayout rtlShare, RelativeLayout rtlSignIn,
      TextView share, ImageView shareDot, ImageView signinDot) {
    // _localFieldCount tells the base class how many observable fields to track for this layout
    // before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.i1 = i1;
    this.i56 = i56;
    this.icon = icon;
    this.icon2 = icon2;
    this.infoViewAbout = infoViewAbout;
    this.infoViewAppVersion = infoViewAppVersion;
    this.infoViewBack = infoViewBack;
    this.infoViewBinding = infoViewBinding;
    this.infoViewBindingR1 = infoViewBindingR1;
    this.infoViewBottom = infoViewBottom;
    this.infoViewDev = infoViewDev;
    this.infoViewDevConnect = infoViewDevConnect;
    this.infoViewDeviceInfo = infoViewDeviceInfo;
    this.infoViewFeedback = infoViewFeedback;
    this.infoViewGoLogin = infoViewGoLogin;
    this.infoViewGoShop = infoViewGoShop;
    this.infoViewHead = infoViewHead;
    this.infoViewHelp = infoViewHelp;
    this.infoViewInviteCode = infoViewInviteCode;
    this.infoViewInviteCodeR1 = infoViewInviteCodeR1;
    this.infoViewInviteCodeR2 = infoViewInviteCodeR2;
    this.infoViewLine = infoViewLine;
    this.infoViewLog = infoViewLog;
    this.infoViewLogin = infoViewLogin;
    this.infoViewLogout = infoViewLogout;
    this.infoViewName = infoViewName;
    this.infoViewNoLogin = infoViewNoLogin;
    this.infoViewNoLoginGo = infoViewNoLoginGo;
    this.infoViewNormal = infoViewNormal;
    this.infoViewNormalTime = infoViewNormalTime;
    this.infoViewOrder = infoViewOrder;
    this.infoViewPoint = infoViewPoint;
    this.infoViewPointBlueDot = infoViewPointBlueDot;
    this.infoViewPointR1 = infoViewPointR1;
    this.infoViewPointR2 = infoViewPointR2;
    this.infoViewPointR4 = infoViewPointR4;
    this.infoViewRefund = infoViewRefund;
    this.infoViewRewardPoint = infoViewRewardPoint;
    this.infoViewShare = infoViewShare;
    this.infoViewSignIn = infoViewSignIn;
    this.infoViewSuper = infoViewSuper;
    this.infoViewSuperTime = infoViewSuperTime;
    this.infoViewSwitchLogin = infoViewSwitchLogin;
    this.memberButton = memberButton;
    this.rtlShare = rtlShare;
    this.rtlSignIn = rtlSignIn;
    this.share = share;
    this.shareDot = shareDot;
    this.signinDot = signinDot;
  }

  /**
   * Abstract so that the subclass decides how storing a model affects its dirty flags and
   * rebinding.
   */
  public abstract void setModel(@Nullable InfoViewModel Model);

  @Nullable
  public InfoViewModel getModel() {
    return mModel;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the inflated views to root, while false only
   * uses a non-null root for layout parameters.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through the binding framework so it can build the binding registered for
    // R.layout.activity_user; the result is cast to this type.
    return ViewDataBinding.<ActivityUserBinding>inflateInternal(inflater, R.layout.activity_user, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserBinding>inflateInternal(inflater, R.layout.activity_user, null, false, component);
  }

  /**
   * Wraps an existing view tree instead of inflating one, using the default component like the
   * other short overloads.
   */
  public static ActivityUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The framework resolves the binding by layout id, and the cast requires that it was built for
    // activity_user.
    return (ActivityUserBinding)bind(component, view, R.layout.activity_user);
  }
}
