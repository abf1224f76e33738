/*
 * Checks a phone number entered for binding and, when it passes, hands it to CheckOptHandler for
 * the server-side check.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortenex.jsq.CmdManagr.CheckOptHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;

public class BindingNumberViewModel extends BaseAndroidViewModel {
    public BindingNumberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * An empty number, or one rejected by Utils.isMobileNumber, stops with a toast and sends no
     * request. Only a number that passes both checks reaches checkOptPhone, and the caller's tag
     * is passed along unchanged.
     */
    public void checkPhone(String tag, String phone) {
        if(TextUtils.isEmpty(phone)){
           // toast 电话不能为空
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_input_phone_number),0);
            return;
        }
        if(!Utils.isMobileNumber(phone)){
            // 电话不合法
            ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_user_phone_number_invalid),0);
            return;
        }
        CheckOptHandler.checkOptPhone(tag, phone, true);
    }
}
