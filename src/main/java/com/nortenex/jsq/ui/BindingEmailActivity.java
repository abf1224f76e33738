/*
 * Lets the user bind an email address: a valid address enables the get-code button, a non-empty
 * code enables commit, and the clicks send requests through BindingHandler tagged with getTag().
 * Replies come back as local broadcasts that the receiver filters by that tag. The receiver drives
 * the loading indicator and toasts, and stops the countdown when a code request fails. On bind
 * success it caches the email, returns result code 1 and closes the screen. initData creates the
 * countdown and registers the receiver, and onDestroy unregisters it.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.BindingHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityBindingEmailBinding;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.variable.BindingEmailViewModel;
import com.nortenex.jsq.views.TimeCount;

public class BindingEmailActivity  extends BaseMvvmActivity<BindingEmailViewModel , ActivityBindingEmailBinding> {

    /**
     * Countdown built in initData from the get-code button and email field; its isRun flag blocks
     * new code requests and makes the email watcher leave the get-code button alone while it runs.
     */
    private TimeCount timeCount;

    /**
     * Handles only broadcasts whose "tag" extra equals this screen's getTag(), so replies meant
     * for other screens listening to the same actions are ignored.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("tag").equals(getTag())) {
                switch (Actions.stringOf(intent.getAction())) {
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                    case KEY_REQUEST_ERROR:
                    // Errors and timeouts both hide loading, but cancelTimer stops the countdown
                    // only when the failed message was the email-code request; a failed bind
                    // leaves a running countdown untouched.
                    case KEY_TIMEOUT://请求超时
                        LogUtils.dLog(getClass().getName(), "[Consumer] KEY_REQUEST_ERROR");
                        hindLoading();
                        cancelTimer(intent);
                        break;
                    case KEY_GET_CAPTHCHA:
                        hindLoading();
                        ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_captcha_sended), 0);
                        break;
                    // A successful bind reply hides loading, then caches the address and closes
                    // the screen.
                    case KEY_USER_BIND:
                        hindLoading();
                        bindSuccess();
                        break;
                }
            }
        }
    };

    /**
     * Subscribes to exactly the five actions the switch handles; LocalBroadcastManager is a
     * process-wide singleton, so the instance from getApplication() here is the same one onDestroy
     * unregisters from.
     */
    private void initBroadcastActions() {
        IntentFilter filter = new IntentFilter();
        //请求超时/请求错误/获取验证码/绑定邮箱
        filter.addAction(Actions.KEY_TIMEOUT.getKey());
        filter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        filter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        filter.addAction(Actions.KEY_GET_CAPTHCHA.getKey());
        filter.addAction(Actions.KEY_USER_BIND.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, filter);
    }

    //绑定成功
    private void bindSuccess() {
        // Caches whatever text is in the email field at the time the reply arrives, so an edit
        // made during the request would be the value stored.
        ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_bind_eamil_success), 0);
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.BIND_EMAIL, getViewDataBinding().bindingViewEmail.getText().toString());

        // Result code 1 signals success to the screen that started this one for a result.
        setResult(1);
        finish();
    }


    /**
     * Maps the "msg_type" extra through MsgType; only BIND_GET_EMAIL_CODE cancels the countdown,
     * any other type leaves it running.
     */
    private void cancelTimer(Intent inetnt){
        String type = inetnt.getStringExtra("msg_type");
        MsgType msgType = MsgType.getMsgTypeByKey(type);
        LogUtils.dLog(getClass().getName(), "[cancelTimer] [msg type]:" + type);
        if (msgType == MsgType.BIND_GET_EMAIL_CODE){
            timeCount.cancelCount();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both buttons start unclickable; the two watchers below are what turn them on.
        getViewDataBinding().bindEmailViewGetEmailCode.setClickable(false);
        getViewDataBinding().bindingEmailViewCommit.setClickable(false);
        getViewDataBinding().bindingViewEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the countdown runs, edits to the email do not change the get-code button.
                if (timeCount.isRun){
                    return;
                }
                if (TextUtils.isEmpty(editable.toString()) || !Patterns.EMAIL_ADDRESS.matcher(editable.toString()).matches()){
                    getViewDataBinding().bindEmailViewGetEmailCode.setClickable(false);
                    getViewDataBinding().bindEmailViewGetEmailCode.setBackgroundResource(R.drawable.shape_btn_code_no);
                    getViewDataBinding().bindEmailViewGetEmailCode.setTextColor(getResources().getColor(R.color.hindTextColor));
                }else {
                    getViewDataBinding().bindEmailViewGetEmailCode.setClickable(true);
                    getViewDataBinding().bindEmailViewGetEmailCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
                    getViewDataBinding().bindEmailViewGetEmailCode.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        getViewDataBinding().bindingEmailViewEmailCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty code, even a single character, enables commit; no length or format
                // check is made here.
                if (editable.length() >0){
                    getViewDataBinding().bindingEmailViewCommit.setClickable(true);
                    getViewDataBinding().bindingEmailViewCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    getViewDataBinding().bindingEmailViewCommit.setTextColor(getResources().getColor(R.color.white));
                }else {
                    getViewDataBinding().bindingEmailViewCommit.setClickable(false);
                    getViewDataBinding().bindingEmailViewCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    getViewDataBinding().bindingEmailViewCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initBroadcastActions so it stops receiving after the
        // screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_email;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    protected void initData() {
        super.initData();
        // timeCount must exist before the email watcher fires or the get-code button is tapped,
        // since both read isRun.
        timeCount = new TimeCount(getViewDataBinding().bindEmailViewGetEmailCode, getViewDataBinding().bindingViewEmail, this);
        initBroadcastActions();



    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.binding_email_view_back:
                finish();
                break;
            case R.id.bind_email_view_get_email_code:
                // Ignores taps during the countdown, so a second code request waits until it ends
                // or a failed code request cancels it.
                if (timeCount.isRun){
                    return;
                }
                // The countdown starts before the request goes out; a failure broadcast for this
                // request cancels it through cancelTimer.
                timeCount.start();
                getViewDataBinding().bindingViewEmail.getText().toString();
                // Passing getTag() lets the reply broadcast pass the receiver's tag check.
                BindingHandler.getEmailCaptcha(getTag(), getViewDataBinding().bindingViewEmail.getText().toString(), false);
                break;
            case R.id.binding_email_view_commit:
                getViewDataBinding().bindingViewEmail.getText().toString();
                // Sends the address and the entered code; success comes back as KEY_USER_BIND,
                // which leads to bindSuccess.
                BindingHandler.bindByEmail(getTag(), getViewDataBinding().bindingViewEmail.getText().toString(), getViewDataBinding().bindingEmailViewEmailCode.getText().toString(), true);
                break;
        }
    }
}
