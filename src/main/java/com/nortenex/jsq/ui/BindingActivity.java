/*
 * Shows the current phone or email binding, chosen by the "binding_type" extra, and starts the
 * flow to bind or replace it. With no stored value, the button leads straight to
 * BindingNumberActivity or BindingEmailActivity; with one, a password dialog must be passed first.
 * The password goes to CheckOptHandler, whose answer comes back as a local broadcast tagged with
 * this activity's getTag(). A false "exist" flag in that answer continues to the same child
 * screen. A child result of 1 is passed up as this activity's result and closes it.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.CheckOptHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.databinding.ActivityBindingBinding;
import com.nortenex.jsq.dialog.Dialog2Validate;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.BindingViewModel;

public class BindingActivity extends BaseMvvmActivity<BindingViewModel, ActivityBindingBinding> implements Dialog2Validate.DialogValidate {

    /**
     * Either "phone" or "email" from the launching intent; any other non-null value leaves the
     * views unset and makes jump do nothing.
     */
    private String bindingType;
    /**
     * True when a binding is already stored, which puts the password dialog in front of jump.
     */
    private boolean isValidate = false;

    /**
     * Ignores intents whose "tag" extra is missing or differs from getTag(). Every matched action
     * first hides the loading view, so KEY_SHOW_LOADING hides it and then shows it again.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if(tag != null && tag.equals(getTag())){
                Actions action = Actions.stringOf(intent.getAction());
                hindLoading();
                switch (action){
                    case KEY_REQUEST_ERROR:
                    case KEY_TIMEOUT:
                        hindLoading();
                        break;
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                    case KEY_CHECK_OPT:
                        hindLoading();
                        // A missing "exist" extra reads as false and so proceeds to jump. When it
                        // is true, the "msg" text is shown as a toast and the user stays on this
                        // screen.
                        boolean check_opt_exist = intent.getBooleanExtra("exist", false);
                        if(!check_opt_exist){
                            jump();
                        }else{
                            String msg = intent.getStringExtra("msg");
                            ToastUtil.getInstance().ShowText(App.getAppContext(), msg, 0);
                        }
                        break;
                    default:break;
                }
            }
        }
    };


    private void initBroadcastActions(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_CHECK_OPT.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without extras, finish is requested but the method still runs to the end; bindingType
        // then stays null, so neither branch below changes the views.
        if(getIntent() != null && getIntent().getExtras() != null){
            bindingType = getIntent().getExtras().getString("binding_type");
        }else{
            finish();
        }
        // Both stored values are read up front, but only the one matching bindingType decides
        // which texts, visibility and button background are shown.
        String phone = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_PHONE);
        String email = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BIND_EMAIL);
        if("phone".equals(bindingType)){
            mViewDataBinding.bindingViewIv.setBackgroundResource(R.drawable.pic_binding_account_phone);
            mViewDataBinding.bindingViewCommit.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(phone)){
                mViewDataBinding.bindingViewTv2.setVisibility(View.VISIBLE);
                mViewDataBinding.bindingViewTv3.setVisibility(View.GONE);
                mViewDataBinding.bindingViewTv.setText("您还没有绑定手机");
                mViewDataBinding.bindingViewCommit.setText("绑定手机号");
                mViewDataBinding.bindingViewTitle.setText("绑定手机号");
            }else{
                // An existing phone number switches the screen to its replace-number texts and
                // sets the flag that requires the password dialog.
                isValidate = true;
                mViewDataBinding.bindingViewTv2.setVisibility(View.GONE);
                mViewDataBinding.bindingViewTv3.setVisibility(View.VISIBLE);
                mViewDataBinding.bindingViewTv3.setText(String.format("手机号：%s", phone));
                mViewDataBinding.bindingViewCommit.setText("更换手机号");
                mViewDataBinding.bindingViewTitle.setText("更换手机号");
                mViewDataBinding.bindingViewCommit.setBackgroundResource(R.drawable.shape_btn_commit_cancel);
            }
        }

        if("email".equals(bindingType)){
            mViewDataBinding.bindingViewIv.setBackgroundResource(R.drawable.pic_binding_account_email);
            mViewDataBinding.bindingViewCommit.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(email)){
                mViewDataBinding.bindingViewTv2.setVisibility(View.VISIBLE);
                mViewDataBinding.bindingViewTv3.setVisibility(View.GONE);
                mViewDataBinding.bindingViewTv.setText("您还没有绑定邮箱");
                mViewDataBinding.bindingViewCommit.setText("绑定邮箱");
                mViewDataBinding.bindingViewTitle.setText("绑定邮箱");
            }else{
                isValidate = true;
                mViewDataBinding.bindingViewTv2.setVisibility(View.GONE);
                mViewDataBinding.bindingViewTv3.setVisibility(View.VISIBLE);
                mViewDataBinding.bindingViewTv3.setText(String.format("邮箱：%s", email));
                mViewDataBinding.bindingViewCommit.setText("更换邮箱");
                mViewDataBinding.bindingViewTitle.setText("更换邮箱");
                mViewDataBinding.bindingViewCommit.setBackgroundResource(R.drawable.shape_btn_commit_cancel);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The receiver is registered here and removed in onDestroy, tying broadcast delivery to
        // this activity's lifetime.
        initBroadcastActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    @Override
    public void onClick(View view) {
        if(Utils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.binding_view_back:
                finish();
                break;
            case R.id.binding_view_commit:
                if(isValidate){
                    Dialog2Validate dialog2Validate = new Dialog2Validate(this);
                    // The dialog is added under this activity's tag with commitAllowingStateLoss,
                    // which avoids an exception if state has already been saved. onValidateCommit
                    // is the DialogValidate callback this activity implements for it.
                    getSupportFragmentManager().beginTransaction().add(dialog2Validate, getTag()).commitAllowingStateLoss();
                }else{
                    jump();
                }
                break;
            default:break;
        }
    }


    @Override
    public void onValidateCommit(String pwd) {
        // Passes this activity's tag so the KEY_CHECK_OPT reply is routed back to Consumer; that
        // reply, not this call, decides whether jump runs.
        CheckOptHandler.checkOptPassword(getTag(), pwd, true);
    }

    /**
     * Request code 1 is used for the phone screen and 2 for the email screen, and onActivityResult
     * relies on that mapping.
     */
    private void jump(){
        switch (bindingType){
            case "phone":
                startActivityForResult(new Intent(this, BindingNumberActivity.class), 1);
                break;
            case "email":
                startActivityForResult(new Intent(this, BindingEmailActivity.class), 2);
                break;
            default:break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes handle a child result of 1 the same way: this activity reports 1 to
        // its own caller and closes, so a successful binding unwinds both screens. Any other
        // result code keeps this screen open.
        switch (requestCode){
            case 1:
                if(resultCode == 1){
                    setResult(1);
                    finish();
                }
                break;
            case 2:
                if(resultCode == 1){
                    setResult(1);
                    finish();
                }
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

}
