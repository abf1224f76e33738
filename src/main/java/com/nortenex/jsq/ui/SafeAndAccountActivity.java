/*
 * Shows the account's username and its bound phone and email, reading the username from UserInfo
 * and the bindings from LocalDataManager's cache. A bound value that is null or empty is shown
 * with the common "unbind" string. initData registers a receiver for KEY_GET_BIND_INFO and then
 * requests fresh binding info, and each such broadcast makes initUI read the cache again. Rows
 * copy the username, open BindingActivity for phone (request 1) or email (request 2), or open
 * password change; result code 1 from a binding refreshes that one field.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.BindingHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivitySafeAndAccountBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.variable.SafeAndAccountModel;

public class SafeAndAccountActivity extends BaseMvvmActivity<SafeAndAccountModel, ActivitySafeAndAccountBinding> {

    /**
     * No tag is checked, so a KEY_GET_BIND_INFO broadcast from any sender refreshes this screen.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (Actions.stringOf(intent.getAction())){
                case KEY_GET_BIND_INFO:
                    initUI();
                    break;
            }
        }
    };

    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_GET_BIND_INFO.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer,intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no refresh can reach the views while the
        // activity is being torn down.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(Consumer);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        initBroadcastActions();
        // The receiver is registered first, so a reply broadcast sent quickly after this request
        // is not missed.
        BindingHandler.getBindingInfo(getTag(), true);
    }
    /**
     * Reads both bindings from the cache on every call, so it shows whatever the latest binding
     * request stored there.
     */
    private void initUI(){
        String phone = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_PHONE);
        String email = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_EMAIL);
        if (phone != null && !phone.isEmpty()){
            mViewDataBinding.safeTvPhone.setText(phone);
        }else{
            mViewDataBinding.safeTvPhone.setText(R.string.resource_common_unbind);
        }

        if (email != null && !email.isEmpty()){
            mViewDataBinding.safeTvEmail.setText(email);
        }else{
            mViewDataBinding.safeTvEmail.setText(R.string.resource_common_unbind);
        }
    }
    @Override
    protected void initViews() {
        super.initViews();
        mViewDataBinding.safeTvUsername.setText(UserInfo.getInstance().getUsername());
        // Shows the cached bindings straight away, without waiting for the broadcast that follows
        // the request.
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.safe_view_back:
                finish();
                break;
            case R.id.safe_view_username:
                // The toast appears only when copyData returns true.
                if (mViewModel.copyData(mViewDataBinding.safeTvUsername.getText().toString())){
                    ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_other_copy_to_pasteboard),
                            0);
                }
                break;
            case R.id.safe_view_phone:
                Intent intentPhone = new Intent(this,BindingActivity.class);
                intentPhone.putExtra("binding_type", "phone");
                startActivityForResult(intentPhone,1);
                break;
            case R.id.safe_view_email:
                Intent intentEmail= new Intent(this,BindingActivity.class);
                intentEmail.putExtra("binding_type", "email");
                startActivityForResult(intentEmail,2);
                break;
            case R.id.safe_view_changer_password:
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the binding changed. Unlike initUI, the cached value is set as it
        // is, with no "unbind" string for a null or empty value.
        if (requestCode == 1 && resultCode == 1){
            String phone = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_PHONE);
            mViewDataBinding.safeTvPhone.setText(phone);
        }else if( requestCode == 2 && resultCode == 1){
            String email = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_EMAIL);
            mViewDataBinding.safeTvEmail.setText(email);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_and_account;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
