package com.nortenex.jsq.keyboard;

/**
 * Receives keyboard height in dp together with the screen orientation.
 */
public interface KeyboardHeightObserver {
    /**
     * Called when the keyboard height changes.
     *
     * @param height_dp keyboard height
     * @param orientation screen orientation
     */
    void onKeyboardHeightChanged(int height_dp, int orientation);
}
