/*
 * Inflates the dialog_loading layout and nothing more: it binds no views, ignores every click and
 * returns true from callable.
 */
package com.nortenex.jsq.dialog;

import android.view.View;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;

/**
 * 加载中对话框
 */
public class Dialog2Loading extends BaseDialogFragment {

    @Override
    protected void initViews(View v) {

    }

    @Override
    protected void initData(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
