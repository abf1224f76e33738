/*
 * Logs each crash library error-activity event (launch, restart, close) at error level, tagged
 * with this class's name, and does nothing else.
 */
package com.nortenex.jsq.interfase;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.nortenex.jsq.data.LogUtils;

public class CustomCrachListener implements CustomActivityOnCrash.EventListener {
    @Override
    public void onLaunchErrorActivity() {
        LogUtils.eLog(getClass().getName(), "[onLaunchErrorActivity]");
    }

    @Override
    public void onRestartAppFromErrorActivity() {
        LogUtils.eLog(getClass().getName(), "[onRestartAppFromErrorActivity]");
    }

    @Override
    public void onCloseAppFromErrorActivity() {
        LogUtils.eLog(getClass().getName(), "[onCloseAppFromErrorActivity]");
    }
}
