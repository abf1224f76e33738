/*
 * Lets the user choose between proxying all apps and proxying only selected apps. Tapping a row
 * only changes the local selection, and shows the settings link when APPS is picked. The confirm
 * button applies the choice. For APPS it first loads the comma-separated app list from
 * LocalDataManager into AppListRecord, and refuses with a toast if that list is empty. It then
 * reports the mode to the host, stores its ordinal under PROXY_MODE and dismisses. As in the
 * connect-mode dialog, initData relies on the views set up by initViews.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CacheStruct.AppListRecord;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.ProxyMode;
import com.nortenex.jsq.ui.ProxySettingActivity;
import com.nortenex.jsq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Dialog2SwitchProxy extends BaseDialogFragment {
    private static final int REQ_UNKNOWN_SOURCES = 1234;
    private RelativeLayout chose,all;
    private ImageView choseIco,allIco;
    private TextView yes,setting;
    private ProxyMode mode;
    private Context mContext;
    private SwitchProxyListener switchListener;
    public Dialog2SwitchProxy(){}
    public Dialog2SwitchProxy(Context context){
        this.mContext = context;
        // The host context must implement SwitchProxyListener, or this cast throws.
        switchListener = (SwitchProxyListener) context;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_switch_proxy;
    }

    @Override
    protected boolean callable() {
        return false;
    }

    @Override
    protected void initData(View view) {
        // Set again from the activity when the system recreated the fragment through the
        // no-argument constructor.
        if (mContext == null) {
            mContext = getActivity();
            switchListener = (SwitchProxyListener) mContext;
        }
        mode = ProxyMode.getDefaultMode(mContext);

        // There is no default case, so any other mode leaves both icons and the settings link as
        // the layout defines them.
        switch (mode){
            case ALL:
                allIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                setting.setVisibility(View.INVISIBLE);
                break;
            case APPS:
                choseIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                setting.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        all = (RelativeLayout) view.findViewById(R.id.dialog_switch_proxy_all);
        chose = (RelativeLayout) view.findViewById(R.id.dialog_switch_proxy_chose);
        allIco = (ImageView) view.findViewById(R.id.dialog_switch_proxy_all_ico);
        choseIco = (ImageView) view.findViewById(R.id.dialog_switch_proxy_chose_ico);
        yes = (TextView) view.findViewById(R.id.dialog_switch_proxy_chose_yes);
        setting = (TextView) view.findViewById(R.id.dialog_switch_proxy_chose_setting);
        all.setOnClickListener(this);
        chose.setOnClickListener(this);
        yes.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_switch_proxy_all:
                mode = ProxyMode.ALL;
                allIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                choseIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                setting.setVisibility(View.INVISIBLE);
                break;
            case R.id.dialog_switch_proxy_chose:
                mode = ProxyMode.APPS;
                allIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_no);
                choseIco.setBackgroundResource(R.drawable.ic_switch_connect_mode_yes);
                setting.setVisibility(View.VISIBLE);
                break;
            case R.id.dialog_switch_proxy_chose_setting:
                // Opens the app selection screen without changing the mode or closing this dialog.
                // The list saved there is read only when confirm is pressed.
                Intent intent = new Intent(mContext,ProxySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.dialog_switch_proxy_chose_yes:
                // ALL skips the app-list check entirely.
                if (mode==ProxyMode.APPS){
                    String apps = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS);
                    if (apps!=null&&!apps.isEmpty()){
                        // "a,b" becomes the list [a, b]. Copying it into an ArrayList gives the
                        // record a resizable list instead of the fixed-size view from
                        // Arrays.asList.
                        AppListRecord.getInstance().updateAppList(new ArrayList<>(Arrays.asList(apps.split(","))));
                    }else{
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_proxy_switch_no_apps),0);
                        // Leaves the switch without reporting, saving or dismissing, so the dialog
                        // stays open on its current selection.
                        break;
                    }
                }
                switchListener.onProxySwitch(mode);
                // The ordinal is stored, so reordering ProxyMode's constants would change which
                // mode a saved value means.
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PROXY_MODE,mode.ordinal());
                dismiss();
                break;
        }

    }

    public interface SwitchProxyListener{
        void onProxySwitch(ProxyMode mode);
    }
}
