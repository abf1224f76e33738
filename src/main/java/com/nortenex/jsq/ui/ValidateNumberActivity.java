/*
 * Runs the phone-binding verification step. initData reads the phone number from the launching
 * intent, requests a code for it and starts the resend countdown, and the code view sends the bind
 * request once its input is complete. Replies arrive as local broadcasts and are handled only when
 * their tag matches this screen. A bind reply ends the screen with result code 1, while a failed
 * code request stops the countdown so a new code can be asked for.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.BindingHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityValidateNumberBinding;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.ValidateNumberViewModel;
import com.nortenex.jsq.views.TimeCount;
import com.nortenex.jsq.views.VerifyCodeView;

/**
 * 验证码
 */
public class ValidateNumberActivity extends BaseMvvmActivity<ValidateNumberViewModel, ActivityValidateNumberBinding> {

    private String phone;
    private TimeCount timeCount;

    /**
     * Every action is ignored unless its tag extra equals getTag(), so replies to other screens'
     * requests pass by.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("tag").equals(getTag())) {
                switch (Actions.stringOf(intent.getAction())) {
                    case KEY_USER_BIND:
                        hindLoading();
                        bindSuccess();
                        break;
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                    case KEY_REQUEST_ERROR:
                    case KEY_TIMEOUT:
                        hindLoading();
                        // Only a failed code request cancels the countdown, which re-enables
                        // resend at once. A failed bind leaves the countdown running.
                        if (MsgType.getMsgTypeByKey(intent.getStringExtra("msg_type")) == MsgType.BIND_GET_PHONE_CODE) {
                            timeCount.cancelCount();
                        }
                        break;
                }
            }
        }
    };

    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_USER_BIND.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    private void bindSuccess() {
        ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_bind_phone_success), Toast.LENGTH_SHORT);
        // Returns result code 1 to the launching screen before closing.
        setResult(1);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    @Override
    protected void initData() {
        super.initData();
        // The receiver is registered before the first code request below, so its loading and error
        // replies are not missed.
        initBroadcastActions();
        if (getIntent() != null && getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
        }
        BindingHandler.getPhoneCaptcha(getTag(), phone, false);
        // TimeCount drives the get-code view, and its isRun flag guards against starting a second
        // countdown.
        timeCount = new TimeCount(getViewDataBinding().validateNumberViewGetcode, this, false);
        // Without a phone number there is nothing to verify, so the screen closes.
        if (!TextUtils.isEmpty(phone)) {
            if (!timeCount.isRun) {
                timeCount.start();
            }
            mViewDataBinding.validateNumberViewNumberInfo.setText(String.format("验证码已发送至 %s", phone));
        } else {
            finish();
        }
        getViewDataBinding().validateNumberCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Fires when the code view reports complete input. The typed content is sent with
                // the phone number as the bind request.
                BindingHandler.bindPhone(getTag(), phone, getViewDataBinding().validateNumberCode.getEditContent(), true);
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.validate_number_view_back:
                finish();
                break;
            case R.id.validate_number_view_getcode:
                // A resend both requests a new code and restarts the countdown, and it is ignored
                // while the countdown runs.
                if (!timeCount.isRun) {
                    BindingHandler.getPhoneCaptcha(getTag(), phone, false);
                    timeCount.start();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_validate_number;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
