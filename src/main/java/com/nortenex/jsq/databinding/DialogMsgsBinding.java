/*
 * Finds and holds the seven identified views of the dialog_msgs layout through the view binding
 * library: a title, content text, and two LinearLayout groups. One group wraps a single TextView;
 * the other wraps left and right TextViews. Both inflate overloads inflate the layout and then
 * bind. bind resolves each view in a fixed order and returns a binding only when all seven exist.
 * If any lookup fails, it throws with the resource name of the first missing view.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

/**
 * A view binding for resource layout: dialog_msgs.xml.<br> Data bindings in layout:<br><br>
 * Bound views by type. Elements with no ID attribute are not included:<br> TextView
 * dialog_msg_content<br> TextView dialog_msg_title<br> LinearLayout dialog_msg_view_one<br>
 * TextView dialog_msg_view_one_tv<br> LinearLayout dialog_msg_view_two<br> TextView
 * dialog_msg_view_two_btn_left<br> TextView dialog_msg_view_two_btn_right
 */
public final class DialogMsgsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogMsgContent;

  @NonNull
  public final TextView dialogMsgTitle;

  @NonNull
  public final LinearLayout dialogMsgViewOne;

  @NonNull
  public final TextView dialogMsgViewOneTv;

  @NonNull
  public final LinearLayout dialogMsgViewTwo;

  @NonNull
  public final TextView dialogMsgViewTwoBtnLeft;

  @NonNull
  public final TextView dialogMsgViewTwoBtnRight;

  /**
   * Reachable only through bind, which passes views it has already found, so no field is null.
   */
  private DialogMsgsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogMsgContent, @NonNull TextView dialogMsgTitle,
      @NonNull LinearLayout dialogMsgViewOne, @NonNull TextView dialogMsgViewOneTv,
      @NonNull LinearLayout dialogMsgViewTwo, @NonNull TextView dialogMsgViewTwoBtnLeft,
      @NonNull TextView dialogMsgViewTwoBtnRight) {
    this.rootView = rootView;
    this.dialogMsgContent = dialogMsgContent;
    this.dialogMsgTitle = dialogMsgTitle;
    this.dialogMsgViewOne = dialogMsgViewOne;
    this.dialogMsgViewOneTv = dialogMsgViewOneTv;
    this.dialogMsgViewTwo = dialogMsgViewTwo;
    this.dialogMsgViewTwoBtnLeft = dialogMsgViewTwoBtnLeft;
    this.dialogMsgViewTwoBtnRight = dialogMsgViewTwoBtnRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMsgsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the returned root must be added to a hierarchy by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMsgsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false lets layout params come from parent while the
    // actual add is left to the branch below.
    View root = inflater.inflate(R.layout.dialog_msgs, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMsgsBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup, so after a break it still holds the ID that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block and skips the return inside it, so reaching the
    // code after it means a view was missing.
    missingId: {
      id = R.id.dialog_msg_content;
      // Searches the descendants of rootView; a null result means no view with this ID exists
      // there.
      TextView dialogMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgContent == null) {
        break missingId;
      }

      id = R.id.dialog_msg_title;
      TextView dialogMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgTitle == null) {
        break missingId;
      }

      id = R.id.dialog_msg_view_one;
      LinearLayout dialogMsgViewOne = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgViewOne == null) {
        break missingId;
      }

      id = R.id.dialog_msg_view_one_tv;
      TextView dialogMsgViewOneTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgViewOneTv == null) {
        break missingId;
      }

      id = R.id.dialog_msg_view_two;
      // Both groups are required, so a layout lacking either group fails here or at the first
      // group's lookup above.
      LinearLayout dialogMsgViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgViewTwo == null) {
        break missingId;
      }

      id = R.id.dialog_msg_view_two_btn_left;
      TextView dialogMsgViewTwoBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgViewTwoBtnLeft == null) {
        break missingId;
      }

      id = R.id.dialog_msg_view_two_btn_right;
      TextView dialogMsgViewTwoBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogMsgViewTwoBtnRight == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new DialogMsgsBinding((RelativeLayout) rootView, dialogMsgContent, dialogMsgTitle,
          dialogMsgViewOne, dialogMsgViewOneTv, dialogMsgViewTwo, dialogMsgViewTwoBtnLeft,
          dialogMsgViewTwoBtnRight);
    }
    // Resolves the numeric ID to its full resource name. For example, if the right button is
    // absent, this reads com.nortenex.jsq:id/dialog_msg_view_two_btn_right.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as NullPointerException, with the resource name appended to the
    // message so the absent view can be identified.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
