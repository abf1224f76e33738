/*
 * Wraps the dialog_validate layout with plain view binding rather than data binding. inflate
 * creates the layout, and bind finds five required child views by id and returns them together
 * with the RelativeLayout root. If any required view is absent, bind throws and names the first
 * missing id, so a binding is never built with null fields.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

public final class DialogValidateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogValidateBtnLeft;

  @NonNull
  public final Button dialogValidateBtnRight;

  @NonNull
  public final TextView dialogValidateContent;

  @NonNull
  public final EditText dialogValidatePassword;

  @NonNull
  public final TextView dialogValidateTitle;

  private DialogValidateBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dialogValidateBtnLeft, @NonNull Button dialogValidateBtnRight,
      @NonNull TextView dialogValidateContent, @NonNull EditText dialogValidatePassword,
      @NonNull TextView dialogValidateTitle) {
    this.rootView = rootView;
    this.dialogValidateBtnLeft = dialogValidateBtnLeft;
    this.dialogValidateBtnRight = dialogValidateBtnRight;
    this.dialogValidateContent = dialogValidateContent;
    this.dialogValidatePassword = dialogValidatePassword;
    this.dialogValidateTitle = dialogValidateTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogValidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent so layout params come from it, but attaches separately. When
   * attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static DialogValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_validate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogValidateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id at the first
    // view that was not found. For example, if both buttons exist but the content view is missing,
    // id is R.id.dialog_validate_content.
    missingId: {
      id = R.id.dialog_validate_btn_left;
      Button dialogValidateBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogValidateBtnLeft == null) {
        break missingId;
      }

      id = R.id.dialog_validate_btn_right;
      Button dialogValidateBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogValidateBtnRight == null) {
        break missingId;
      }

      id = R.id.dialog_validate_content;
      TextView dialogValidateContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogValidateContent == null) {
        break missingId;
      }

      id = R.id.dialog_validate_password;
      EditText dialogValidatePassword = ViewBindings.findChildViewById(rootView, id);
      if (dialogValidatePassword == null) {
        break missingId;
      }

      id = R.id.dialog_validate_title;
      TextView dialogValidateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogValidateTitle == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, otherwise the cast throws ClassCastException.
      return new DialogValidateBinding((RelativeLayout) rootView, dialogValidateBtnLeft,
          dialogValidateBtnRight, dialogValidateContent, dialogValidatePassword,
          dialogValidateTitle);
    }
    // Turns the id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
