/*
 * Handles binding a phone number or email address to the logged-in account. The static request
 * methods send the username and password stored in UserInfo plus the method's own fields, each
 * under a distinct MsgType; onRespone switches on the reply's MsgType to cache bind info or
 * broadcast the matching Actions key, and turns any reply whose ret is not "0" into a
 * request-error notification. The captcha requests come before bindPhone or bindByEmail, which
 * carry the code that was entered.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public class BindingHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = "BindingHandler";
    /**
     * Shared callback passed with every request; it holds no state, so the replies to all five
     * request methods meet in onRespone.
     */
    private static BindingHandler m_instance = new BindingHandler();

    ///--------------------------------------------------
    ///  绑定
    ///--------------------------------------------------

    @Override
    public void onRespone(ReadPacket packet) {
        LogUtils.dLog(TAG, "[onBindingHandler]: [MsgType]:" + packet.getMsgType() +
                "[ret]:" + packet.getReadJson().getRet() + "[msg]:" + packet.getReadJson().getMsg());

        // Ret must equal "0" exactly; a success reply whose message type is not listed below
        // produces no broadcast.
        if (packet.getReadJson().getRet().equals("0")) {
            switch (packet.getMsgType()) {
                case USER_GET_BIND_INFO:
                    // Phone and email are cached before the broadcast, so they are already stored
                    // when KEY_GET_BIND_INFO goes out.
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.BIND_PHONE, packet.getReadJson().getPhone());
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.BIND_EMAIL, packet.getReadJson().getMail());
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_GET_BIND_INFO.getKey(), "tag", packet.getTag(), "msg_type", packet.getMsgType().getKey());
                    break;
                // Both captcha types share KEY_GET_CAPTHCHA; receivers tell them apart by the
                // msg_type extra.
                case BIND_GET_PHONE_CODE:
                case BIND_GET_EMAIL_CODE:
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_GET_CAPTHCHA.getKey(), "tag", packet.getTag(), "msg_type", packet.getMsgType().getKey());
                    break;
                case BIND_VALIDA_BY_PHONE:
                case BIND_VALIDA_BY_EMAIL:
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_USER_BIND.getKey(), "tag", packet.getTag(), "msg_type", packet.getMsgType().getKey());
                    break;
            }
        } else {
            // Errors carry tag, msg_type and the server's msg as name-value pairs, so the failing
            // step can be identified.
            ViewBroadcastNotify.onRequestError("tag", packet.getTag(), "msg_type", packet.getMsgType().getKey(), "msg", packet.getReadJson().getMsg());
        }
    }

    /**
     * USER_GET_BIND 获取绑定手机邮箱(绑定过的)
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getBindingInfo(String nextFuncTag, boolean needLoading) {
        // Relies on UserInfo already holding the logged-in username and password.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_GET_BIND,
                MsgType.USER_GET_BIND_INFO, needLoading, "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass());
    }

    /**
     * BIND_GET_PHONE_CODE 获取手机验证码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getPhoneCaptcha(String nextFuncTag, String phone, boolean needLoading) {
        // Phone and email captcha requests go to the same server command, USER_BIND, and differ
        // only in MsgType and the phone or mail field.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_BIND, MsgType.BIND_GET_PHONE_CODE, needLoading, "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(), "phone", phone);
    }

    /**
     * BIND_GET_EMAIL_CODE 获取邮箱验证码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getEmailCaptcha(String nextFuncTag, String mail, boolean needLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_BIND, MsgType.BIND_GET_EMAIL_CODE, needLoading, "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(), "mail", mail);
    }


    /**
     * BIND_VALIDA_BY_PHONE 绑定手机（校验验证码）
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void bindPhone(String nextFuncTag, String phone, String captcha, boolean needLoading) {
        // Sends the phone and captcha under the same USER_BIND command; success is reported as
        // KEY_USER_BIND.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_BIND, MsgType.BIND_VALIDA_BY_PHONE, needLoading, "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(), "phone", phone, "captcha", captcha);
    }

    /**
     * BIND_VALIDA_BY_EMAIL 绑定邮箱
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void bindByEmail(String nextFuncTag, String mail, String captcha, boolean needLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_BIND, MsgType.BIND_VALIDA_BY_EMAIL, needLoading, "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(), "mail", mail, "captcha", captcha);
    }
}
