/*
 * Holds direct references to the six views of the dialog_no_internet layout and offers static
 * factories that either inflate that layout or wrap a root view that is already inflated. Every
 * factory ends in a ViewDataBinding helper that picks the concrete subclass for this layout. The
 * fields are final and set once in the constructor, so callers can read them as soon as a factory
 * returns, with no findViewById lookups.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

public abstract class DialogNoInternetBinding extends ViewDataBinding {
  @NonNull
  public final Button dialogInternetCancel;

  @NonNull
  public final Button dialogInternetSetting;

  @NonNull
  public final ImageView dialogNoticeBg;

  @NonNull
  public final TextView dialogNoticeContent;

  @NonNull
  public final TextView dialogNoticeTitle;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  /**
   * The view arguments arrive in the order the subclass passes them, not in layout order, so each
   * one must be stored in the field of the same name. _localFieldCount tells the base class how
   * many observable fields to track.
   */
  protected DialogNoInternetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button dialogInternetCancel, Button dialogInternetSetting, ImageView dialogNoticeBg,
      TextView dialogNoticeContent, TextView dialogNoticeTitle, LinearLayout dialogUpdateViewTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogInternetCancel = dialogInternetCancel;
    this.dialogInternetSetting = dialogInternetSetting;
    this.dialogNoticeBg = dialogNoticeBg;
    this.dialogNoticeContent = dialogNoticeContent;
    this.dialogNoticeTitle = dialogNoticeTitle;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
  }

  @NonNull
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes whatever component DataBindingUtil holds as its default, which is null unless the app
    // has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNoInternetBinding>inflateInternal(inflater, R.layout.dialog_no_internet, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root is detached and the
    // caller must place it where it will be shown.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNoInternetBinding>inflateInternal(inflater, R.layout.dialog_no_internet, null, false, component);
  }

  public static DialogNoInternetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNoInternetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_no_internet layout, because the result is cast
    // straight to this type.
    return (DialogNoInternetBinding)bind(component, view, R.layout.dialog_no_internet);
  }
}
