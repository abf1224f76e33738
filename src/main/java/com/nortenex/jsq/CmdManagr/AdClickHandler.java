/*
 * Reports an ad click to the server and keeps the outgoing packet until the server confirms it.
 * AdClick fills a packet, stores its JSON in local storage and hands it to updateStatus, which
 * checks the fields and sends the request; onRespone clears the stored copy only when the reply's
 * ret is "0", so an unconfirmed click stays stored.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.BaseResponse;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.SendPacket;

/**
 * USER_CLIENT_UPDATE_LOG 广告点击log
 */
public class AdClickHandler implements DBRequestHandler.DBRequestInterface {
    /**
     * Single callback object passed with every request, so all ad-click replies arrive at its
     * onRespone.
     */
    private static AdClickHandler m_instance = new AdClickHandler();

    /**
     * @param nextFuncTag : 下一个接口的tag
     */
    public static void AdClick(String nextFuncTag, String user_id, String adUrl, String clickTime) {

        SendPacket packet = new SendPacket();
        packet.setMsgType(MsgType.AD_CLICK);
        packet.setUserName(user_id);
        packet.setmAdURL(adUrl);
        packet.setmClickTime(clickTime);

        // Cached before sending, so the packet is still stored if the request fails or is never
        // answered.
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CLICK_LAST_PACKET, GsonUtil.getInstance().toJson(packet));
        updateStatus(nextFuncTag, packet, false);
    }


    /**
     * Sends nothing, and reports nothing back, if the message type, user, ad URL or click time is
     * null.
     */
    public static void updateStatus(String tag, SendPacket packet, boolean needLoading) {
        // 数据检验
        if (packet.getMsgType() == null || packet.getUserName() == null || packet.getmAdURL() == null || packet.getmClickTime() == null) {
            return;
        }

        // Sends the packet's own message type, with user, ad URL and click time as name-then-value
        // pairs.
        DBRequestHandler.getInstance().sendCmd4Request(m_instance, tag, CmdServer.USER_AD_CLICK_LOG, packet.getMsgType(), needLoading, "user", packet.getUserName(),

                "ad_url", packet.getmAdURL(), "click_time", packet.getmClickTime());
    }


    @Override
    public void onRespone(ReadPacket data) {
        BaseResponse baseResponse = GsonUtil.getInstance().json2Bean(data.getData(), BaseResponse.class);
        if (baseResponse.getRet().equalsIgnoreCase("0")) {
            // 上报成功后清除缓存的数据包
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CLICK_LAST_PACKET, "");

        }
    }
}
