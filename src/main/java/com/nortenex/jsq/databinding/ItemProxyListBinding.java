/*
 * Binds the item_proxy_list layout, a RelativeLayout root with two ImageViews and a TextView, and
 * exposes each as a non-null field. Both inflate overloads inflate without attaching, attach by
 * hand if asked, then call bind. bind looks the three views up in order and stops at the first
 * missing one by throwing.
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

public final class ItemProxyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemProxyListIco;

  @NonNull
  public final TextView itemProxyListName;

  @NonNull
  public final ImageView itemProxyListOpt;

  private ItemProxyListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemProxyListIco, @NonNull TextView itemProxyListName,
      @NonNull ImageView itemProxyListOpt) {
    this.rootView = rootView;
    this.itemProxyListIco = itemProxyListIco;
    this.itemProxyListName = itemProxyListName;
    this.itemProxyListOpt = itemProxyListOpt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProxyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProxyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params derived from parent before the
    // optional addView below. attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_proxy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProxyListBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup being attempted, so the error after the block reports
    // the first absent view. For example, if the icon is found but the name is not, the message
    // names item_proxy_list_name.
    int id;
    missingId: {
      id = R.id.item_proxy_list_ico;
      ImageView itemProxyListIco = ViewBindings.findChildViewById(rootView, id);
      if (itemProxyListIco == null) {
        break missingId;
      }

      id = R.id.item_proxy_list_name;
      TextView itemProxyListName = ViewBindings.findChildViewById(rootView, id);
      if (itemProxyListName == null) {
        break missingId;
      }

      id = R.id.item_proxy_list_opt;
      ImageView itemProxyListOpt = ViewBindings.findChildViewById(rootView, id);
      if (itemProxyListOpt == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with a ClassCastException.
      return new ItemProxyListBinding((RelativeLayout) rootView, itemProxyListIco,
          itemProxyListName, itemProxyListOpt);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
