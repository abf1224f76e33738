/*
 * Shows a shared no-internet dialog with a Wi-Fi settings button and a cancel button, and tracks
 * in an AtomicBoolean whether it is currently up. getInstance lazily creates one static instance.
 * initViews marks it shown, and both onDismiss and close clear the mark, so callers can check
 * isShowed before showing it again.
 */
package com.nortenex.jsq.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class Dialog2NoInternet extends BaseDialogFragment {
    Button dialog_internet_setting, dialog_internet_cancel;
    /**
     * Set true when the views are built and false on dismissal; close() relies on it so that
     * dismissAllowingStateLoss runs at most once per showing.
     */
    AtomicBoolean bShow = new AtomicBoolean(false);
    static Dialog2NoInternet instance;

    public Dialog2NoInternet(){
        super();
    }

    public static Dialog2NoInternet getInstance() {
        if(instance == null){
            instance = new Dialog2NoInternet();
        }
        return instance;
    }

    @Override
    protected void initViews(View view) {
        dialog_internet_setting = (Button) view.findViewById(R.id.dialog_internet_setting);
        dialog_internet_setting.setOnClickListener(this);

        dialog_internet_cancel = (Button) view.findViewById(R.id.dialog_internet_cancel);
        dialog_internet_cancel.setOnClickListener(this);

        bShow.set(true);
    }

    @Override
    protected void initData(View view) {
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_internet;
    }

    public boolean isShowed()
    {
        return bShow.get();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        bShow.set(false);
        super.onDismiss(dialog);
    }

    public void close() {
        try {
            // compareAndSet clears the flag and decides on dismissal in one step, so a second
            // close(), or a close() after onDismiss has already cleared the flag, does nothing.
            if (bShow.compareAndSet(true, false)) {
                dismissAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.eLog(getClass().getName(), "[Dialog2NoInternet] close");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_internet_cancel:
                close();

                break;
            case R.id.dialog_internet_setting:
                // Opens the system Wi-Fi settings first, then closes this dialog through the same
                // guarded close().
                startActivity(new Intent(
                        Settings.ACTION_WIFI_SETTINGS));
                close();
                break;
        }
    }
}
