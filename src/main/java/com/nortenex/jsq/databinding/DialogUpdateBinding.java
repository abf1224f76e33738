/*
 * Holds typed references to the 23 views of the dialog_update layout. Static factories either
 * inflate that layout or wrap an already inflated root. The layout holds several sections, each a
 * container field with its own title, text and buttons. This class sets no text, progress or
 * visibility, so code that uses the binding switches sections and fills values through these
 * fields. Overloads without a component use DataBindingUtil's default component and forward to the
 * overload that takes one, which calls the base class with the dialog_update layout id.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Callers use this abstract type, while a concrete subclass constructs it with views found in the
 * inflated tree.
 */
public abstract class DialogUpdateBinding extends ViewDataBinding {
  /**
   * dialogUpdateBg and dialogUpdateError are the only image views in the layout.
   */
  @NonNull
  public final ImageView dialogUpdateBg;

  @NonNull
  public final TextView dialogUpdateContext;

  @NonNull
  public final ImageView dialogUpdateError;

  @NonNull
  public final TextView dialogUpdateTitle;

  /**
   * Button and text fields share a prefix with their container. The Trying buttons and texts go
   * with dialogUpdateViewTrying, and the Updating fields go with dialogUpdateViewUpdating.
   */
  @NonNull
  public final Button dialogUpdateTryingCancel;

  @NonNull
  public final Button dialogUpdateTryingCommit;

  @NonNull
  public final TextView dialogUpdateTryingContent;

  @NonNull
  public final TextView dialogUpdateTryingTitle;

  /**
   * LinearLayout fields named ViewOne, ViewTwo and ViewThree are paired with same-prefix buttons.
   * ViewOne has a single commit button, and the other two each have cancel and commit.
   */
  @NonNull
  public final LinearLayout dialogUpdateViewOne;

  @NonNull
  public final Button dialogUpdateViewOneCommit;

  /**
   * dialogUpdateViewShow, dialogUpdateViewTrying and dialogUpdateViewUpdating are RelativeLayout
   * containers. Nothing here chooses which one is visible.
   */
  @NonNull
  public final RelativeLayout dialogUpdateViewShow;

  @NonNull
  public final LinearLayout dialogUpdateViewThree;

  @NonNull
  public final Button dialogUpdateViewThreeCancel;

  @NonNull
  public final Button dialogUpdateViewThreeCommit;

  @NonNull
  public final RelativeLayout dialogUpdateViewTrying;

  @NonNull
  public final LinearLayout dialogUpdateViewTwo;

  @NonNull
  public final Button dialogUpdateViewTwoCancel;

  @NonNull
  public final Button dialogUpdateViewTwoCommit;

  @NonNull
  public final RelativeLayout dialogUpdateViewUpdating;

  @NonNull
  public final TextView dialogUpdatingPercentage;

  /**
   * The progress bar sits alongside the percentage and state text views. Its progress and maximum
   * are left to the caller.
   */
  @NonNull
  public final ProgressBar dialogUpdatingProgress;

  @NonNull
  public final TextView dialogUpdatingState;

  @NonNull
  public final TextView dialogUpdatingTitle;

  /**
   * Assigns all 23 views one to one. Several arguments share a type, so swapping two of them would
   * still compile; keep this order in step with the subclass call.
   */
  protected DialogUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogUpdateBg, TextView dialogUpdateContext, ImageView dialogUpdateError,
      TextView dialogUpdateTitle, Button dialogUpdateTryingCancel,
      Button dialogUpdateTryingCommit, TextView dialogUpdateTryingContent,
      TextView dialogUpdateTryingTitle, LinearLayout dialogUpdateViewOne,
      Button dialogUpdateViewOneCommit, RelativeLayout dialogUpdateViewShow,
      LinearLayout dialogUpdateViewThree, Button dialogUpdateViewThreeCancel,
      Button dialogUpdateViewThreeCommit, RelativeLayout dialogUpdateViewTrying,
      LinearLayout dialogUpdateViewTwo, Button dialogUpdateViewTwoCancel,
      Button dialogUpdateViewTwoCommit, RelativeLayout dialogUpdateViewUpdating,
      TextView dialogUpdatingPercentage, ProgressBar dialogUpdatingProgress,
      TextView dialogUpdatingState, TextView dialogUpdatingTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogUpdateBg = dialogUpdateBg;
    this.dialogUpdateContext = dialogUpdateContext;
    this.dialogUpdateError = dialogUpdateError;
    this.dialogUpdateTitle = dialogUpdateTitle;
    this.dialogUpdateTryingCancel = dialogUpdateTryingCancel;
    this.dialogUpdateTryingCommit = dialogUpdateTryingCommit;
    this.dialogUpdateTryingContent = dialogUpdateTryingContent;
    this.dialogUpdateTryingTitle = dialogUpdateTryingTitle;
    this.dialogUpdateViewOne = dialogUpdateViewOne;
    this.dialogUpdateViewOneCommit = dialogUpdateViewOneCommit;
    this.dialogUpdateViewShow = dialogUpdateViewShow;
    this.dialogUpdateViewThree = dialogUpdateViewThree;
    this.dialogUpdateViewThreeCancel = dialogUpdateViewThreeCancel;
    this.dialogUpdateViewThreeCommit = dialogUpdateViewThreeCommit;
    this.dialogUpdateViewTrying = dialogUpdateViewTrying;
    this.dialogUpdateViewTwo = dialogUpdateViewTwo;
    this.dialogUpdateViewTwoCancel = dialogUpdateViewTwoCancel;
    this.dialogUpdateViewTwoCommit = dialogUpdateViewTwoCommit;
    this.dialogUpdateViewUpdating = dialogUpdateViewUpdating;
    this.dialogUpdatingPercentage = dialogUpdatingPercentage;
    this.dialogUpdatingProgress = dialogUpdatingProgress;
    this.dialogUpdatingState = dialogUpdatingState;
    this.dialogUpdatingTitle = dialogUpdatingTitle;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component; the root is attached to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUpdateBinding>inflateInternal(inflater, R.layout.dialog_update, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the inflated root detached and without parent layout params.
    return ViewDataBinding.<DialogUpdateBinding>inflateInternal(inflater, R.layout.dialog_update, null, false, component);
  }

  public static DialogUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view with the dialog_update layout id and casts it, so view is
    // expected to be a root inflated from that layout.
    return (DialogUpdateBinding)bind(component, view, R.layout.dialog_update);
  }
}
