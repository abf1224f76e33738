/*
 * Shows a notice dialog whose OK button closes it, and hands out one shared fragment through
 * getInstance.
 */
package com.nortenex.jsq.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;

public class VpnServiceNotFoundDialog extends BaseDialogFragment {
    /**
     * Created on the first getInstance call and reused after that, so callers share one fragment
     * object.
     */
    static VpnServiceNotFoundDialog instance;

    public static VpnServiceNotFoundDialog getInstance() {
        if (instance == null) {
            instance = new VpnServiceNotFoundDialog();
        }
        return instance;
    }

    /**
     * A public no-arg constructor lets the framework recreate the fragment.
     */
    public VpnServiceNotFoundDialog() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vpn_not_found;
    }

    @Override
    protected void initViews(View view) {
        dialog_vpn_ok = view.findViewById(R.id.dialog_vpn_ok);
        dialog_vpn_ok.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the system Wi-Fi settings screen, then closes the dialog.
            case R.id.dialog_internet_setting:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dismiss();
                break;
            case R.id.dialog_vpn_ok:
                dismiss();
                break;
        }
    }

    Button dialog_vpn_ok;

    @Override
    protected boolean callable() {
        return true;
    }
}
