/*
 * Shown after the app crashes: initData reads the stack trace and the crash library's config from
 * the launching intent, and the two buttons either log that trace or restart the app with the
 * saved config.
 */
package com.nortenex.jsq.ui;

import android.view.View;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.databinding.ActivityCrachBinding;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.CrachViewModel;

/**
 *
 *   闪退界面，在这里处理闪退信息
 *   可以选择输出错误信息或者重启APP
 *
 */
public class CrachActivity extends BaseMvvmActivity<CrachViewModel, ActivityCrachBinding> {

    /**
     *   闪退信息字符串
     * **/
    private String stackString;

    /**
     *   重启APP所用的配置
     * **/
    private CaocConfig config;

    @Override
    protected void initData() {
        super.initData();
        LogUtils.eLog(getClass().getName(), "[initData]");
        //获取崩溃信息与重启相关配置
        stackString = CustomActivityOnCrash.getStackTraceFromIntent(getIntent());
        // Keeps the config so that a restart started from this screen uses the same crash-handling
        // settings.
        config = CustomActivityOnCrash.getConfigFromIntent(getIntent());

    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastDoubleClick())return;
        switch (view.getId()){
            case R.id.crach_btn_commit:         //输出崩溃日志
                // The trace is written to the error log under the tag "test", padded with line
                // breaks.
                LogUtils.eLog("test", " \n  "+stackString+" \n");
                break;

            case R.id.crach_btn_restart:        //重启应用
                // Restarts the app using the config read in initData.
                CustomActivityOnCrash.restartApplication(this, config);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crach;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
