/*
 * Lets the user pick one of three connection modes: AUTO, TCP or SS. initViews binds the three
 * rows and their icons and routes their clicks to onClick. initData marks the stored default mode,
 * which requires initViews to have run first because it uses the icon fields. A click updates the
 * icons and reports the mode to the host at once. About 100 ms later it saves the mode under
 * "connect_mode" and dismisses the dialog.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.SharedPreferenceUtil;
import com.nortenex.jsq.pojo.ConnectMode;

public class Dialog2SwitchConnect extends BaseDialogFragment {
    private RelativeLayout auto,tcp,ss;
    private ImageView autoIco,tcpIco,ssIco;
    private Context mContext;
    private ConnectMode mode;
    private SwitchConnectListener switchListener;
    public Dialog2SwitchConnect(){}
    public Dialog2SwitchConnect(Context context){
        this.mContext = context;
        // The host context must implement SwitchConnectListener, or this cast throws.
        switchListener = (SwitchConnectListener) context;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_switch_connect;
    }

    @Override
    protected boolean callable() {
        return false;
    }

    @Override
    protected void initData(View view) {
        // After the system recreates the fragment through the no-argument constructor, both fields
        // are null and are rebuilt from the attached activity.
        if (mContext == null) {
            mContext = getActivity();
            switchListener = (SwitchConnectListener) mContext;
        }
        mode = ConnectMode.getDefaultMode(mContext);
        switch (mode){
            case TCP:
                tcpIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                break;
            case SS:
                ssIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                break;
                // Any mode other than TCP or SS marks the AUTO row.
                default:
                    autoIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
        }
    }

    @Override
    protected void initViews(View view) {
        auto = (RelativeLayout) view.findViewById(R.id.dialog_switch_auto);
        tcp = (RelativeLayout) view.findViewById(R.id.dialog_switch_tcp);
        ss = (RelativeLayout) view.findViewById(R.id.dialog_switch_ss);
        autoIco = (ImageView) view.findViewById(R.id.dialog_switch_auto_ico);
        tcpIco = (ImageView) view.findViewById(R.id.dialog_switch_tcp_ico);
        ssIco = (ImageView) view.findViewById(R.id.dialog_switch_ss_ico);
        auto.setOnClickListener(this);
        tcp.setOnClickListener(this);
        ss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_switch_auto:
                mode = ConnectMode.AUTO;
                autoIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                tcpIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                ssIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                break;
            case R.id.dialog_switch_tcp:
                mode = ConnectMode.TCP;
                autoIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                tcpIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                ssIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                break;
            case R.id.dialog_switch_ss:
                mode = ConnectMode.SS;
                autoIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                tcpIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                ssIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                break;
        }
        // The host is told before the preference is written. A listener that reads "connect_mode"
        // during this call still sees the previous value.
        switchListener.onConnectSwitch(mode);
        // The Runnable reads the mode field when it runs, not when it is posted. A second tap
        // within 100 ms therefore changes what gets saved, and it posts another dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mode's getValue() is what is stored, not its name or ordinal.
                SharedPreferenceUtil.getInstance(mContext).putString("connect_mode",mode.getValue());
                dismiss();
            }
        },100);
    }
    public interface SwitchConnectListener{
        void onConnectSwitch(ConnectMode mode);
    }
}
