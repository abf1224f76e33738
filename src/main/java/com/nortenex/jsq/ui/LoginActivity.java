/*
 * Drives the login screen, with two modes: account (username or email plus password) and phone
 * (number plus SMS code), plus visitor login, registration and password recovery. Clicks hand the
 * field values to LoginViewModel together with getTag(). Results come back as local broadcasts
 * that carry the same tag. The receiver registered in initData and removed in onDestroy turns them
 * into toasts, a loading state, the max-login device dialog or the jump to MainActivity. Text
 * watchers on the input fields enable or disable the commit and get-code buttons. The active mode
 * is read from which input group is visible.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityLoginBinding;
import com.nortenex.jsq.dialog.Dialog2Login;
import com.nortenex.jsq.dialog.Dialog2Msg;
import com.nortenex.jsq.keyboard.PreventKeyboardBlockUtil;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.LoginViewModel;
import com.nortenex.jsq.views.TimeCount;

import java.util.Set;

public class LoginActivity extends BaseMvvmActivity<LoginViewModel, ActivityLoginBinding> implements Dialog2Login.LoginOutListener {

    /**
     * Only the commit click decides the login route from this flag, and it recomputes the flag
     * from the username field just before choosing between loginByEmail and loginByUser.
     */
    private boolean isEmail = false;//是否用邮箱登录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.loginBlue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and released in onPause, so the keyboard helper is bound only while the
        // screen is in front; the commit button is what it is given to keep in view.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(mViewDataBinding.loginViewBtnCommit).register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreventKeyboardBlockUtil.getInstance(this).unRegister();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made from initData; without it the manager would keep a
        // receiver that still refers to this finished activity.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Every action the view model may send back for this screen must be listed here, otherwise the
     * receiver never sees it.
     */
    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_MAX_LOGIN.getKey());
        intentFilter.addAction(Actions.KEY_LOGIN_SUCCESS.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Each handled result except KEY_SHOW_LOADING starts by hiding the loading state, so any
     * terminal outcome clears it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String _tag = intent.getStringExtra("tag");
            Log.d(getClass().getName(), "[onReceive] [tag]:" + _tag + "[Actions]:" + intent.getAction());
            // Broadcasts go through the app-wide local manager, so results whose "tag" extra
            // differs from this screen's getTag(), or which carry no tag, are ignored.
            if (_tag != null && _tag.equals(getTag())) {
                switch (Actions.stringOf(intent.getAction())) {
                    case KEY_TIMEOUT:
                        hindLoading();
                        ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                        break;
                    case KEY_MAX_LOGIN:
                        hindLoading();
                        // The dialog gets this activity as its LoginOutListener, so the devices
                        // the user picks come back through onChoseDevices and a new login attempt.
                        Dialog2Login dialog2Login = new Dialog2Login(LoginActivity.this);
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws if the broadcast arrives after the activity has saved its state.
                        getSupportFragmentManager().beginTransaction().add(dialog2Login, getTag()).commitAllowingStateLoss();
                        break;
                    case KEY_LOGIN_SUCCESS:
                        hindLoading();
                        // The application context is used because finish() follows at once and the
                        // toast must outlive this activity.
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_login_success), Toast.LENGTH_SHORT);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                        break;
                    case KEY_REQUEST_ERROR:
                        hindLoading();
                        // The server message comes from the "msg" extra; no fallback text is
                        // supplied if it is missing.
                        ToastUtil.getInstance().ShowText(App.getAppContext(), intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
                        break;
                    case KEY_SHOW_LOADING:
                        showLoading();
                        break;
                }
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Registered before the logout dialogs below are added, so results tied to this screen's
        // tag are already being received.
        initBroadcastActions();
        //回显账号密码
        String username = UserInfo.getInstance().getUsername();
        // Saved credentials are filled in only when a username exists and the stored user type is
        // "1"; for any other type both fields stay empty.
        if (!TextUtils.isEmpty(username) && UserInfo.getInstance().getUser_type().equals("1")) {
            mViewDataBinding.loginViewUsername.setText(username);
            mViewDataBinding.loginViewPassword.setText(UserInfo.getInstance().getPass());
        }

        // MainActivity can open this screen with a "logout_model" extra: heartLogout shows the
        // maxLogout message dialog, while errorLogoutByOther queues a window through
        // PopupWindowQueue instead.
        if (getIntent().getExtras() != null) {
            MainActivity.MainLogoutEnum logoutEnum = (MainActivity.MainLogoutEnum) getIntent().getExtras().get("logout_model");
            if (logoutEnum != null) {
                switch (logoutEnum) {
                    case heartLogout:
                        Dialog2Msg login = new Dialog2Msg(this, Dialog2Msg.DialogMsgEnum.maxLogout);
                        getSupportFragmentManager().beginTransaction().add(login, getTag()).commitAllowingStateLoss();
                        break;
                    case errorLogoutByOther:
                        PopupWindowQueue.getInstance().addLogoutByOtherWindows();
                        break;
                }
            }
        }

    }

    /**
     * Countdown for the get-code button, created in initViews and started only after the view
     * model accepts a captcha request; its isRun flag is read by the number watcher.
     */
    private TimeCount timeCount;

    @Override
    protected void initViews() {
        super.initViews();
        timeCount = new TimeCount(mViewDataBinding.loginViewNumberGetCode, mViewDataBinding.loginViewNumber, this);
        // Both buttons start unclickable until the watchers below see usable input.
        mViewDataBinding.loginViewNumberGetCode.setClickable(false);
        mViewDataBinding.loginViewBtnCommit.setClickable(false);
        mViewDataBinding.loginViewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any non-empty password enables commit, and clearing it disables commit again; the
            // SMS code watcher drives the same button, so whichever field changed last sets its
            // state.
            @Override
            public void afterTextChanged(Editable s) {
                isEmail = s.toString().contains("@");
                if (TextUtils.isEmpty(s.toString())) {
                    mViewDataBinding.loginViewBtnCommit.setClickable(false);
                    mViewDataBinding.loginViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.loginViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                } else {
                    mViewDataBinding.loginViewBtnCommit.setClickable(true);
                    mViewDataBinding.loginViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    mViewDataBinding.loginViewBtnCommit.setTextColor(getResources().getColor(R.color.white));

                }
            }
        });

        mViewDataBinding.loginViewUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewDataBinding.loginViewUsernameClean.setVisibility(View.VISIBLE);
                } else {
                    mViewDataBinding.loginViewUsernameClean.setVisibility(View.GONE);
                }
            }
        });

        mViewDataBinding.loginViewNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the countdown runs, the watcher leaves the get-code button untouched, so
                // typing cannot re-enable it before the timer ends.
                if (timeCount.isRun) {
                    return;
                }

                // Length must exceed 10: a 10-character number keeps the button disabled, and an
                // 11-character one enables it.
                if (s.length() > 10) {
                    mViewDataBinding.loginViewNumberGetCode.setClickable(true);
                    mViewDataBinding.loginViewNumberGetCode.setBackgroundResource(R.drawable.shape_btn_code_yes);
                    mViewDataBinding.loginViewNumberGetCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mViewDataBinding.loginViewNumberGetCode.setClickable(false);
                    mViewDataBinding.loginViewNumberGetCode.setBackgroundResource(R.drawable.shape_btn_code_no);
                    mViewDataBinding.loginViewNumberGetCode.setTextColor(getResources().getColor(R.color.hindTextColor));
                }
            }
        });

        mViewDataBinding.loginViewNumberCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mViewDataBinding.loginViewBtnCommit.setClickable(false);
                    mViewDataBinding.loginViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.loginViewBtnCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                } else {
                    mViewDataBinding.loginViewBtnCommit.setClickable(true);
                    mViewDataBinding.loginViewBtnCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    mViewDataBinding.loginViewBtnCommit.setTextColor(getResources().getColor(R.color.white));

                }
            }
        });

        // The clear and reveal icons appear only while the password field has focus.
        mViewDataBinding.loginViewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewDataBinding.loginViewPasswordClean.setVisibility(View.VISIBLE);
                    mViewDataBinding.loginViewPasswordCheck.setVisibility(View.VISIBLE);
                } else {
                    mViewDataBinding.loginViewPasswordClean.setVisibility(View.GONE);
                    mViewDataBinding.loginViewPasswordCheck.setVisibility(View.GONE);
                }

            }
        });


        mViewDataBinding.loginViewNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewDataBinding.loginViewNumberClean.setVisibility(View.VISIBLE);
                } else {
                    mViewDataBinding.loginViewNumberClean.setVisibility(View.GONE);
                }
            }
        });

        mViewDataBinding.loginViewPasswordCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The password stays visible only while the finger is down; ACTION_CANCEL is
                // handled with ACTION_UP so it is masked again even when the gesture is stolen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mViewDataBinding.loginViewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Swapping the transformation method can move the cursor, so it is put
                        // back at the end of the text each time.
                        mViewDataBinding.loginViewPassword.setSelection(mViewDataBinding.loginViewPassword.getText().length());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mViewDataBinding.loginViewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mViewDataBinding.loginViewPassword.setSelection(mViewDataBinding.loginViewPassword.getText().length());
                        break;
                }
                // Returning false does not consume the touch, so other handlers on the view still
                // receive it.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the screen finishes and, if MainActivity is still in the
        // stack, brings it forward, the same as the back button in onClick.
        if (keyCode == 4) {
            if (ActivityUtil.isActivityExist(MainActivity.class)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //监听Button点击事件
    @Override
    public void onClick(View v) {
        // When Utils.isFastDoubleClick reports true, the click is dropped, so one tap cannot send
        // two requests.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.login_view_back:
                if (ActivityUtil.isActivityExist(MainActivity.class)) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            //手机号登陆时 获取验证码
            case R.id.login_view_number_get_code:
                // The countdown starts only when getPhoneCaptcha returns true; on false the button
                // stays usable.
                if (mViewModel.getPhoneCaptcha(getTag(), mViewDataBinding.loginViewNumber.getText().toString())) {
                    timeCount.start();
                }
                break;
            //登录
            case R.id.login_view_btn_commit:
                Utils.hideKeyboard(this);

                // The visible input group decides the mode: the account group uses username and
                // password, anything else uses the phone number and SMS code.
                if (mViewDataBinding.loginViewTypeUsername.getVisibility() == View.VISIBLE) {
                    isEmail = mViewDataBinding.loginViewUsername.getText().toString().contains("@");
                    if (isEmail) {
                        mViewModel.loginByEmail(getTag(), mViewDataBinding.loginViewUsername.getText().toString(), mViewDataBinding.loginViewPassword.getText().toString());
                    } else {
                        mViewModel.loginByUser(getTag(), mViewDataBinding.loginViewUsername.getText().toString(), mViewDataBinding.loginViewPassword.getText().toString());
                    }
                } else {
                    mViewModel.loginByPhone(getTag(), mViewDataBinding.loginViewNumber.getText().toString(), mViewDataBinding.loginViewNumberCode.getText().toString());
                }
                break;
            //游客登录
            case R.id.login_view_btn_login_visitor:
                // Needs no field input; only the tag is passed.
                mViewModel.loginByMacCode(getTag());
                break;
            //忘记密码
            case R.id.login_view_forgot:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.login_view_number_clean:
                if (!TextUtils.isEmpty(mViewDataBinding.loginViewNumber.getText().toString())) {
                    mViewDataBinding.loginViewNumber.setText("");
                }
                break;
            //清空账号
            case R.id.login_view_username_clean:
                if (!TextUtils.isEmpty(mViewDataBinding.loginViewUsername.getText().toString())) {
                    mViewDataBinding.loginViewUsername.setText("");
                }
                break;
            //清空密码
            case R.id.login_view_password_clean:
                if (!TextUtils.isEmpty(mViewDataBinding.loginViewPassword.getText().toString())) {
                    mViewDataBinding.loginViewPassword.setText("");
                }
                break;

            //注册界面
            case R.id.login_view_register:
                // Request code 0 is what onActivityResult matches to pick up the registered
                // username.
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 0);
                break;
            //切换登录类型  手机号登录
            case R.id.login_view_switch_number:
                // Clearing the account fields fires the password watcher, which disables commit
                // until a code is typed in phone mode.
                mViewDataBinding.loginViewUsername.setText("");
                mViewDataBinding.loginViewPassword.setText("");
                mViewDataBinding.loginViewTypeBackground.setBackgroundResource(R.drawable.bg_login_account_phone);
                mViewDataBinding.loginViewTypeUsername.setVisibility(View.INVISIBLE);
                mViewDataBinding.loginViewTypeNumber.setVisibility(View.VISIBLE);
                mViewDataBinding.loginViewSwitchUsername.setTextColor(getResources().getColor(R.color.hindTextColor));
                mViewDataBinding.loginViewSwitchNumber.setTextColor(getResources().getColor(R.color.white));
                Utils.hideKeyboard(LoginActivity.this);
                break;
            //切换登录类型 账号登录
            case R.id.login_view_switch_username:
                // Clearing the number and code fires their watchers, disabling commit, and
                // disabling get-code unless a countdown is running.
                mViewDataBinding.loginViewNumber.setText("");
                mViewDataBinding.loginViewNumberCode.setText("");
                mViewDataBinding.loginViewTypeBackground.setBackgroundResource(R.drawable.bg_login_account_name);
                mViewDataBinding.loginViewTypeUsername.setVisibility(View.VISIBLE);
                mViewDataBinding.loginViewTypeNumber.setVisibility(View.INVISIBLE);
                mViewDataBinding.loginViewSwitchUsername.setTextColor(getResources().getColor(R.color.white));
                mViewDataBinding.loginViewSwitchNumber.setTextColor(getResources().getColor(R.color.hindTextColor));
                Utils.hideKeyboard(LoginActivity.this);
                break;
        }
    }

    ///////////////////////////
    //////最大登录数弹窗登出回调
    ///////////////////////////

    @Override
    public void onChoseDevices(String username, String pass, Set<UserInfo.Online> deviceId) {
        // Retries the login with the same credentials, passing the set of online sessions chosen
        // in Dialog2Login.
        mViewModel.loginByKillUser(getTag(), username, pass, deviceId);
    }

    ///////////////////////////
    //////用户注册账号回调
    ///////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request (code 0) with result code 1 is handled; any other result
        // leaves the fields as they are.
        if (requestCode == 0 && resultCode == 1) {
            String username = data.getStringExtra("user");
            if (username != null && !username.isEmpty()) {
                Log.d(getClass().getName(), "[onActivityResult]: username:" + username);
                // The new username is filled in and the password cleared, which also disables
                // commit through the password watcher until a password is typed.
                mViewDataBinding.loginViewUsername.setText(username);
                mViewDataBinding.loginViewPassword.setText("");
            }
        }
    }
}
