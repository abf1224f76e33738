/*
 * A password-recovery screen with a phone tab and an email tab: the user enters an account,
 * requests a captcha, then submits the code with a new password. Each request goes through the
 * view model with this activity's tag, and results come back as local broadcasts that Consumer
 * handles only when their "tag" extra matches that tag. Two countdown timers block re-requesting a
 * code on each tab, and a failed code request cancels the matching one. Text watchers gate the
 * code and commit buttons, and isEmail decides which tab's fields the commit reads.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CacheStruct.CustomerConfig;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityForgotBinding;
import com.nortenex.jsq.dialog.DialogUtils;
import com.nortenex.jsq.keyboard.PreventKeyboardBlockUtil;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.utils.TextViewClickMovement;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.ForgotViewModel;
import com.nortenex.jsq.views.TimeCount;

/**
 * Also acts as the click listener for the country dialog, so there are two onClick overloads: one
 * for views and one for the dialog's picked index.
 */
public class ForgotActivity extends BaseMvvmActivity<ForgotViewModel, ActivityForgotBinding> implements DialogInterface.OnClickListener {
    /**
     * Countdown for the phone "get code" button, created in initViews and bound to that button and
     * the phone input. It is cancelled in cancelTimer when a phone code request fails.
     */
    private TimeCount timeCountPhone;
    private TimeCount timeCountEmail;
    /**
     * Defaults to false, so the phone tab is active until the email switch is tapped. The tab
     * switches in onClick are the only writers, and the commit button is the reader.
     */
    private boolean isEmail = false;//是否切换到邮箱找回
    /**
     * Receives every registered action from any screen and compares the "tag" extra with getTag(),
     * so responses to requests from other screens are ignored here.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if (tag.equals(ForgotActivity.this.getTag())) {
                Actions keyAction = Actions.stringOf(intent.getAction());//获取统一的事件类型
                switch (keyAction) {
                    case KEY_GET_CAPTHCHA://验证码发送成功
                        //关闭加载动画效果
                        hindLoading();
                        ToastUtil.getInstance().ShowText( getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_captcha_sended), Toast.LENGTH_SHORT);
                        break;
                    case KEY_SHOW_LOADING: //显示加载动画效果
                        showLoading();
                        break;
                    case KEY_TIMEOUT://请求超时
                        hindLoading();
                        break;
                    // A successful reset opens the login screen and closes this one, so no further
                    // broadcasts reach this instance after it is destroyed.
                    case KEY_FORGOT_PWD://找回密码成功
                        //关闭加载动画效果
                        hindLoading();
                        ToastUtil.getInstance().ShowText( getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pwd_change_success), Toast.LENGTH_SHORT);
                        MainActivity.goLoginActivity();
                        ForgotActivity.this.finish();
                        break;
                    // Shows the server-supplied "msg" extra, then stops the countdown for the code
                    // request that failed, if any, so the user can retry at once.
                    case KEY_REQUEST_ERROR://请求失败
                        hindLoading();
                        ToastUtil.getInstance().ShowText(App.getAppContext(), intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
                        cancelTimer(intent);
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so keyboard handling for the commit button
        // is active only while the screen is in the foreground.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(mViewDataBinding.forgotViewBtnCommit).register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreventKeyboardBlockUtil.getInstance(this).unRegister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    //初始化接收注册事件
    private void initBroadcastActions() {
        // Every action handled in Consumer's switch must be added here; an action left out is
        // never delivered to the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());//请求超时
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());//显示加载动画
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());//请求失败
        intentFilter.addAction(Actions.KEY_GET_CAPTHCHA.getKey()); //获取验证码成功
        intentFilter.addAction(Actions.KEY_FORGOT_PWD.getKey()); //找回密码成功
        // Registration happens in initData and is matched by the unregister in onDestroy; dropping
        // that unregister would leave the receiver, and through it this activity, held by the
        // broadcast manager.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);//注册本地事件接收
    }

    private void cancelTimer(Intent intent)
    {
        // Only the captcha-fetch failures stop a timer. Any other msg_type, such as a failed
        // commit, leaves both countdowns as they are. For example, an error carrying the key for
        // FORGOT_PASS_GET_EMAIL_CODE cancels timeCountEmail and leaves timeCountPhone running.
        String msg_type_key = intent.getStringExtra("msg_type");
        MsgType msgType = MsgType.getMsgTypeByKey(msg_type_key);
        LogUtils.dLog(getClass().getName(), "[cancelTimer] [msg type]:"+msg_type_key);
        if (msgType == MsgType.FORGOT_PASS_GET_EMAIL_CODE){//邮箱密码找回获取验证码失败，则取消定时，重新发送
            timeCountEmail.cancelCount();
        }else if (msgType == MsgType.FORGOT_PASS_GET_PHONE_CODE){//手机密码找回获取验证码失败，则取消定时，重新发送
            timeCountPhone.cancelCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first entry of the countries array is the default area code. The dialog handler
        // indexes this same array, so the positions must stay aligned.
        String[] countries = getResources().getStringArray(R.array.countries);
        mViewDataBinding.forgotViewAreaCode.setText(countries[0]);

        //初始化广播事件
        initBroadcastActions();
    }

    @Override
    protected void initViews() {
        super.initViews();

        //初始化计时器
        timeCountPhone = new TimeCount(mViewDataBinding.forgotViewGetPhoneCode, mViewDataBinding.forgotViewEditPhone,this);
        timeCountEmail = new TimeCount (mViewDataBinding.forgotViewGetEmailCode, mViewDataBinding.forgotViewEditEmail, this);

        // Tapping a link in the contact text opens customer support according to CustomerConfig.
        mViewDataBinding.forgotViewContact.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String content, TextViewClickMovement.LinkType linkType) {
                // When both type and sub_type are 2, the configured value is opened as a URL
                // inside WebActivity with h5resource set to false. Otherwise CustomerConfig opens
                // support itself.
                if (CustomerConfig.getInstance().getType() == 2&&CustomerConfig.getInstance().getSub_type() == 2){//h5打开
                    Intent intent = new Intent(ForgotActivity.this, WebActivity.class);
                    intent.putExtra("h5resource",false);
                    intent.putExtra("url", CustomerConfig.getInstance().getValue());
                    startActivity(intent);
                }else {//外部调用打开
                    // openCustomer returns false on failure. The stored error message is shown
                    // only when it is non-empty, so a failure with no message stays silent.
                    if (!CustomerConfig.getInstance().openCustomer(App.getAppContext())){
                        String errMsg = CustomerConfig.getInstance().getErrMsg();
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.getInstance().ShowText( App.getAppContext(), errMsg, Toast.LENGTH_LONG);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(String content) {

            }
        }, this));

        // All three action buttons start disabled. Only the text watchers below enable them, by
        // toggling clickability together with the background and text colour.
        mViewDataBinding.forgotViewGetEmailCode.setClickable(false);
        mViewDataBinding.forgotViewGetPhoneCode.setClickable(false);
        mViewDataBinding.forgotViewBtnCommit.setClickable(false);

        mViewDataBinding.forgotViewEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the countdown runs, the watcher leaves the button alone, so editing the
                // number cannot re-enable the code button mid-countdown.
                if (timeCountPhone.isRun) {
                    return;
                }
                //手机号满11位时才可获取验证码
                if (editable.length() == 11) {
                    mViewDataBinding.forgotViewGetPhoneCode.setClickable(true);
                    mViewDataBinding.forgotViewGetPhoneCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
                    mViewDataBinding.forgotViewGetPhoneCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mViewDataBinding.forgotViewGetPhoneCode.setClickable(false);
                    mViewDataBinding.forgotViewGetPhoneCode.setBackgroundResource(R.drawable.shape_btn_code_no);
                    mViewDataBinding.forgotViewGetPhoneCode.setTextColor(getResources().getColor(R.color.hindTextColor));
                }
            }
        });

        mViewDataBinding.forgotViewEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (timeCountEmail.isRun) {
                    return;
                }
                // Any non-empty text enables the email code button; the address format is not
                // checked at this point.
                if (!TextUtils.isEmpty(editable)) {
                    mViewDataBinding.forgotViewGetEmailCode.setClickable(true);
                    mViewDataBinding.forgotViewGetEmailCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
                    mViewDataBinding.forgotViewGetEmailCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mViewDataBinding.forgotViewGetEmailCode.setClickable(false);
                    mViewDataBinding.forgotViewGetEmailCode.setBackgroundResource(R.drawable.shape_btn_code_no);
                    mViewDataBinding.forgotViewGetEmailCode.setTextColor(getResources().getColor(R.color.hindTextColor));
                }
            }
        });

        mViewDataBinding.forgotViewPhonePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone and email password watchers both drive the same commit button. Its
                // state therefore reflects whichever password field was edited last, not
                // necessarily the visible tab.
                if (TextUtils.isEmpty(editable.toString())) {
                    mViewDataBinding.forgotViewBtnCommit.setClickable(false);
                    mViewDataBinding.forgotViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.forgotViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                } else {
                    mViewDataBinding.forgotViewBtnCommit.setClickable(true);
                    mViewDataBinding.forgotViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    mViewDataBinding.forgotViewBtnCommit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        mViewDataBinding.forgotViewEmailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    mViewDataBinding.forgotViewBtnCommit.setClickable(false);
                    mViewDataBinding.forgotViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.forgotViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                } else {
                    mViewDataBinding.forgotViewBtnCommit.setClickable(true);
                    mViewDataBinding.forgotViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    mViewDataBinding.forgotViewBtnCommit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        mViewDataBinding.forgotViewPhonePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear and reveal icons are shown only while the password field has focus.
                if (hasFocus) {
                    mViewDataBinding.forgotViewPhonePasswordClean.setVisibility(View.VISIBLE);
                    mViewDataBinding.forgotViewPhonePasswordCheck.setVisibility(View.VISIBLE);
                } else {
                    mViewDataBinding.forgotViewPhonePasswordClean.setVisibility(View.GONE);
                    mViewDataBinding.forgotViewPhonePasswordCheck.setVisibility(View.GONE);
                }
            }
        });

        mViewDataBinding.forgotViewPhonePasswordCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-and-hold reveal: ACTION_DOWN shows the plain text, and ACTION_UP or
                // ACTION_CANCEL masks it again. Moving the selection to the end keeps the cursor
                // after the last character once the transformation is swapped.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mViewDataBinding.forgotViewPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mViewDataBinding.forgotViewPhonePassword.setSelection(mViewDataBinding.forgotViewPhonePassword.getText().length());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mViewDataBinding.forgotViewPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mViewDataBinding.forgotViewPhonePassword.setSelection(mViewDataBinding.forgotViewPhonePassword.getText().length());
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });

        mViewDataBinding.forgotViewEmailPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Mirrors the phone password focus handling: the icons are visible only while
                    // the email password field is focused.
                    mViewDataBinding.forgotViewEmailPasswordCheck.setVisibility(View.VISIBLE);
                    mViewDataBinding.forgotViewEmailPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mViewDataBinding.forgotViewEmailPasswordCheck.setVisibility(View.GONE);
                    mViewDataBinding.forgotViewEmailPasswordClean.setVisibility(View.GONE);
                }
            }
        });

        mViewDataBinding.forgotViewEmailPasswordCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same reveal-while-held behaviour as the phone password, applied to the email
                // password field.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mViewDataBinding.forgotViewEmailPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mViewDataBinding.forgotViewEmailPassword.setSelection(mViewDataBinding.forgotViewEmailPassword.getText().length());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mViewDataBinding.forgotViewEmailPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mViewDataBinding.forgotViewEmailPassword.setSelection(mViewDataBinding.forgotViewEmailPassword.getText().length());
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks on any of this screen's views are dropped before the switch, which
        // prevents duplicate code requests or commits.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.forgot_view_back:
                ForgotActivity.this.finish();
                break;
            case R.id.forgot_view_switch_phone:
                Utils.hideKeyboard(this);
                // INVISIBLE rather than GONE keeps each panel's space in the layout. Text typed on
                // the hidden tab stays in place and can still be submitted after switching back.
                mViewDataBinding.forgotViewEmail.setVisibility(View.INVISIBLE);
                mViewDataBinding.forgotViewPhone.setVisibility(View.VISIBLE);
                mViewDataBinding.forgotViewSwitchPhone.setTextColor(getResources().getColor(R.color.white));
                mViewDataBinding.forgotViewSwitchEmail.setTextColor(getResources().getColor(R.color.hindTextColor));
                isEmail = false;
                break;
            case R.id.forgot_view_switch_email:
                Utils.hideKeyboard(this);
                mViewDataBinding.forgotViewEmail.setVisibility(View.VISIBLE);
                mViewDataBinding.forgotViewPhone.setVisibility(View.INVISIBLE);
                mViewDataBinding.forgotViewSwitchPhone.setTextColor(getResources().getColor(R.color.hindTextColor));
                mViewDataBinding.forgotViewSwitchEmail.setTextColor(getResources().getColor(R.color.white));
                isEmail = true;
                break;
            case R.id.forgot_view_get_email_code:
                String email = mViewDataBinding.forgotViewEditEmail.getText().toString();
                // The countdown starts only when getEmailCaptcha returns true. On false no timer
                // runs and the button stays available.
                if (mViewModel.getEmailCaptcha(this.getTag(), email)) {
                    timeCountEmail.start();
                }
                break;
            case R.id.forgot_view_get_phone_code:
                String phone = mViewDataBinding.forgotViewEditPhone.getText().toString();
                // Same rule as the email code: the phone countdown starts only when the view model
                // accepts the request.
                if (mViewModel.getPhoneCaptcha(this.getTag(), phone)) {
                    timeCountPhone.start();
                }
                break;
            case R.id.forgot_view_email_password_clean:
                // Clearing an already empty field is skipped, which avoids firing the password
                // watcher for no change.
                if (!TextUtils.isEmpty(mViewDataBinding.forgotViewEmailPassword.getText().toString())) {
                    mViewDataBinding.forgotViewEmailPassword.setText("");
                }
                break;
            case R.id.forgot_view_phone_password_clean:
                if (!TextUtils.isEmpty(mViewDataBinding.forgotViewPhonePassword.getText().toString())) {
                    mViewDataBinding.forgotViewPhonePassword.setText("");
                }
                break;
            case R.id.forgot_view_ll_area_code:
                String[] countries = getResources().getStringArray(R.array.countries);
                // This activity is passed as the dialog's click listener; onClick(DialogInterface,
                // int) shows the picked country's area code.
                DialogUtils.showSelectCountryDialog(countries, this,this);
                break;
            // Reads only the active tab's account, code and password, chosen by isEmail. The
            // outcome arrives later in Consumer as KEY_FORGOT_PWD on success or KEY_REQUEST_ERROR
            // on failure.
            case R.id.forgot_view_btn_commit:
                Utils.hideKeyboard(this);
                if (isEmail) {
                    String email_account = mViewDataBinding.forgotViewEditEmail.getText().toString();
                    String email_code = mViewDataBinding.forgotViewEmailCode.getText().toString();
                    String email_pwd = mViewDataBinding.forgotViewEmailPassword.getText().toString();
                    mViewModel.forgotValidaEmail(this.getTag(), email_account, email_code, email_pwd);
                } else {
                    String phone_number = mViewDataBinding.forgotViewEditPhone.getText().toString();
                    String phone_code = mViewDataBinding.forgotViewPhoneCode.getText().toString();
                    String phone_pwd = mViewDataBinding.forgotViewPhonePassword.getText().toString();
                    mViewModel.forgotValidaPhone(this.getTag(), phone_number, phone_code, phone_pwd);
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped row in the same countries array loaded in initData. For
        // example, which = 0 restores the default area code.
        String[] countries = getResources().getStringArray(R.array.countries);
        mViewDataBinding.forgotViewAreaCode.setText(countries[which]);
    }

}
