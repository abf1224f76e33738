/*
 * Asks the user to let the app run in the background by exempting it from battery optimization.
 * getInstance keeps one lazily created static dialog. On API 23 and later, the allow button opens
 * the system request to ignore battery optimizations, but only if the app is not already exempt,
 * and then dismisses. Cancel only dismisses.
 */
package com.nortenex.jsq.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.utils.ActivityUtil;

public class Dialog2RunInBackgroundPermission extends BaseDialogFragment {

    static  Dialog2RunInBackgroundPermission instance;
    Button dialog_permission_cancel;
    Button dialog_permission_allow;

    /**
     * Returns the same fragment on every call after the first.
     */
    public static Dialog2RunInBackgroundPermission getInstance() {
       if(instance == null){
           instance = new Dialog2RunInBackgroundPermission();
       }
       return instance;
    }

    public Dialog2RunInBackgroundPermission(){
        super();
    }

    @Override
    protected void initViews(View view) {
        dialog_permission_cancel = (Button) view.findViewById(R.id.dialog_permission_cancel);
        dialog_permission_cancel.setOnClickListener(this);
        dialog_permission_allow = (Button) view.findViewById(R.id.dialog_permission_allow);
        dialog_permission_allow.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_permission_allow: {
                // isIgnoringBatteryOptimizations and the request action exist only from API 23, so
                // older devices just close the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The package name and the PowerManager come from the current activity held by
                    // ActivityUtil, not from this fragment.
                    String packageName = ActivityUtil.getCurActivity().getPackageName();
                    PowerManager pm = (PowerManager)(ActivityUtil.getCurActivity().getSystemService(Context.POWER_SERVICE));
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI tells the system request screen which app to exempt,
                        // namely this app's own package name.
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                }
                dismiss();
            }
                break;

            case R.id.dialog_permission_cancel:
                dismiss();
                break;
        }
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
        return R.layout.dialog_permission_run_background;
    }
}
