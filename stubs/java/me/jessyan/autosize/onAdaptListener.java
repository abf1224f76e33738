package me.jessyan.autosize;

import android.app.Activity;

/**
 * Small stand-in for AndroidAutoSize's onAdaptListener (me.jessyan.autosize), which no registry
 * serves: told before and after AutoSize adapts an activity's screen density.
 */
public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
