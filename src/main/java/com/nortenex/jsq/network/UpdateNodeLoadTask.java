/*
 * Asks the server at intervals for per-node connection loads and hands them to NodeListInfo. run
 * fires every 3 seconds. For a logged-in user, it sends a request once the seconds since the last
 * stored reply reach the user's load interval, which is 600 when unset. The reply comes back
 * through onResult, which stamps NODE_BETTWEEN_LOAD_TIME and applies a non-empty node_load map.
 */
package com.nortenex.jsq.network;

import android.text.TextUtils;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.Map;
import java.util.concurrent.TimeUnit;

//更新节点连接数
public class UpdateNodeLoadTask implements Runnable, ResultInterface {

    private static UpdateNodeLoadTask instance = new UpdateNodeLoadTask();
    /**
     * Time of the last request sent; run waits at least 5 seconds after it before sending again,
     * which covers the wait for a reply.
     */
    private long requestTime = 0;

    public static UpdateNodeLoadTask getInstance(){
        return instance;
    }


    @Override
    public void onResult(ResultBase result, ConnectionBase connect) {
        DBResult ret = (DBResult) result;
        ReadPacket packet = ReadPacket.converFromDBResult(ret);
        if(packet != null){
            onResult(packet);
        }
    }

    public void go(){
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 0, TimeUnit.MILLISECONDS);
    }

    private void onResult(ReadPacket packet) {
        String ret = GsonUtil.getInstance().getValue(packet.getData(),"ret");
        // The reply time is stored even when ret is not "0", so a failed reply also postpones the
        // next request by a full interval.
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NODE_BETTWEEN_LOAD_TIME, System.currentTimeMillis());
        if(ret != null && ret.equals("0")){
            String load = GsonUtil.getInstance().getValue(packet.getData(), "node_load");
            if(!TextUtils.isEmpty(load)){
                Map<String, Object> list = GsonUtil.getInstance().json2Map(load);
                if(list != null && list.size() > 0){
                    NodeListInfo.getInstance().UpdateLoad(list);
                }
            }
        }
    }

    @Override
    public void run() {
        long curTime = System.currentTimeMillis();
        long diffTime;
        int updateTime;
        if(LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN) && UserInfo.getInstance().isLoginUser()){
            if((curTime- requestTime) >= 5*1000) {
                String timeStr = UserInfo.getInstance().getInterval_get_node_load();
                if(!TextUtils.isEmpty(timeStr)){
                    updateTime = Integer.parseInt(timeStr);
                } else {
                    updateTime = 600;
                }

                diffTime = LocalDataManager.getInstance().getLong(LocalDataManager.CacheKey.NODE_BETTWEEN_LOAD_TIME);
                // Example: an interval of 600 and a last reply 590 seconds ago gives 590 < 600, so
                // nothing is sent yet.
                diffTime = (curTime - diffTime)/1000;
                if (diffTime >= updateTime) {
                    // This is set before sending, so a send that fails is retried 5 seconds later,
                    // because the stored reply time has not moved.
                    requestTime = curTime;
                    Map map = CmdParamPoolManager.getInstance().getItem();
                    if (map != null) {
                        map.put("user", UserInfo.getInstance().getUsername());
                        map.put("pass", UserInfo.getInstance().getPass());
                        map.put("lz4", "1");
                        DBConnectionControlorEx.getInstance().sendCmd4Packet(this.getClass().getSimpleName(), CmdServer.USER_GET_NODE_LOAD, MsgType.USER_GET_NODE_LOAD, map, false, this, null);
                        CmdParamPoolManager.getInstance().releaseItem(map);
                    }
                }
            }
        }
        //3秒后再次启动定时器
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 3*1000, TimeUnit.MILLISECONDS);

    }
}
