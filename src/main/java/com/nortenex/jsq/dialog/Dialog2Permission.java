/*
 * Asks the user to grant storage write access in the app settings, and closes itself once that
 * permission is held. Each onResume checks WRITE_EXTERNAL_STORAGE; when it is granted, the dialog
 * notifies a DialogPermission callback and dismisses. Coming back from the settings screen with
 * the permission granted therefore closes the dialog.
 */
package com.nortenex.jsq.dialog;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.utils.Utils;

public class Dialog2Permission extends BaseDialogFragment {

    private DialogPermission permission;

    public Dialog2Permission(){
    }

    public Dialog2Permission(Activity ac){
        // The activity must implement DialogPermission, or this cast throws ClassCastException.
        permission = (DialogPermission) ac;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(Utils.checkPermission(App.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if (permission != null){
                permission.onRequestPermissionSuccess();
            }else{
                // Without a stored callback, the host context is tried as the callback; a failed
                // cast or a null context is ignored, and the dialog is dismissed anyway.
                try {
                    DialogPermission  permission = (DialogPermission)getContext();
                    permission.onRequestPermissionSuccess();
                }catch(Exception e){
                }
            }

            dismiss();
        }
    }

    @Override
    protected void initViews(View view) {
        // The button only opens the app's settings through Utils; the dialog stays up until
        // onResume sees the permission granted.
        view.findViewById(R.id.dialog_permission_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getAppDetailSettingIntent(App.getAppContext());
            }
        });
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
        return R.layout.dialog_permission;
    }

    @Override
    public void onClick(View v) {
    }

    public interface DialogPermission{
        void onRequestPermissionSuccess();
    }
}
