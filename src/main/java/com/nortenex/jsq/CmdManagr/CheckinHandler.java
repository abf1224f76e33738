/*
 * Fetches daily sign-in status and share information, and performs the sign-in itself. Each
 * request sends the stored username and password. When ret is "0", onRespone builds one intent
 * tagged with the reply's tag, sets its action and data by message type, updates the cached
 * ISSIGNIN flag or the user plan, then broadcasts it; on any other ret it reports a request error
 * with the tag and server message.
 */
package com.nortenex.jsq.CmdManagr;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.dialog.Dialog2Signin;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.lang.reflect.Type;
import java.util.List;

/**
 * USER_GET_CHECK_IN_INFO 获取签到信息
 * <p>
 * USER_CHECK_IN 用户签到
 */
public class CheckinHandler implements DBRequestHandler.DBRequestInterface {

    private static String TAG = "CheckinHandler";

    /**
     * Single stateless callback shared by the three request methods.
     */
    private static CheckinHandler m_instance = new CheckinHandler();

    //-------------------------------------------
    //--     获取签到信息
    //-------------------------------------------
    @Override
    public void onRespone(ReadPacket data) {
        if (data.getReadJson().getRet().equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("tag", data.getTag());

            switch (data.getMsgType()) {
                case USER_GET_CHECK_IN_INFO:
                    intent.setAction(Actions.KEY_SHOW_SIGN_IN.getKey());

                    String response = data.getData();
                    // The whole raw JSON is forwarded; the parsing below only sets the ISSIGNIN
                    // flag.
                    intent.putExtra("data", data.getData());

                    // cur_index selects today's entry in the info array and must be a decimal
                    // integer within that array's bounds, or the parse or get below throws.
                    String curIdx = GsonUtil.getInstance().getJsonChile(response, "cur_index");
                    String resultStr = GsonUtil.getInstance().getJsonChile(response, "info");

                    Type type = new TypeToken<List<Dialog2Signin.SignIn>>() {
                    }.getType();

                    // info is parsed as a JSON array of Dialog2Signin.SignIn through the
                    // TypeToken, since a plain List class would lose the element type.
                    List<Dialog2Signin.SignIn> sign = (List<Dialog2Signin.SignIn>) GsonUtil.getInstance().json2List(resultStr, type);

                    int index = Integer.parseInt(curIdx);

                    // 当天是否已签到
                    if (sign.get(index).getFlag().equals("1")) {
                        // Example: cur_index "2" with seven entries reads the third entry; a flag
                        // of "1" stores true, and any other flag stores false.
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSIGNIN, true);
                    } else {
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSIGNIN, false);
                    }
                    break;

                case USER_GET_SHARE:
                    intent.setAction(Actions.KEY_GET_SHARE.getKey());
                    intent.putExtra("data", data.getData());
                    break;

                case USER_CHECK_IN:
                    // The check-in reply carries the new plan and connect data; both go into
                    // UserInfo, which is then saved under USER_INFO as both the object and its
                    // JSON.
                    UserInfo.getInstance().setPlan(data.getReadJson().getPlan());
                    UserInfo.getInstance().setConnectdata(data.getReadJson().getConnectdata());
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.USER_INFO, UserInfo.getInstance(), GsonUtil.getInstance().toJson(UserInfo.getInstance()));

                    intent.setAction(Actions.KEY_SIGN_IN_SUCCESS.getKey());
                    // Marked as signed in at once, instead of waiting for the next
                    // USER_GET_CHECK_IN_INFO reply.
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSIGNIN, true);
                    LogUtils.dLog(TAG, "[onCheckinHandler]: USER_CHECK_IN " +
                            " [vipType]" + UserInfo.getInstance().getVipType() + "[plan]:" + data.getReadJson().getPlan() + "[connectData]:" + data.getReadJson().getConnectdata());
                    break;

            }
            // Sent after the switch, so a ret "0" reply with any other message type broadcasts an
            // intent that has only the tag and no action.
            ViewBroadcastNotify.sendBroadcast(intent);
        } else {
            // Uses the two-argument onRequestError form, tag then message, rather than the
            // name-value form used by the other handlers.
            ViewBroadcastNotify.onRequestError(data.getTag(), data.getReadJson().getMsg());
        }
    }


    //********************************************
    //**
    //**     信息获取接口
    //**
    //********************************************

    /**
     * USER_GET_CHECK_IN_INFO 获取签到信息
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getCheckIn(String nextFuncTag, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_GET_CHECK_IN, MsgType.USER_GET_CHECK_IN_INFO,
                showLoading, "user", UserInfo.getInstance().getUsername(), "pass", UserInfo.getInstance().getPass());
    }

    /**
     * USER_GET_SHARE 获取分享信息
     *
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void getShareInfo(String nextFuncTag, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_GET_SHARE, MsgType.USER_GET_SHARE,
                showLoading, "user", UserInfo.getInstance().getUsername(), "pass", UserInfo.getInstance().getPass());
    }


    /**
     * USER_CHECK_IN 用户签到
     *
     * @param nextFuncTag : 下一个接口的tag
     * @param date        : 签到日期
     */
    public static void userCheckIn(String nextFuncTag, String date, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, nextFuncTag, CmdServer.USER_CHECK_IN, MsgType.USER_CHECK_IN,
                showLoading, "user", UserInfo.getInstance().getUsername(), "pass", UserInfo.getInstance().getPass(), "date", date);
    }
}
