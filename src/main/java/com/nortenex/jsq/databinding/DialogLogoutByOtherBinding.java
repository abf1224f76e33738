/*
 * Finds and holds the four identified views of the dialog_logout_by_other layout through the view
 * binding library rather than data binding, so there is no dirty state or rebinding. Both inflate
 * overloads inflate the layout and then call bind. bind looks up each required view under the root
 * and returns a binding only when all four are found; otherwise it throws, naming the first view
 * that was absent.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

/**
 * A view binding for resource layout: dialog_logout_by_other.xml.<br> Data bindings in layout:
 * <br><br> Bound views by type. Elements with no ID attribute are not included:<br> TextView
 * dialog_logout_by_other_content<br> Button dialog_logout_by_other_ok_button<br> TextView
 * dialog_logout_by_other_title<br> ImageView dialog_notice_bg
 */
public final class DialogLogoutByOtherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogLogoutByOtherContent;

  @NonNull
  public final Button dialogLogoutByOtherOkButton;

  @NonNull
  public final TextView dialogLogoutByOtherTitle;

  @NonNull
  public final ImageView dialogNoticeBg;

  /**
   * Private, so instances come only from bind, which has already checked that each view exists.
   */
  private DialogLogoutByOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogLogoutByOtherContent, @NonNull Button dialogLogoutByOtherOkButton,
      @NonNull TextView dialogLogoutByOtherTitle, @NonNull ImageView dialogNoticeBg) {
    this.rootView = rootView;
    this.dialogLogoutByOtherContent = dialogLogoutByOtherContent;
    this.dialogLogoutByOtherOkButton = dialogLogoutByOtherOkButton;
    this.dialogLogoutByOtherTitle = dialogLogoutByOtherTitle;
    this.dialogNoticeBg = dialogNoticeBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutByOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutByOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater apply the parent's layout
    // params but delays adding the view until the check below.
    View root = inflater.inflate(R.layout.dialog_logout_by_other, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutByOtherBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was missing.
    int id;
    // Each break leaves this block early; only when all four lookups succeed does the return
    // inside it run.
    missingId: {
      id = R.id.dialog_logout_by_other_content;
      // Searches the descendants of rootView for this ID and returns null if none matches, which
      // triggers the break.
      TextView dialogLogoutByOtherContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogLogoutByOtherContent == null) {
        break missingId;
      }

      id = R.id.dialog_logout_by_other_ok_button;
      Button dialogLogoutByOtherOkButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogLogoutByOtherOkButton == null) {
        break missingId;
      }

      id = R.id.dialog_logout_by_other_title;
      TextView dialogLogoutByOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogLogoutByOtherTitle == null) {
        break missingId;
      }

      id = R.id.dialog_notice_bg;
      ImageView dialogNoticeBg = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeBg == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root view is not a RelativeLayout.
      return new DialogLogoutByOtherBinding((RelativeLayout) rootView, dialogLogoutByOtherContent,
          dialogLogoutByOtherOkButton, dialogLogoutByOtherTitle, dialogNoticeBg);
    }
    // Turns the numeric ID into its full resource name, for example
    // com.nortenex.jsq:id/dialog_notice_bg when the background image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as NullPointerException, so callers inflating a mismatched layout
    // fail here rather than later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
