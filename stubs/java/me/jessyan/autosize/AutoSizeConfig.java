package me.jessyan.autosize;

/**
 * Small stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), which no registry
 * serves: the listener and the choice of screen size that AutoSize uses.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();

    private onAdaptListener mOnAdaptListener;
    // true: the full display size, system bars included; false: the size the app is given
    private boolean mUseDeviceSize;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        mOnAdaptListener = onAdaptListener;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        mUseDeviceSize = useDeviceSize;
        return this;
    }

    onAdaptListener getOnAdaptListener() {
        return mOnAdaptListener;
    }

    boolean isUseDeviceSize() {
        return mUseDeviceSize;
    }
}
