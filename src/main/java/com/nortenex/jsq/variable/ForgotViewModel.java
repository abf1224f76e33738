/*
 * Validates forgotten-password input for phone and email recovery before passing it to
 * ForgotHandler. Each channel has two steps: request a captcha with getPhoneCaptcha or
 * getEmailCaptcha, then submit the captcha and a new password with forgotValidaPhone or
 * forgotValidaEmail. Every check stops at the first failure with a toast and sends nothing. The
 * captcha methods also return whether a request went out.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortenex.jsq.CmdManagr.ForgotHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

public class ForgotViewModel extends BaseAndroidViewModel {

    public ForgotViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * True means only that the request was handed to ForgotHandler, not that the server answered;
     * false means input was rejected here.
     */
    public boolean getPhoneCaptcha(String tag, String phone){
        if(TextUtils.isEmpty(phone)){
            // toast 电话不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_phone_number),0);
            return false;
        }
        if(!Utils.isMobileNumber(phone)){
            // 电话不合法
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_phone_number_invalid),0);
            return false;
        }
        // The captcha requests pass false as the last argument, while the final submit steps pass
        // true.
        ForgotHandler.getPhoneCaptcha(tag , phone, false);
        return true;
    }

    /**
     * Checks run phone, then captcha, then password, so when several fields are wrong the user
     * sees only the first toast in that order.
     */
    public void forgotValidaPhone(String tag, String phone, String captcha, String password) {
        if (TextUtils.isEmpty(phone)) {
            // toast 电话不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_phone_number), 0);
            return;
        }
        if (!Utils.isMobileNumber(phone)) {
            // 电话不合法
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_phone_number_invalid), 0);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            // toast 验证码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_captcha), 0);
            return;
        }
        // Only length is checked: "12a" is rejected and "12ab" passes, whatever the characters
        // are.
        if (captcha.length() < 4) {
            // toast 验证码格式错误
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_captcha_format_invalid), 0);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            // toast密码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_password), 0);
            return;
        }
        // Seven characters are rejected and eight accepted; no upper limit or character rules
        // apply here.
        if (password.length() < 8) {
            // toast密码不能不能小于8位
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), 0);
            return;
        }
        // The handler takes password before captcha, the reverse of this method's parameters, so
        // keep that order when editing.
        ForgotHandler.forgotValidaPhone(tag, phone, password, captcha, true);
    }

    /**
     * Email counterpart of getPhoneCaptcha, with Utils.isLegalEmail in place of the phone check.
     */
    public boolean getEmailCaptcha(String tag, String email) {
        if(TextUtils.isEmpty(email)){
            // toast 邮箱不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_email),0);
            return false;
        }
        if(!Utils.isLegalEmail(email)){
            // 電子郵件不合法
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_email_invalid),0);
            return false;
        }
        ForgotHandler.getEMailCaptcha(tag ,email, false);
        return true;
    }

    /**
     * Same checks in the same order as forgotValidaPhone, with the email validator in place of the
     * phone one.
     */
    public void forgotValidaEmail(String tag, String email, String captcha, String password) {
        if(TextUtils.isEmpty(email)){
            // toast 电子邮件不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_email),0);
            return;
        }
        if(!Utils.isLegalEmail(email)){
            // 电子邮件不合法
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_email_invalid),0);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            // toast 验证码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_captcha), 0);
            return;
        }
        if (captcha.length() < 4) {
            // toast 验证码格式错误
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_captcha_format_invalid), 0);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            // toast密码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_password), 0);
            return;
        }
        if (password.length() < 8) {
            // toast密码不能不能小于8位
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), 0);
            return;
        }
        // As in the phone flow, password is passed before captcha.
        ForgotHandler.forgotValidaEMail(tag, email, password, captcha, true);
    }
}
