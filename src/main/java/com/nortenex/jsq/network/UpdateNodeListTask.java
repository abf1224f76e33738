/*
 * Downloads the server's node list in pages and publishes it once the last page arrives. run fires
 * every 5 seconds. While logged in and idle, it starts a fetch once the seconds since
 * NodeListInfo's last update reach the user's interval, which is 3600 when unset. getNodes sends
 * one page request with the current seek, and onResult decodes the reply. onResultJson merges each
 * page into tempList, then either requests the next page or stores, persists and broadcasts the
 * full list. state, seek and tempList are shared across these calls, and init resets all three.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdateNodeListTask implements Runnable, ResultInterface {

    /**
     * Starting marks a paged fetch in flight, which run leaves alone for up to 10 seconds.
     */
    private enum TaskState {
        Init,//正常状态
        Starting,     //正在发送一个包
        Ended
    }

    private static UpdateNodeListTask instance = new UpdateNodeListTask();
    private List<Nodes> tempList;
    private TaskState state;
    private long startTaskTime;
    /**
     * Page size sent with each request, as a string.
     */
    private final String COUNT= "500";
    /**
     * Offset of the next page to request; it starts at 0 and is replaced by the reply's next
     * value.
     */
    private int seek = 0;

    public static UpdateNodeListTask getInstance(){
        return instance;
    }


    /**
     * Resets any half-finished fetch before scheduling run immediately.
     */
    public void go(){
        init();
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 0, TimeUnit.MILLISECONDS);
    }

    private void init(){
        state = TaskState.Init;
        seek = 0;
        tempList = null;
    }

    private void getNodes(){
        Map map = CmdParamPoolManager.getInstance().getItem();
        map.put("user", UserInfo.getInstance().getUsername());
        map.put("pass", UserInfo.getInstance().getPass());
        map.put("seek", seek);
        map.put("count", COUNT);
        map.put("lz4", "1");
        // A failed send resets the state, so the next run can start over instead of waiting on a
        // reply that will not come.
        if(!DBConnectionControlorEx.getInstance().sendCmd4Packet(this.getClass().getSimpleName(), CmdServer.USER_GET_NODES, MsgType.USER_GET_NODES, map, false, this, null)){
            init();
        }
        // The parameter map goes back to the pool whether or not the send succeeded.
        CmdParamPoolManager.getInstance().releaseItem(map);
    }

    @Override
    public void run() {
        boolean bLogin = LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN);
        long curTime = 0;
        int updateTime = 0;
        check:
        if(bLogin){
            curTime = System.currentTimeMillis();
            if(state == TaskState.Starting){
                //如果超过10秒钟，则重置钩包状态
                if(curTime - startTaskTime > 10*1000){
                    init();
                } else {
                    break check;
                }

            }
            String time = UserInfo.getInstance().getInterval_get_node();
            if(null == time || time.isEmpty()){
                updateTime = 3600;
            } else {
                // For example, "1800" means a fetch once 1800 seconds have passed since the last
                // update.
                updateTime = Integer.parseInt(time);
            }

            //监测时间差
            long diff = curTime - NodeListInfo.getInstance().getLastUpdateTime();
            // Example: a last update 4,000,000 ms ago gives diff 4000, which is at least the
            // default 3600, so a new fetch starts.
            diff = diff / 1000;
            if(diff >= updateTime){
                LogUtils.eLog(getClass().getName(), "[run]: curtime:" + curTime + "   last update time:" + NodeListInfo.getInstance().getLastUpdateTime() + "  interval time:" + updateTime);
                state = TaskState.Starting;
                startTaskTime = System.currentTimeMillis();
                tempList = new LinkedList<Nodes>();
                tempList.clear();
                getNodes();
            }
        }

        LogUtils.dLog(getClass().getName(), "[run] [state]:" + state + "[time1]:" + (curTime - NodeListInfo.getInstance().getLastUpdateTime())/1000 + "[time2]:" + updateTime);

        //5秒后再次检查
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 5*1000, TimeUnit.MILLISECONDS);
    }

    private void onResultJson(String data){
        String ret = GsonUtil.getInstance().getJsonChile(data, "ret");
        // Any ret other than "0" discards the partial list through init.
        if(ret.equals("0")){
            String nodes = GsonUtil.getInstance().getJsonChile(data, "nodes");
            List<Nodes> list = Nodes.stringToListObject(nodes);
            Nodes.mergeNodeList(tempList, list);
            // A next of -1 marks the last page; any other value becomes the seek of the following
            // request.
            seek = Integer.parseInt(GsonUtil.getInstance().getJsonChile(data, "next"));
            if(-1 == seek){
                LogUtils.dLog(getClass().getName(), "[onResult]: update nodeList");
                if(null != tempList && tempList.size() > 0){
                    LogUtils.eLog(getClass().getName(), "[onResultJson] finish!");
                    NodeListInfo.getInstance().setNodesList(tempList, System.currentTimeMillis());
                    data = GsonUtil.getInstance().toJson(tempList);
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NODE_LIST, NodeListInfo.getInstance(), data);
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_NODE_LIST_UPDATE.getKey());
                } else {
                    // An empty result still records the update time, so the next fetch waits a
                    // full interval.
                    NodeListInfo.getInstance().setLastUpdateTime(System.currentTimeMillis());
                    LogUtils.eLog(getClass().getName(), "[onResultJson] what? why?");
                }
                init();
            } else {
                getNodes();
            }
        } else {
            init();
        }
    }

    @Override
    public void onResult(ResultBase result, ConnectionBase connect) {
        LogUtils.dLog(this.getClass().getName(), "[onResult]");
        DBResult ret = (DBResult) result;
        ReadPacket packet = ReadPacket.converFromDBResult(ret);
        // A null packet is ignored, leaving state at Starting until run's 10-second timeout resets
        // it.
        if(packet != null){
            onResultJson(packet.getData());
        }
    }
}
