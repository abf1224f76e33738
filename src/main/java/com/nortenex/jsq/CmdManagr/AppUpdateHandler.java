/*
 * Logs an app update event to the server using the same store-then-send pattern as the ad-click
 * report. AppUpdated builds a packet with the current and new version, user id, system info and
 * update status, caches its JSON under APP_UPDATE_LAST_PACKET and calls updateStatus; onRespone
 * logs the reply and empties the cache once ret is "0".
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.BaseResponse;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.SendPacket;

public class AppUpdateHandler implements DBRequestHandler.DBRequestInterface {
    private static AppUpdateHandler m_instance = new AppUpdateHandler();


    @Override
    public void onRespone(ReadPacket data) {
        LogUtils.eLog("onAppUpdate", "[AppUpdateHandler]: " +
                "[data]:" + data.getData());
        BaseResponse baseResponse = GsonUtil.getInstance().json2Bean(data.getData(), BaseResponse.class);
        // Ret is compared case-insensitively as a string; any other value leaves the cached packet
        // in place.
        if (baseResponse.getRet().equalsIgnoreCase("0")) {
            // 上报成功后清除缓存的数据包
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.APP_UPDATE_LAST_PACKET, "");

        }
    }

    /**
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void AppUpdated(String nextFuncTag, String curVer, String newVersion, String userId, String systemInfo, String appUpdateStatus, boolean needLoading) {
        SendPacket packet = new SendPacket();
        packet.setMsgType(MsgType.REQUEST_APP_UPDATED);
        packet.setmCurrentVersion(curVer);
        packet.setmNewVersion(newVersion);
        packet.setmUserID(userId);
        packet.setmSystemInfo(systemInfo);
        packet.setmAppUpdateStatus(appUpdateStatus);

        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.APP_UPDATE_LAST_PACKET, GsonUtil.getInstance().toJson(packet));

        updateStatus(nextFuncTag, packet, false);

    }

    /**
     * Unlike the ad-click version it checks no fields and always sends
     * MsgType.REQUEST_APP_UPDATED, whatever message type the given packet carries.
     */
    public static void updateStatus(String tag, SendPacket packet, boolean needLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, CmdServer.USER_CLIENT_UPDATE_LOG,
                MsgType.REQUEST_APP_UPDATED, needLoading, "user_id", packet.getmUserID(),
                "cur_version", packet.getmCurrentVersion(), "new_version",
                packet.getmNewVersion(), "system_info", packet.getmSystemInfo(),
                "status", packet.getmAppUpdateStatus());
    }


}
