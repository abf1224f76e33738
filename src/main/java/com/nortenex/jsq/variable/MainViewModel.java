/*
 * Starts automatic login for the main screen by forwarding the uuid to LoginHandler with the flag
 * false, and declares MainLoginEnum as its result kinds.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.base.BaseAndroidViewModel;

public class MainViewModel extends BaseAndroidViewModel {

    public enum MainLoginEnum {
        maxLogin,
        loginSuccess,
        noLogin,
        getNoticeSuc,
        refreshSuc,
    }

    public MainViewModel(Application application) {
        super(application);
    }

    /**
     * 自动登录验证
     */
    public void loginByAuto(String uuid) {
        // Unlike the calls in LoginViewModel, this one passes false as the final flag.
        LoginHandler.loginByAuto(uuid, false);
    }
}
