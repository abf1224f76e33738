/*
 * Sends favorite add and delete requests with the stored credentials, then turns a successful
 * reply into a KEY_NODE_FAVORITE broadcast carrying the request tag, or reports any non-"0" ret
 * through onRequestError.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.common.DBRequestHandler;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public class NodeHandler implements DBRequestHandler.DBRequestInterface {
    private static String TAG = NodeHandler.class.getSimpleName();
    private static NodeHandler m_instance = new NodeHandler();

    @Override
    public void onRespone(ReadPacket readPacket) {

        // A successful reply of any other type sends nothing.
        if (readPacket.getReadJson().getRet().equals("0")) {
            switch (readPacket.getMsgType()) {
                case USER_FAVORITE:
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_NODE_FAVORITE.getKey(), "tag", readPacket.getTag());
                    break;

            }
        } else {
            ViewBroadcastNotify.onRequestError( readPacket.getTag(),  readPacket.getReadJson().getMsg());
        }
    }
    /**
     * add and delete are passed on as given; username and password are read from the UserInfo
     * singleton at send time.
     */
    public static void  userFavorite(String tag, String add, String delete, boolean showLoading) {
        DBRequestHandler.getInstance().sendCmd4Request(m_instance,
                tag,
                CmdServer.USER_FAVORITE,
                MsgType.USER_FAVORITE,
                showLoading,
                "user", UserInfo.getInstance().getUsername(),
                "pass", UserInfo.getInstance().getPass(),
                "add", add,
                "delete", delete);
    }
}
