/*
 * Registering adds a global layout listener to the decor view. On each layout the listener
 * measures how much of the window the keyboard covers and passes that height in dp to
 * onKeyboardHeightChanged. That method converts it back to pixels and sets a negative translationY
 * on the content view so the button's bottom meets the keyboard's top. getInstance keeps one
 * shared instance.
 */
package com.nortenex.jsq.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps a button above the soft keyboard: while the keyboard is up, the activity's content is
 * shifted up just enough for the button to show, and it moves back when the keyboard closes.
 * One instance per activity at a time; unRegister ends it.
 */
public class PreventKeyboardBlockUtil implements KeyboardHeightObserver {

    private static PreventKeyboardBlockUtil instance;

    private final Activity activity;
    private final View content;
    private View btnView;
    private boolean registered;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            View root = activity.getWindow().getDecorView();
            root.getWindowVisibleDisplayFrame(visible);
            // For example, a root height of 2400 px and a visible bottom of 1500 leave 900 hidden.
            // Since 900 > 2400 / 6 = 400, it counts, and at density 3 it is 300 dp.
            int hidden = root.getRootView().getHeight() - visible.bottom;
            // a bottom inset of up to a sixth of the screen is the navigation bar, not a keyboard
            int height = hidden > root.getRootView().getHeight() / 6 ? hidden : 0;
            float density = activity.getResources().getDisplayMetrics().density;
            onKeyboardHeightChanged(Math.round(height / density), activity.getResources().getConfiguration().orientation);
        }
    };

    public static synchronized PreventKeyboardBlockUtil getInstance(Activity activity) {
        // When a different activity asks, the old instance is unregistered first, which also
        // resets its content's shift.
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.unRegister();
            }
            instance = new PreventKeyboardBlockUtil(activity);
        }
        return instance;
    }

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
        // The first child of android.R.id.content is the activity's own layout, so this must run
        // after setContentView. With no child, content is null and no shift is ever made.
        this.content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public PreventKeyboardBlockUtil setBtnView(View btnView) {
        this.btnView = btnView;
        return this;
    }

    public void register() {
        if (!registered) {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            registered = true;
        }
    }

    public void unRegister() {
        if (registered) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            registered = false;
        }
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height_dp, int orientation) {
        // In other orientations nothing changes, including a shift already applied.
        if (content == null || btnView == null || orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (height_dp == 0) {
            content.setTranslationY(0);
            return;
        }
        // For example, 2400 − 300 × 3 = 1500 px from the top.
        int keyboardTop = activity.getWindow().getDecorView().getRootView().getHeight()
                - Math.round(height_dp * activity.getResources().getDisplayMetrics().density);
        int[] location = new int[2];
        btnView.getLocationOnScreen(location);
        // the button's bottom as if the content were not shifted
        int btnBottom = location[1] - Math.round(content.getTranslationY()) + btnView.getHeight();
        // For example, an on-screen top of 1600 under a shift of −200 gives 1800; adding a height
        // of 120 gives 1920, so the shift becomes −(1920 − 1500) = −420. A button already above
        // 1500 gives 0.
        content.setTranslationY(-Math.max(0, btnBottom - keyboardTop));
    }

    /**
     * Falls back to the decor view when nothing has focus, since hideSoftInputFromWindow needs a
     * window token.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
