/*
 * Wraps the small notification layout. inflate builds the view tree from
 * R.layout.notification_main_small_view and hands its root to bind, which looks up nine required
 * children by id and keeps them as final fields beside the root. A caller can also skip inflation
 * and pass an existing root straight to bind. The root must be a RelativeLayout. If any child is
 * missing, bind throws rather than returning a partial binding.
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

public final class NotificationMainSmallViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView connect;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView receive;

  @NonNull
  public final TextView region;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView type;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ImageView upload;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private NotificationMainSmallViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView connect, @NonNull ImageView download, @NonNull ImageView flag,
      @NonNull TextView receive, @NonNull TextView region, @NonNull TextView send,
      @NonNull TextView type, @NonNull ImageView typeIcon, @NonNull ImageView upload) {
    this.rootView = rootView;
    this.connect = connect;
    this.download = download;
    this.flag = flag;
    this.receive = receive;
    this.region = region;
    this.send = send;
    this.type = type;
    this.typeIcon = typeIcon;
    this.upload = upload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationMainSmallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationMainSmallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, so the returned View is the layout's own
    // root rather than the parent, which is the view bind needs. The parent is still passed so
    // layout params resolve against it.
    View root = inflater.inflate(R.layout.notification_main_small_view, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationMainSmallViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that child's id. Only when
    // all nine lookups succeed does the return inside the block run.
    missingId: {
      id = R.id.connect;
      ImageView connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.receive;
      TextView receive = ViewBindings.findChildViewById(rootView, id);
      if (receive == null) {
        break missingId;
      }

      id = R.id.region;
      TextView region = ViewBindings.findChildViewById(rootView, id);
      if (region == null) {
        break missingId;
      }

      id = R.id.send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.upload;
      ImageView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new NotificationMainSmallViewBinding((RelativeLayout) rootView, connect, download,
          flag, receive, region, send, type, typeIcon, upload);
    }
    // Turns the numeric id into its full resource name, so the exception message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
