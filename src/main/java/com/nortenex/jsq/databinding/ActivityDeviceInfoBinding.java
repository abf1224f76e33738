/*
 * Provides typed handles for the four id-bearing views of activity_device_info and the static ways
 * to obtain a binding for that layout. Unlike the other screens it declares no model variable, so
 * there is no setModel or getModel; the binding carries views only. Inflate overloads delegate to
 * ViewDataBinding.inflateInternal with this layout id, and bind overloads wrap an existing tree
 * and cast the result.
 */
package com.nortenex.jsq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.R;

/**
 * Base binding for R.layout.activity_device_info, the device-name screen (DeviceInfoActivity
 * itself uses findViewById). Each final field is a view with an id in that layout and is set once
 * in the constructor.
 */
public abstract class ActivityDeviceInfoBinding extends ViewDataBinding {
  /**
   * Image view for the back control, filled from the layout by the subclass.
   */
  @NonNull
  public final ImageView deviceViewBack;

  /**
   * Editable device-name field.
   */
  @NonNull
  public final EditText deviceViewDeviceName;

  /**
   * Container row holding the name field.
   */
  @NonNull
  public final LinearLayout deviceViewName;

  /**
   * Typed as plain View, so any view type at that id fits; callers must cast to reach
   * type-specific methods.
   */
  @NonNull
  public final View deviceViewRoot;

  /**
   * Parameters follow alphabetical field order, not layout order; the subclass must pass views in
   * exactly this sequence.
   */
  protected ActivityDeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deviceViewBack, EditText deviceViewDeviceName, LinearLayout deviceViewName,
      View deviceViewRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceViewBack = deviceViewBack;
    this.deviceViewDeviceName = deviceViewDeviceName;
    this.deviceViewName = deviceViewName;
    this.deviceViewRoot = deviceViewRoot;
  }

  /**
   * Default component variant; root supplies layout parameters and receives the tree only when
   * attachToRoot is true.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent layout parameters.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, null, false, component);
  }

  /**
   * Wraps an already inflated activity_device_info tree.
   */
  public static ActivityDeviceInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDeviceInfoBinding)bind(component, view, R.layout.activity_device_info);
  }
}
