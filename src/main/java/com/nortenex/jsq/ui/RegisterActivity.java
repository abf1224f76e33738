/*
 * Runs the registration screen: the user enters a username and a password twice, and can expand an
 * optional section for phone number, area code and verification code. Text watchers re-check which
 * fields are empty after each edit and enable or disable the commit and get-code buttons. When the
 * username field loses focus, the view model checks the name's format and, if it passes, whether
 * the name is free. Requests carry this activity's tag, and local broadcasts with the same tag
 * drive loading, toasts, stopping the code countdown and, on success, returning the username to
 * the caller and closing. The receiver is registered in initData and unregistered in onDestroy.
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
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityRegisterBinding;
import com.nortenex.jsq.dialog.DialogUtils;
import com.nortenex.jsq.keyboard.PreventKeyboardBlockUtil;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.RegisterViewModel;
import com.nortenex.jsq.views.TimeCount;

public class RegisterActivity extends BaseMvvmActivity<RegisterViewModel, ActivityRegisterBinding> implements DialogInterface.OnClickListener {

    /**
     * Set to true when the phone section is expanded and to false when it is collapsed.
     */
    private boolean needPhone = false;

    /**
     * Acts only on intents whose "tag" extra equals getTag(), so broadcasts meant for other
     * screens with the same action keys are ignored. Every matching action first hides the loading
     * indicator. KEY_GET_CAPTHCHA is in the filter but has no case here, so hiding loading is its
     * only effect.
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.eLog("Action", intent.getAction() + "  ");
            String tag = intent.getStringExtra("tag");
            String msgType = intent.getStringExtra("msg_type");
            // A missing tag extra gives null and the null check skips the intent; it does not
            // throw.
            if (tag != null && tag.equals(getTag())) {
                hindLoading();
                switch (Actions.stringOf(intent.getAction())) {
                    case KEY_REGISTER_SUCCESS:
                        ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_register_success),
                                0);
                        hindLoading();
                        onRegisterSuccess();
                        break;
                    case KEY_REQUEST_ERROR:
                        // Any exception thrown by the toast, the message-type lookup or the timer
                        // cancel is swallowed, and the switch then falls through to break.
                        try {
                            hindLoading();
                            String msg = intent.getStringExtra("msg");
                            ToastUtil.getInstance().ShowText(getApplication(), msg, 1);

                            // Without a msg_type the handler stops after the toast, so the
                            // countdown keeps running; it can only be stopped when the failed
                            // request names its message type.
                            if (msgType == null || msgType.isEmpty()) {
                                return;
                            }
                            MsgType msgTypeByKey1 = MsgType.getMsgTypeByKey(msgType);
                            cancelTimer(msgTypeByKey1);
                        } catch (Exception ignored) {
                        }
                        break;
                    case KEY_TIMEOUT:
                        hindLoading();
                        // Same rule as the error case: a timeout without msg_type leaves the
                        // countdown running.
                        if (msgType == null || msgType.isEmpty()) {
                            return;
                        }
                        MsgType msgTypeByKey2 = MsgType.getMsgTypeByKey(msgType);
                        cancelTimer(msgTypeByKey2);
                        break;
                    case KEY_LOGIN_SUCCESS:
                        LogUtils.eLog("errtr", " sucess");
                        break;
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                    // Reply to the username availability check. A non-empty msg is a problem to
                    // show the user; an absent or empty msg shows the username tick instead.
                    case KEY_CHECK_OPT:
                        hindLoading();
                        final String msg = intent.getStringExtra("msg");
                        if (msg != null && !msg.isEmpty()) {
                            ToastUtil.getInstance().ShowText(App.getAppContext(), msg, 1);
                        } else {
                            mViewDataBinding.registerViewUsernameTick.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Captured from the fields when commit is tapped.
     */
    String userName;
    String password;
    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard helper is registered with the commit button in onResume and unregistered in
        // onPause, so it is active only while the screen is in the foreground.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(mViewDataBinding.registerViewBtnCommit).register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreventKeyboardBlockUtil.getInstance(this).unRegister();
    }

    /**
     * Lists every action the receiver may act on; an action missing here never reaches onReceive.
     * LocalBroadcastManager.getInstance returns one instance per application, so the
     * activity-context lookup in onDestroy finds this same registration.
     */
    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_CHECK_OPT.getKey());
        intentFilter.addAction(Actions.KEY_GET_CAPTHCHA.getKey());
        intentFilter.addAction(Actions.KEY_REGISTER_SUCCESS.getKey());
        intentFilter.addAction(Actions.KEY_LOGIN_SUCCESS.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    /**
     * 注册成功，关闭界面，返回用户名
     */
    private void onRegisterSuccess() {
        Intent intent = new Intent();
        intent.putExtra("user", mViewDataBinding.registerViewUsername.getText().toString());
        // A caller that started this screen for a result gets result code 1 and the username under
        // the "user" extra.
        setResult(1, intent);
        finish();
    }

    /**
     * Created in initViews and bound to the get-code button and the number field; cancelTimer and
     * the number watcher dereference it, so it must exist before any broadcast or edit arrives.
     */
    private TimeCount timeCount;

    private void cancelTimer(MsgType msgType) {
        LogUtils.dLog(this.getClass().getName(), "[cancelTimer] [msg type]:" + msgType);
        // Only a failed or timed-out get-code request stops the countdown, so the user can ask for
        // a new code at once; other message types leave a running countdown alone.
        if (msgType == MsgType.REGISTER_GET_CODE) {
            timeCount.cancelCount();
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

        // The first entry of the countries array is the default area code; the dialog callback
        // later replaces it by index.
        String country_code[] = getResources().getStringArray(R.array.countries);
        mViewDataBinding.registerViewAreaCode.setText(country_code[0]);

        // Starts with the username rule; the focus listeners switch between the username and
        // password rules.
        mViewDataBinding.ruleText.setText(ResourceUtil.getStringFromResouceId(R.string.toast_user_user_rule));

        initBroadcastActions();
    }

    /**
     * Enables the get-code button only when the number has exactly 11 characters; a 10-character
     * entry leaves it disabled. Only the length is checked, not whether the characters are digits.
     */
    private boolean checkPhoneInput() {
        String number = mViewDataBinding.registerViewNumber.getText().toString();
        if (!TextUtils.isEmpty(number) && (number.length() == 11)) {
            mViewDataBinding.registerViewGetCode.setClickable(true);
            mViewDataBinding.registerViewGetCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
            mViewDataBinding.registerViewGetCode.setTextColor(getResources().getColor(R.color.white));
            return true;
        } else {
            mViewDataBinding.registerViewGetCode.setClickable(false);
            mViewDataBinding.registerViewGetCode.setBackgroundResource(R.drawable.shape_btn_code_no);
            mViewDataBinding.registerViewGetCode.setTextColor(getResources().getColor(R.color.hindTextColor));
        }
        return false;
    }

    /**
     * Enables commit when the username, password and confirmation are all non-empty and returns
     * true. It does not compare the two passwords or look at the phone fields.
     */
    private boolean checkBaseInput() {
        if (!TextUtils.isEmpty(mViewDataBinding.registerViewPassword.getText().toString()) &&
                !TextUtils.isEmpty(mViewDataBinding.registerViewPasswordTwo.getText().toString()) &&
                !TextUtils.isEmpty(mViewDataBinding.registerViewUsername.getText().toString())) {
            mViewDataBinding.registerViewBtnCommit.setClickable(true);
            mViewDataBinding.registerViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
            mViewDataBinding.registerViewBtnCommit.setTextColor(getResources().getColor(R.color.white));
            return true;

        } else {
            mViewDataBinding.registerViewBtnCommit.setClickable(false);
            mViewDataBinding.registerViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
            mViewDataBinding.registerViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));

        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built before the watchers are attached, because the number watcher reads timeCount.isRun
        // on the first edit.
        timeCount = new TimeCount(mViewDataBinding.registerViewGetCode, mViewDataBinding.registerViewNumber, this);
        // Both buttons start disabled and are only enabled by the check methods run from the
        // watchers.
        mViewDataBinding.registerViewGetCode.setClickable(false);
        mViewDataBinding.registerViewBtnCommit.setClickable(false);
        //设置Text change 监听
        mViewDataBinding.registerViewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone check runs only when the base fields are complete; otherwise the
                // get-code button keeps whatever state it last had.
                if (checkBaseInput()) {
                    checkPhoneInput();
                }
            }
        });

        mViewDataBinding.registerViewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Focus on either password field shows the password rule in place of the
                    // username rule.
                    mViewDataBinding.ruleText.setText(ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule));
                }
            }
        });

        mViewDataBinding.registerViewPasswordTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkBaseInput()) {
                    checkPhoneInput();
                }
            }
        });
        mViewDataBinding.registerViewPasswordTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mViewDataBinding.ruleText.setText(ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule));
                }
            }
        });
        mViewDataBinding.registerViewNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the countdown runs, number edits are ignored, so checkPhoneInput cannot
                // make the get-code button clickable again before the countdown ends.
                if (timeCount.isRun) {
                    return;
                }
                if (checkBaseInput()) {
                    checkPhoneInput();
                }
            }
        });

        // Gaining focus shows the username rule and tip and hides the tick. Losing focus hides the
        // tip and validates the name: checkUserNameFormat returns null when the format is
        // acceptable, and only then is the availability check sent with this activity's tag.
        // Otherwise the returned text is shown as the field error.
        mViewDataBinding.registerViewUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.d("RegisterActivity", "[onFocusChange]: " + b);
                if (b) {
                    mViewDataBinding.ruleText.setText(ResourceUtil.getStringFromResouceId(R.string.toast_user_user_rule));
                    mViewDataBinding.registerViewUsernameTip.setVisibility(View.VISIBLE);
                    mViewDataBinding.registerViewUsernameTick.setVisibility(View.GONE);
                } else {
                    mViewDataBinding.registerViewUsernameTip.setVisibility(View.INVISIBLE);
                    String username = mViewDataBinding.registerViewUsername.getText().toString();
                    String error = mViewModel.checkUserNameFormat(username);
                    //如果无错误，在检查注册情况
                    if (error == null) {
                        mViewModel.checkUserRegister(getTag(), username);
                    } else {
                        mViewDataBinding.registerViewUsername.setError(error);
                    }
                }
            }
        });

        mViewDataBinding.registerViewUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the tick, so an availability result for an earlier name is never
                // shown next to a changed one.
                mViewDataBinding.registerViewUsernameTick.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkBaseInput()) {
                    checkPhoneInput();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, so a request is not sent
        // twice.
        if (Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.register_view_back:
                finish();
                break;
            case R.id.register_view_btn_commit:
                Utils.hideKeyboard(this); //hide keyboard
                userName = mViewDataBinding.registerViewUsername.getText().toString();
                password = mViewDataBinding.registerViewPassword.getText().toString();
                // A non-empty number selects phone registration, which also needs a code; without
                // one only a toast is shown and nothing is sent. An empty number selects
                // username-only registration.
                if (!TextUtils.isEmpty(mViewDataBinding.registerViewNumber.getText().toString())) {
                    if (!TextUtils.isEmpty(mViewDataBinding.registerViewCode.getText().toString())) {
                        mViewModel.sendRegisterByPhone(getTag(), mViewDataBinding.registerViewUsername.getText().toString(), mViewDataBinding.registerViewPassword.getText().toString(),
                                mViewDataBinding.registerViewPasswordTwo.getText().toString(), mViewDataBinding.registerViewNumber.getText().toString(), mViewDataBinding.registerViewCode.getText().toString());
                    } else {
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_captcha),
                                1);
                    }
                } else {
                    mViewModel.sendRegisterByUser(getTag(), mViewDataBinding.registerViewUsername.getText().toString(), mViewDataBinding.registerViewPassword.getText().toString(),
                            mViewDataBinding.registerViewPasswordTwo.getText().toString());
                }
                break;

            case R.id.register_view_get_code:
                // The countdown starts only when sendNeedCode returns true, so a request it
                // refuses leaves the button usable.
                if (mViewModel.sendNeedCode(getTag(), mViewDataBinding.registerViewUsername.getText().toString(), mViewDataBinding.registerViewPassword.getText().toString(),
                        mViewDataBinding.registerViewPasswordTwo.getText().toString(), mViewDataBinding.registerViewNumber.getText().toString())) {
                    timeCount.start();
                }
                break;
            case R.id.register_view_ll_area_code:
                DialogUtils.showSelectCountryDialog(getResources().getStringArray(R.array.countries), this, this);
                break;
            case R.id.register_view_show_code:
                // The tag of the show-code text holds the toggle state, "gone" or "visible"; it
                // must already be non-null here, or equals throws.
                if (mViewDataBinding.registerViewShowCodeText.getTag().equals("gone")) {
                    // Re-registers the keyboard helper on each toggle, since showing or hiding the
                    // phone rows changes the layout.
                    PreventKeyboardBlockUtil.getInstance(this).setBtnView(mViewDataBinding.registerViewBtnCommit).register();
                    Utils.hideKeyboard(this); //hide keyboard
                    mViewDataBinding.registerViewShowCodeText.setTag("visible");
                    mViewDataBinding.registerViewShowCodeText.setText(R.string.resource_register_flod);
                    mViewDataBinding.registerViewShow.setImageResource(R.drawable.ic_registered_up);
                    mViewDataBinding.registerViewLlNumber.setVisibility(View.VISIBLE);
                    mViewDataBinding.registerViewLlCode.setVisibility(View.VISIBLE);
                    mViewDataBinding.registerViewLlAreaCode.setVisibility(View.VISIBLE);
                    needPhone = true;
                } else {
                    PreventKeyboardBlockUtil.getInstance(this).setBtnView(mViewDataBinding.registerViewBtnCommit).register();
                    Utils.hideKeyboard(this); //hide keyboard
                    mViewDataBinding.registerViewShowCodeText.setTag("gone");
                    mViewDataBinding.registerViewShowCodeText.setText(R.string.resource_register_unflod);
                    mViewDataBinding.registerViewShow.setImageResource(R.drawable.ic_registered_down);
                    mViewDataBinding.registerViewLlNumber.setVisibility(View.GONE);
                    mViewDataBinding.registerViewLlCode.setVisibility(View.GONE);
                    mViewDataBinding.registerViewLlAreaCode.setVisibility(View.GONE);
                    // Clearing the number and code on collapse makes a later commit take the
                    // username-only path, because that path is chosen by an empty number.
                    mViewDataBinding.registerViewNumber.setText("");
                    mViewDataBinding.registerViewCode.setText("");
                    needPhone = false;
                }
                break;
            case R.id.register_view_username_tip:
                ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_user_rule),
                        1);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String country_code[] = getResources().getStringArray(R.array.countries);
        mViewDataBinding.registerViewAreaCode.setText(country_code[which]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }
}
