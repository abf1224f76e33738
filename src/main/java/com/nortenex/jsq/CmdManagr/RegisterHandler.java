/*
 * Sends the three account-registration requests (password, phone plus captcha, captcha request)
 * through DBRequestHandler and turns the replies into local UI broadcasts. Each static sender
 * passes the one shared instance as the callback, so every reply comes back to onRespone, which
 * switches on the packet's message type. A ret of "0" becomes a success or captcha broadcast
 * carrying the caller's tag; any other ret becomes a request error.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public class RegisterHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = "RegisterHandler";

    /**
     * Shared callback handed to every send below, so replies to all three requests arrive at
     * onRespone.
     */
    private static RegisterHandler m_instance = new RegisterHandler();

    @Override
    public void onRespone(ReadPacket data) {
        LogUtils.eLog(TAG, "[onLoginHandler]: [data]:" + data.getData());
        // ret is compared as the string "0"; any other value becomes an error broadcast carrying
        // the tag, the message type key and the server's msg.
        if (data.getReadJson().getRet().equals("0")) {
            // Only the three registration types are handled here; a successful reply of any other
            // type sends no broadcast.
            switch (data.getMsgType()) {
                case REGISTER_PASS:
                case REGISTER_PHONE: {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_REGISTER_SUCCESS.getKey(), "tag", data.getTag());
                    break;
                }
                case REGISTER_GET_CODE: {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_GET_CAPTHCHA.getKey(), "tag", data.getTag());
                    break;
                }
            }
        } else {
            ViewBroadcastNotify.onRequestError("tag", data.getTag(), "msg_type", data.getMsgType().getKey(), "msg", data.getReadJson().getMsg());
        }
    }

    /**
     * 通过用户名进行注册
     */
    public static void registerByUser(String tag, String user, String pass, boolean isproxy) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_REGISTER, MsgType.REGISTER_PASS, isproxy,
                "user", user,
                "pass", pass,
                "type", String.valueOf(MsgType.REGISTER_PASS.getValue())
        );
    }

    /**
     * 通过电话进行注册
     */
    public static void registerByPhone(String tag, String user,
                                       String pass, String phone, String capcha, boolean isproxy) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_REGISTER, MsgType.REGISTER_PHONE, isproxy,
                "user", user,
                "pass", pass,
                "type", String.valueOf(MsgType.REGISTER_PHONE.getValue()),
                "phone", phone,
                "captcha", capcha);
    }

    /**
     * 通过电话进行获取验证码
     */
    public static void getPhoneCaptcha(String tag, String user,
                                       String pass, String phone,boolean isproxy) {
        // Uses the same USER_REGISTER command as the two register calls; the requests differ only
        // by message type, the numeric type field taken from it, and here the absence of a captcha
        // field.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag,
                CmdServer.USER_REGISTER, MsgType.REGISTER_GET_CODE, isproxy,
                "user", user,
                "pass", pass,
                "type", String.valueOf(MsgType.REGISTER_GET_CODE.getValue()),
                "phone", phone
        );
    }

}
