/*
 * Only passes the application on to BaseAndroidViewModel and holds no state or logic of its own.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortenex.jsq.base.BaseAndroidViewModel;

/**
 * The validate-number screen sends its requests through BindingHandler itself.
 */
public class ValidateNumberViewModel extends BaseAndroidViewModel {

    public ValidateNumberViewModel(@NonNull Application application) {
        super(application);
    }
}
