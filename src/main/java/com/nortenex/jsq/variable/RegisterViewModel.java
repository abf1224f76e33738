/*
 * Validates register-screen input on the client before anything is sent and reports the first
 * failure as a short toast. The public send methods run checkAccount, then checkPhone where a
 * phone is needed, then their own field checks. Each stops at the first failure, so the user sees
 * one message at a time. Only fully valid input reaches RegisterHandler.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortenex.jsq.CmdManagr.CheckOptHandler;
import com.nortenex.jsq.CmdManagr.RegisterHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

/**
 * Input rules of the register screen. The first failing rule shows a toast and nothing is sent;
 * valid input goes to RegisterHandler, whose replies come back as broadcasts.
 */
public class RegisterViewModel extends BaseAndroidViewModel {

    public RegisterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns null for a valid user name, otherwise the message to show.
     */
    public String checkUserNameFormat(String username) {
        // Emptiness is tested first, so an empty or null name gets the "enter a user name" text
        // rather than the invalid-format text.
        if (TextUtils.isEmpty(username)) {
            return ResourceUtil.getStringFromResouceId(R.string.toast_user_input_user);
        }
        if (!Utils.isLegalUserName(username)) {
            return ResourceUtil.getStringFromResouceId(R.string.toast_user_user_invalid);
        }
        return null;
    }

    /**
     * Asks the server whether the name is taken; the answer comes back as KEY_CHECK_OPT.
     */
    public void checkUserRegister(String tag, String username) {
        // No format check happens here; checkUserNameFormat is a separate call.
        CheckOptHandler.checkOptUsername(tag, username, false);
    }

    public void sendRegisterByUser(String tag, String username, String password, String passwordTwo) {
        if (!checkAccount(username, password, passwordTwo)) {
            return;
        }
        RegisterHandler.registerByUser(tag, username, password, true);
    }

    public void sendRegisterByPhone(String tag, String username, String password, String passwordTwo, String phone, String captcha) {
        // Because of short-circuiting, the phone is not checked when the account already failed,
        // so only one toast appears.
        if (!checkAccount(username, password, passwordTwo) || !checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            showToast(R.string.toast_user_input_captcha);
            return;
        }
        // Only a minimum of 4 characters is checked here, as in the other captcha forms.
        if (captcha.length() < 4) {
            // For example, "123" gets the format-invalid toast, while "1234" or anything longer
            // passes.
            showToast(R.string.toast_user_captcha_format_invalid);
            return;
        }
        RegisterHandler.registerByPhone(tag, username, password, phone, captcha, true);
    }

    /**
     * The code is sent along with the account it is for, so the account must pass first. Returns
     * true only when the request was sent.
     */
    public boolean sendNeedCode(String tag, String username, String password, String passwordTwo, String phone) {
        if (!checkAccount(username, password, passwordTwo) || !checkPhone(phone)) {
            return false;
        }
        // This line is reached only after both checks pass, so the boolean tells the caller
        // whether a code request actually went out.
        RegisterHandler.getPhoneCaptcha(tag, username, password, phone, false);
        return true;
    }

    /**
     * Checks run in a fixed order: user name, password (8 or more characters), then the repeated
     * password.
     */
    private boolean checkAccount(String username, String password, String passwordTwo) {
        String error = checkUserNameFormat(username);
        if (error != null) {
            // The error is already text, so it is shown directly rather than through showToast,
            // which takes a resource id.
            ToastUtil.getInstance().ShowText(getApplication(), error, 0);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.toast_user_input_password);
            return false;
        }
        // Only the length is checked: "abcdefgh" passes without any digit.
        if (password.length() < 8) {
            showToast(R.string.toast_user_pass_rule);
            return false;
        }
        // A null passwordTwo fails equals and produces the mismatch toast.
        if (!password.equals(passwordTwo)) {
            showToast(R.string.toast_user_new_password_inconformity);
            return false;
        }
        return true;
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.toast_user_input_phone_number);
            return false;
        }
        // The number must be 6 to 15 digits only, so a leading "+" or any spaces fail.
        if (!Utils.isMobileNumber(phone)) {
            showToast(R.string.toast_user_phone_number_invalid);
            return false;
        }
        return true;
    }

    private void showToast(int resId) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(resId), 0);
    }
}
