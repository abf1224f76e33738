/*
 * Checks login and captcha inputs on the main screen before handing them to the static
 * LoginHandler methods. Each check shows a short toast with a string resource and returns at the
 * first failure, so the user sees one message at a time. LoginHandler is called only after every
 * check for that login mode passes. Killing online devices and machine-code login are forwarded
 * without any checks. Login results are not exposed here.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

import java.util.Set;

public class LoginViewModel extends BaseAndroidViewModel {

    public LoginViewModel(Application application) {
        super(application);
    }

    /**
     * 踢出在线设备后登录
     *
     * @param uuid      uuid
     * @param username  用户名称
     * @param pass      用户密码
     * @param onlineSet 在线设备
     */
    public void loginByKillUser(String uuid, String username, String pass, Set<UserInfo.Online> onlineSet) {
        LogUtils.eLog(getClass().getName(), "[loginByKillUser]");
        // Forwards the set of online devices unchanged, with the flag set to true; no input checks
        // are made on this path.
        LoginHandler.killUser(uuid, username, pass, onlineSet, true);
    }

    /**
     * 用户登录验证
     *
     * @param uuid     uuid
     * @param username 用户名
     * @param pass     用户密码
     */
    public void loginByUser(String uuid, String username, String pass) {
        // The empty test comes before the format test, so blank input gets the "enter username"
        // message rather than the "invalid" one.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_user), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utils.isLegalUserName(username)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_user_invalid), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_password), Toast.LENGTH_SHORT);
            return;
        }
        // Only a minimum length is enforced: a 7-character password is rejected, while 8
        // characters pass. No upper limit or character rule is checked here.
        if (pass.length() < 8) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), Toast.LENGTH_SHORT);
            return;
        }
        // Username login and email login share one LoginHandler method; only the checks above
        // differ.
        LoginHandler.loginByUserAndEmail(uuid, username, pass, true);
    }

    /**
     * 邮箱登录验证
     *
     * @param uuid  uuid
     * @param email 邮箱
     * @param pass  用户密码
     */
    public void loginByEmail(String uuid, String email, String pass) {
        // Same order as loginByUser: empty, then format via Utils.isLegalEmail, then the password
        // checks.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_email), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utils.isLegalEmail(email)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_email_invalid), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_password), Toast.LENGTH_SHORT);
            return;
        }
        if (pass.length() < 8) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), Toast.LENGTH_SHORT);
            return;
        }
        // The email is passed in the position where loginByUser passes the username.
        LoginHandler.loginByUserAndEmail(uuid, email, pass, true);
    }

    /**
     * 获取手机验证码
     *
     * @param uuid    uuid
     * @param phoneNo 手机号码
     */
    public boolean getPhoneCaptcha(String uuid, String phoneNo) {
        // The boolean lets the caller react to a rejected number. True means only that the request
        // was handed to LoginHandler, not that a code was sent.
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_phone_number), Toast.LENGTH_SHORT);
            return false;
        }
        // Utils.isMobileNumber decides the accepted phone format; failing it stops the call before
        // any request is made.
        if (!Utils.isMobileNumber(phoneNo)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_phone_number_invalid), Toast.LENGTH_SHORT);
            return false;
        }
        LoginHandler.getPhoneCaptcha(uuid, phoneNo);
        return true;
    }

    /**
     * 手机号码验证码登录
     *
     * @param uuid      uuid
     * @param phoneNo   手机号码
     * @param phoneCode 验证码
     */
    public void loginByPhone(String uuid, String phoneNo, String phoneCode) {
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_phone_number), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utils.isMobileNumber(phoneNo)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_phone_number_invalid), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_captcha), Toast.LENGTH_SHORT);
            return;
        }

        // Only a minimum length of 4 is checked: "123" is rejected, and both "1234" and "12345"
        // pass. Digits are not enforced here.
        if (phoneCode.length() < 4) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_captcha_format_invalid), Toast.LENGTH_SHORT);
            return;
        }
        // The phone number is checked again here, apart from getPhoneCaptcha, so this login can be
        // attempted without first requesting a code.
        LoginHandler.loginByPhone(uuid, phoneNo, phoneCode, true);
    }

    /**
     * 机器码登录验证
     *
     * @param macCode mac地址信息
     */
    public void loginByMacCode(String macCode) {
        // The machine code is passed straight through; an empty or null value is not stopped here.
        LoginHandler.loginByMacCode(macCode, true);
    }

}
