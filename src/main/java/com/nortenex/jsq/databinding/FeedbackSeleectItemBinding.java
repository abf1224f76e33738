/*
 * Wraps the feedback_seleect_item layout, whose root must be a LinearLayout, and exposes its
 * single Button as a typed field. Both inflate overloads end in bind, which finds the button by id
 * and throws if it is absent. A binding object therefore exists only when its field is non-null.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortenex.jsq.R;

public final class FeedbackSeleectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button feedbackSelectBtn1;

  private FeedbackSeleectItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button feedbackSelectBtn1) {
    this.rootView = rootView;
    this.feedbackSelectBtn1 = feedbackSelectBtn1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackSeleectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackSeleectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching yet. Attachment is done by hand below, so attachToParent true needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.feedback_seleect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackSeleectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that, after the break, the exception names the view that
      // could not be found.
      id = R.id.feedback_select_btn1;
      Button feedbackSelectBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSelectBtn1 == null) {
        break missingId;
      }

      return new FeedbackSeleectItemBinding((LinearLayout) rootView, feedbackSelectBtn1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
