/*
 * Gives its screen one action: copying non-empty text to the clipboard through the application
 * context.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.utils.Utils;

public class SafeAndAccountModel extends BaseAndroidViewModel {

    public SafeAndAccountModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Puts the text on the clipboard; returns false, copying nothing, when it is empty.
     */
    public boolean copyData(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Passes the application rather than an activity, so the copy does not depend on a screen
        // still being alive.
        Utils.copyString(getApplication(), text);
        return true;
    }
}
