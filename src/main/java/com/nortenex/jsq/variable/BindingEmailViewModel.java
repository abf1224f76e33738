/*
 * Holds only the application reference passed to BaseAndroidViewModel and adds no state or
 * behavior of its own.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortenex.jsq.base.BaseAndroidViewModel;

public class BindingEmailViewModel extends BaseAndroidViewModel {

    public BindingEmailViewModel(@NonNull Application application) {
        super(application);
    }
}
