package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Small stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which no registry serves.
 * Each activity, as it is created, gets a density at which the screen width is the design width
 * in dp (meta-data "design_width_in_dp" of the application, 360 when absent), with the
 * AutoSizeConfig listener called around it.
 */
public final class AutoSize {
    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final int DEFAULT_DESIGN_WIDTH_IN_DP = 360;

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        final Application application = (Application) context.getApplicationContext();
        final int designWidthInDp = getDesignWidthInDp(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity, designWidthInDp);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void autoConvertDensity(Activity activity, int designWidthInDp) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        onAdaptListener listener = config.getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        // The system metrics keep the device's own density, whatever was set here before.
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int widthPixels = system.widthPixels;
        if (config.isUseDeviceSize()) {
            DisplayMetrics real = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
            widthPixels = real.widthPixels;
        }
        float density = widthPixels / (float) designWidthInDp;
        // Keeps the user's font scale.
        float scaledDensity = density * (system.scaledDensity / system.density);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        setDensity(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        setDensity(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }

    private static int getDesignWidthInDp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(KEY_DESIGN_WIDTH_IN_DP)) {
                return info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_DESIGN_WIDTH_IN_DP;
    }
}
