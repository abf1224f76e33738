/*
 * Lets a user change their password: the submit button passes the old password, the new one and
 * its confirmation, with this screen's tag, to the view model's changePassWord. Results come back
 * two ways: local broadcasts that carry a "tag" extra, caught by the receiver registered in
 * initData, and the view model's response and success LiveData, observed in initData. Both paths
 * drop events whose tag does not match this screen. They show or hide loading, and on a successful
 * change they show a toast and send the logout action. The receiver is unregistered in onDestroy.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityChangePasswordBinding;
import com.nortenex.jsq.keyboard.PreventKeyboardBlockUtil;
import com.nortenex.jsq.pojo2.CmdResponse;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.variable.ChangePasswordViewModel;

/**
 *
 *   用户更换密码界面
 *
 */
public class ChangePasswordActivity extends BaseMvvmActivity<ChangePasswordViewModel, ActivityChangePasswordBinding> {


    /**
     *  管理界面广播
     * **/
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        // Handles the four actions registered in initBroadcastActions, but only for intents
        // addressed to this screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            String localTag = intent.getStringExtra("tag");
            // A missing "tag" extra or one not equal to getTag() drops the intent, so broadcasts
            // meant for other screens using the same actions are ignored.
            if (localTag == null || !localTag.equals(getTag()))return;
            // Actions.stringOf turns the raw action string back into the Actions constant the
            // cases compare against.
            switch (Actions.stringOf(intent.getAction())){
                case KEY_SHOW_LOADING:
                    showLoading();
                    break;
                // On this path a timeout or request error only hides loading; no toast is shown,
                // unlike the LiveData observer below.
                case KEY_TIMEOUT:
                case KEY_REQUEST_ERROR:
                    hindLoading();
                    break;
                case KEY_CHANGE_PWD:      //修改密码成功退回登录界面
                    hindLoading();
                    ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pwd_change_success), Toast.LENGTH_SHORT);
                    // The screen does not finish itself here; leaving depends on whatever receives
                    // the logout action.
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent(Actions.KEY_USER_LOGOUT.getKey()));
                    break;
            }
        }
    };

    /**
     *   初始化广播
     * **/
    private void initBroadcastActions(){
        // The filter must list every action handled in onReceive; a case added to the switch
        // without a matching addAction never fires.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_CHANGE_PWD.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the receiver, which holds a reference to this activity, from being
        // called after the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    @Override
    protected void initViews() {
        // The submit button stays unclickable until the confirmation field below gets text.
        super.initViews();
        //设置提交按钮不可点击
        mViewDataBinding.changePassViewBtnCommit.setClickable(false);

        //当点击时显示密码，离开时隐藏
        mViewDataBinding.changePassViewNewPassword2Check.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-and-hold reveal: ACTION_DOWN shows the confirmation text in plain form,
                // and ACTION_UP or ACTION_CANCEL masks it again, so a finger sliding away still
                // re-hides it.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mViewDataBinding.changePassViewNewPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Moves the cursor back to the end of the text after the transformation
                        // method is swapped.
                        mViewDataBinding.changePassViewNewPassword2.setSelection(mViewDataBinding.changePassViewNewPassword2.getText().length());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mViewDataBinding.changePassViewNewPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mViewDataBinding.changePassViewNewPassword2.setSelection(mViewDataBinding.changePassViewNewPassword2.getText().length());
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });

        //获得焦点时显示查看密码按钮，失去焦点时隐藏
        mViewDataBinding.changePassViewNewPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The reveal button is visible only while the confirmation field has focus.
                if (hasFocus){
                    mViewDataBinding.changePassViewNewPassword2Check.setVisibility(View.VISIBLE);
                    mViewDataBinding.changePassViewNewPassword2Check.setVisibility(View.VISIBLE);
                }else {
                    mViewDataBinding.changePassViewNewPassword2Check.setVisibility(View.GONE);
                    mViewDataBinding.changePassViewNewPassword2Check.setVisibility(View.GONE);
                }
            }
        });


        mViewDataBinding.changePassViewNewPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state depends only on the confirmation field: typing "a" there
                // enables it even if the other two fields are empty, and clearing it disables it
                // again. Background and text colour are switched together with clickability.
                if (TextUtils.isEmpty(s.toString())){
                    mViewDataBinding.changePassViewBtnCommit.setClickable(false);
                    mViewDataBinding.changePassViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.changePassViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                }else {
                    mViewDataBinding.changePassViewBtnCommit.setClickable(true);
                    mViewDataBinding.changePassViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    mViewDataBinding.changePassViewBtnCommit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

    }
    @Override
    protected void initData() {
        super.initData();
        initBroadcastActions();     //初始化广播

        //观察请求是否正常
        mViewModel.getResponse().observe(this, new Observer<CmdResponse>() {
            @Override
            public void onChanged(CmdResponse cmdResponse) {
                // contains rather than equals: a response matches as long as its tag includes this
                // screen's tag.
                if (!cmdResponse.getTag().contains(getTag())) return;
                // Values other than the three cases below are ignored.
                switch (cmdResponse.getAnEnum()){
                    case showLoading:       //显示加载
                        showLoading();
                        break;

                    case timeOut:           //请求超时
                        ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                        hindLoading();
                        break;

                    case requestError:      //请求错误
                        hindLoading();
                        // The toast shows the message carried by the response itself.
                        ToastUtil.getInstance().ShowText(getApplicationContext(), cmdResponse.getMsg(), Toast.LENGTH_SHORT);
                        break;
                }
            }
        });

        //观察请求返回状态
        mViewModel.getSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value acts; false leaves the screen as it is. This repeats the
                // success handling of the broadcast path.
                if (aBoolean){
                    //修改密码成功退回登录界面
                    ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pwd_change_success), Toast.LENGTH_SHORT);
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_USER_LOGOUT.getKey());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.change_pass_view_back:    //返回
                finish();
                break;


            case R.id.change_pass_view_btn_commit:  //提交修改
                // Hides the keyboard before the request is sent.
                PreventKeyboardBlockUtil.hideSoftInput(this);   //隐藏输入法
                // No checks are done here; the three field texts are passed exactly as typed.
                mViewModel.changePassWord(getTag(), mViewDataBinding.changePassViewOldPassword.getText().toString(),
                                    mViewDataBinding.changePassViewNewPassword.getText().toString(),
                                    mViewDataBinding.changePassViewNewPassword2.getText().toString());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
