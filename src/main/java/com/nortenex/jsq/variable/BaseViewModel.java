/*
 * Shared observable base whose binding adapter lets a layout set an ImageView's "image" attribute
 * to a resource id, which is loaded through Glide.
 */
package com.nortenex.jsq.variable;

import android.widget.ImageView;

import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

public class BaseViewModel extends BaseObservable {
  @BindingAdapter("image")
  public static void loadImage(ImageView imageView, int res){
    Glide.with(imageView.getContext())
            .load(res)
            .into(imageView);
  }

}
