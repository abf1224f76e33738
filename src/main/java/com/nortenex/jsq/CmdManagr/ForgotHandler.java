/*
 * Runs password recovery by phone or by email without using the stored credentials. The captcha
 * requests send only the phone or mail address, the validation requests add the captcha and the
 * new password, and all four go to USER_FORGET_PASS, told apart by MsgType. onRespone broadcasts
 * KEY_GET_CAPTHCHA after a captcha is sent and, once a reset succeeds, wipes the cached login
 * before broadcasting KEY_FORGOT_PWD.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public class ForgotHandler implements DBRequestHandler.DBRequestInterface {
    /**
     * Shared callback for every recovery request; the instance holds no per-request state.
     */
    private static ForgotHandler m_instance = new ForgotHandler();
    private final String TAG = "ForgotHandler";

    @Override
    public void onRespone(ReadPacket data) {
        if (data.getReadJson().getRet().equals("0")) {
            switch (data.getMsgType()) {
                case FORGOT_PASS_GET_PHONE_CODE:
                case FORGOT_PASS_GET_EMAIL_CODE:
                    // Only the tag is attached, with no msg_type, so this broadcast does not tell
                    // the phone and email captcha replies apart.
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_GET_CAPTHCHA.getKey(), "tag", data.getTag());
                    break;
                case FORGOT_PASS_VALIDA_BY_PHONE:
                case FORGOT_PASS_VALIDA_BY_EMAIL:
                    // 密码已重置,清除本地登录信息
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_INFO, null, null);
                    // LoginMode is saved by ordinal, so reordering that enum would change what
                    // stored values mean.
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_FORGOT_PWD.getKey(), "tag", data.getTag());
                    break;
            }
        } else {
            // Failures carry tag, msg_type and the server message as name-value pairs, the same as
            // in BindingHandler.
            ViewBroadcastNotify.onRequestError("tag", data.getTag(), "msg_type", data.getMsgType().getKey(), "msg", data.getReadJson().getMsg());
        }
    }

    // --------------------------------------------------
    // -   找回密码
    // --------------------------------------------------

    /**
     * FORGOT_PASS_GET_PHONE_CODE 获取用户手机验证码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getPhoneCaptcha(String nextFuncTag, String phone, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_FORGET_PASS,
                MsgType.FORGOT_PASS_GET_PHONE_CODE, showLoading, "phone", phone);
    }

    /**
     * FORGOT_PASS_GET_EMAIL_CODE 获取用户邮箱验证码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getEMailCaptcha(String nextFuncTag, String eMail, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_FORGET_PASS,
                MsgType.FORGOT_PASS_GET_EMAIL_CODE, showLoading, "mail", eMail);
    }

    /**
     * FORGOT_PASS_VALIDA_BY_PHONE 手机验证码找回密码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void forgotValidaPhone(String nextFuncTag, String phone, String newPwd, String captcha, boolean showLoading) {
        // The new password is sent together with the captcha in one request; on success onRespone
        // clears the local login.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_FORGET_PASS, MsgType.FORGOT_PASS_VALIDA_BY_PHONE,
                showLoading, "phone", phone, "captcha", captcha, "new_pass", newPwd);


    }

    /**
     * FORGOT_PASS_VALIDA_BY_EMAIL 邮箱验证码找回密码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void forgotValidaEMail(String nextFuncTag, String eMail, String newPwd, String captcha, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_FORGET_PASS, MsgType.FORGOT_PASS_VALIDA_BY_EMAIL,
                showLoading, "mail", eMail, "captcha", captcha, "new_pass", newPwd);
    }


}
