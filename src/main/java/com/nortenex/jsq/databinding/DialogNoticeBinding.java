/*
 * Exposes the nine views of the dialog_notice layout as final fields, among them three buttons and
 * three LinearLayout containers. It also provides static factories that inflate the layout or bind
 * to an existing root. The inflate and bind overloads without a component argument fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads, which call the
 * ViewDataBinding helpers with R.layout.dialog_notice. The subclass that the helpers return
 * supplies the views through the constructor.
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

public abstract class DialogNoticeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dialogNoticeBg;

  @NonNull
  public final Button dialogNoticeCancel;

  @NonNull
  public final TextView dialogNoticeContent;

  @NonNull
  public final Button dialogNoticeOpen;

  @NonNull
  public final TextView dialogNoticeTitle;

  @NonNull
  public final Button dialogNoticeYes;

  @NonNull
  public final LinearLayout heading;

  @NonNull
  public final LinearLayout lrtOneButton;

  @NonNull
  public final LinearLayout lrtTwoButton;

  /**
   * Each view argument is stored in the field of the same name. The caller must keep this
   * parameter order, which differs from the order in which the views are mapped.
   */
  protected DialogNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogNoticeBg, Button dialogNoticeCancel, TextView dialogNoticeContent,
      Button dialogNoticeOpen, TextView dialogNoticeTitle, Button dialogNoticeYes,
      LinearLayout heading, LinearLayout lrtOneButton, LinearLayout lrtTwoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogNoticeBg = dialogNoticeBg;
    this.dialogNoticeCancel = dialogNoticeCancel;
    this.dialogNoticeContent = dialogNoticeContent;
    this.dialogNoticeOpen = dialogNoticeOpen;
    this.dialogNoticeTitle = dialogNoticeTitle;
    this.dialogNoticeYes = dialogNoticeYes;
    this.heading = heading;
    this.lrtOneButton = lrtOneButton;
    this.lrtTwoButton = lrtTwoButton;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root is
    // used only to resolve the layout parameters of the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNoticeBinding>inflateInternal(inflater, R.layout.dialog_notice, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent, so the layout parameters of the top view are not resolved against a
    // container and the returned root is detached.
    return ViewDataBinding.<DialogNoticeBinding>inflateInternal(inflater, R.layout.dialog_notice, null, false, component);
  }

  public static DialogNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a dialog_notice layout, because the result is cast to
    // this type without a check here.
    return (DialogNoticeBinding)bind(component, view, R.layout.dialog_notice);
  }
}
