/*
 * Plain view binding for activity_privacy with no data variables: it finds a back image and a
 * privacy text under a RelativeLayout root and exposes them as final fields.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView privacyViewBack;

  @NonNull
  public final TextView textPrivacy;

  private ActivityPrivacyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView privacyViewBack, @NonNull TextView textPrivacy) {
    this.rootView = rootView;
    this.privacyViewBack = privacyViewBack;
    this.textPrivacy = textPrivacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so the returned view is the layout root even when a parent is given;
    // the parent then only supplies layout params. parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view not
    // found, in lookup order.
    missingId: {
      id = R.id.privacy_view_back;
      ImageView privacyViewBack = ViewBindings.findChildViewById(rootView, id);
      if (privacyViewBack == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or the cast throws.
      return new ActivityPrivacyBinding((RelativeLayout) rootView, privacyViewBack, textPrivacy);
    }
    // A missing view ends in a NullPointerException carrying the id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
