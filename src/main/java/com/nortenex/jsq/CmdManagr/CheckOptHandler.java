/*
 * Asks the server whether a username, a new password or a phone number passes its registration
 * checks. Each request names the check through a numeric type field taken from the MsgType, and
 * onRespone broadcasts one KEY_CHECK_OPT intent per reply, success or not, carrying the message
 * type, the server message and an exist flag.
 */
package com.nortenex.jsq.CmdManagr;

import android.content.Intent;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public class CheckOptHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = "CheckOptHandler";
    private static CheckOptHandler m_instance = new CheckOptHandler();

    @Override
    public void onRespone(ReadPacket packet) {
        // ret 为 "1" 表示已存在
        Intent intent = new Intent();
        intent.putExtra("tag", packet.getTag());
        intent.setAction(Actions.KEY_CHECK_OPT.getKey());
        // The MsgType enum is stored as a Serializable extra, so receivers have to read it back as
        // Serializable and compare it with the constant.
        intent.putExtra("type", packet.getMsgType());
        // exist is true only for ret "1"; every other ret, including "0", gives false, and no
        // error broadcast is sent from here.
        intent.putExtra("exist", packet.getReadJson().getRet().equals("1"));
        intent.putExtra("msg", packet.getReadJson().getMsg());
        LogUtils.dLog(TAG, "[CheckOptHandler]: [ret]:" + packet.getReadJson().getRet() + "[msg]:" + packet.getReadJson().getMsg() + "[tag]:" + packet.getTag() + "[type]:" + packet.getMsgType());
        ViewBroadcastNotify.sendBroadcast(intent);
    }

    /**
     * USER_CHECK_OPT_USER 检查注册用户名
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void checkOptUsername(String nextFuncTag, String username, boolean needLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_CHECK_OPT, MsgType.USER_CHECK_OPT_USER, needLoading, "type", String.valueOf(MsgType.USER_CHECK_OPT_USER.getValue()), "value", username);
    }

    /**
     * USER_CHECK_OPT_PASS 检查密码
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void checkOptPassword(String nextFuncTag, String newPwd, boolean needLoading) {
        // The password check sends the current username as value and the new password as value1,
        // so UserInfo must hold a username first.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_CHECK_OPT, MsgType.USER_CHECK_OPT_PASS, needLoading, "type", String.valueOf(MsgType.USER_CHECK_OPT_PASS.getValue()),
                "value", UserInfo.getInstance().getUsername(), "value1", newPwd);
    }

    /**
     * USER_CHECK_OPT_PHONE 检查注册手机号
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void checkOptPhone(String nextFuncTag, String phone, boolean needLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_CHECK_OPT, MsgType.USER_CHECK_OPT_PHONE, needLoading, "type", String.valueOf(MsgType.USER_CHECK_OPT_PHONE.getValue()),
                "value", phone);
    }
}
