/*
 * Validates a change-password form locally, sends it through OtherHandler, and exposes the
 * server's verdict as a LiveData Boolean. changePassWord runs its checks in order and stops at the
 * first failure with a toast. handler receives the reply and posts true or false depending on
 * whether handlerMsg accepts it.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortenex.jsq.CmdManagr.OtherHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.utils.ToastUtil;

public class ChangePasswordViewModel extends BaseAndroidViewModel {

    /**
     * Starts as false, so an observer sees false until a reply arrives.
     */
    private MutableLiveData<Boolean> suc = new MutableLiveData<>(false);
    private LiveData<Boolean> isSuccess = suc;

    public ChangePasswordViewModel(@NonNull Application application) {
        super(application);
    }

    public void handler(String tag, ReadPacket packet) {
        // Every reply posts a value: true when handlerMsg accepts the packet and false otherwise,
        // so repeated failures deliver false again.
        if (handlerMsg(tag, packet)) {
            setSuc(true);
            return;
        }
        setSuc(false);
    }

    public void changePassWord(String tag, String oldNumber, String newNumber, String affirmNumber) {
        if (TextUtils.isEmpty(oldNumber)) {
            // toast 旧密码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_old_password), 0);
            return;
        }
        // The same 8-character minimum applies to the old password; a 7-character old password is
        // rejected with the same rule toast as a short new one.
        if (oldNumber.length() < 8) {
            // toast 旧密码密码不能不能小于8位
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), 0);
            return;
        }
        if (TextUtils.isEmpty(newNumber)) {
            // toast 新密码不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_new_password), 0);
            return;
        }
        if (newNumber.length() < 8) {
            // toast密码不能不能小于8位
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_pass_rule), 0);
            return;
        }
        // The comparison is exact and case-sensitive, so "Abcdefgh" and "abcdefgh" do not match.
        if (!affirmNumber.equals(newNumber)) {
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_new_password_inconformity), 0);
            return;
        }
        OtherHandler.changePassWord(tag, oldNumber, newNumber, affirmNumber, true);
    }

    private void setSuc(boolean b) {
        // postValue is used so that handler can run off the main thread.
        suc.postValue(b);
    }

    public LiveData<Boolean> getSuccess() {
        return isSuccess;
    }

}
