/*
 * Holds only the icon drawable of one app, kept as passed, for the proxy strip.
 */
package com.nortenex.jsq.pojo;

import android.graphics.drawable.Drawable;

/**
 * An app shown in the per-app proxy strip of the main screen.
 */
public class AppModel {
    private final Drawable image;

    public AppModel(Drawable image) {
        this.image = image;
    }

    public Drawable getImage() {
        return image;
    }
}
