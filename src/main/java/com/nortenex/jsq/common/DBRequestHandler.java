/*
 * Sends database commands through DBConnectionControlorEx and routes each reply back to the
 * callback registered under the request's tag. A request stores its callback in m_callback, turns
 * its key-value strings into a pooled parameter map, optionally broadcasts a loading notice and
 * then sends. The handler passes itself as both the result listener and the timeout listener.
 * Replies arrive as ResultBase objects, are converted to ReadPacket and are matched to a callback
 * by tag. Timeouts of screen packets become a timeout broadcast.
 */
package com.nortenex.jsq.common;

import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.ResultData.Cmd6ResultData;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBRequestHandler implements ResultInterface, TimeoutInterface {

    public interface DBRequestInterface{
        public void onRespone(final ReadPacket packet);
    }

    /**
     * This is the shared instance, but the constructor is public too, so other instances can
     * exist, each with its own callback map.
     */
    private static final DBRequestHandler m_instance = new DBRequestHandler();
    /**
     * Keyed by tag. A new request with the same tag replaces the earlier callback, and nothing
     * here removes an entry after a reply.
     */
    protected Map<String, DBRequestInterface> m_callback;

    public static DBRequestHandler getInstance(){
        return m_instance;
    }

    public DBRequestHandler(){
        m_callback = new ConcurrentHashMap<String, DBRequestInterface>();
    }

    protected boolean sendCmd4Request(String tag, String cmd, MsgType type, Map params, boolean showLoading){
        return DBConnectionControlorEx.getInstance().sendCmd4Packet(tag, cmd, type, params, showLoading, this, this);
    }

    protected boolean sendCmd6Request(String tag, String cmd, MsgType type, Map params, boolean showLoading, int cmd6SubEnum, byte[] object){
        return DBConnectionControlorEx.getInstance().sendCmd6Packet(tag, cmd, type, params, showLoading, this, this, cmd6SubEnum, object);
    }

    /**
     * Treats params as key, value pairs: ("uid", "7", "page", "1") puts uid=7 and page=1. An odd
     * count throws IllegalArgumentException, and null adds nothing.
     */
    protected void converParamsToMap(Map m, String... params){
        if (params == null) return;
        if (params.length % 2 == 0){
            for (int i = 0; i <  params.length; i += 2){
                m.put(params[i], params[i + 1]);
            }
        }else{
            throw new IllegalArgumentException("[ViewBroadcastNotify] buildIntent");
        }
    }

    public boolean sendCmd4Request(DBRequestInterface callback, String tag, CmdServer cmd, MsgType type, boolean showLoading, String... params){
        return sendCmd4Request(callback, tag, cmd.getValue(), type, showLoading,params);
    }

    public boolean sendCmd4Request(DBRequestInterface callback, String tag, String cmd, MsgType type, boolean showLoading, String... params){
        // The callback is registered before anything is sent, so it is already in place when a
        // reply is looked up by tag.
        m_callback.put(tag, callback);
        Map m = CmdParamPoolManager.getInstance().getItem();
        converParamsToMap(m, params);
        // The loading notice goes out before the request is queued, so that it is broadcast before
        // the reply's result: a reply read while it still waited came first, and the loading view
        // then covered the result. Every caller gives a command, so the request is queued.
        if (showLoading){
            ViewBroadcastNotify.showLogingNotify(tag);
        }
        boolean res = sendCmd4Request(tag, cmd, type, m, showLoading);
        // The map goes back to the pool right after the send call, whether or not the send
        // succeeded.
        CmdParamPoolManager.getInstance().releaseItem(m);
        return res;
    }

    public boolean sendCmd6Request(DBRequestInterface callback, String tag, String cmd, MsgType type, boolean showLoading, int cmd6SubEnum, byte[] object, String... params){
        m_callback.put(tag, callback);
        Map m = CmdParamPoolManager.getInstance().getItem();
        converParamsToMap(m, params);
        if (showLoading){
            ViewBroadcastNotify.showLogingNotify(tag);
        }
        boolean res = sendCmd6Request(tag, cmd, type, m, showLoading, cmd6SubEnum, object);
        CmdParamPoolManager.getInstance().releaseItem(m);
        return res;
    }


    /**
     * A packet whose tag has no registered callback is logged and dropped.
     */
    protected void onResult(final ReadPacket packet){
        DBRequestInterface callback = m_callback.get(packet.getTag());
        if (callback != null){
            callback.onRespone(packet);
        }else{
            LogUtils.eLog(DBRequestHandler.this.getClass().getName(), "[onResult]: call back is not found! tag:" + packet.getTag());
        }
    }

    @Override
    public void onResult(ResultBase result, ConnectionBase connection) {
        ReadPacket packet = null;
        if (result instanceof Cmd6ResultData){
            // Only Cmd6ResultData and DBResult are converted; any other result type leaves packet
            // null.
            packet = ReadPacket.converFromCmd6Result((Cmd6ResultData)result);
        }else if (result instanceof DBResult){
            packet = ReadPacket.converFromDBResult((DBResult)result);
        }

        if (packet != null){
            onResult(packet);
        }else{
            LogUtils.eLog(this.getClass().getName(), "[onResult]: result conver failed! protocol:" + result.protocol);
        }
    }

    @Override
    public void onTimeout(String tag, Object object) {
        // The timeout data is cast to DBPacket, so any other object throws ClassCastException.
        // Only packets marked isScreen produce a broadcast, which carries the tag and the
        // sub-command key.
        DBPacket packet = (DBPacket)object;
        if (packet.isScreen()){
            ViewBroadcastNotify.onTimeoutNotify(packet.getTag(), packet.getSubCmd().getKey());
        }
    }
}
