/*
 * Periodically refreshes the cached node-between data from the server. run checks every 2 seconds
 * and, for a logged-in user whose cached data is older than the configured interval, sends a
 * USER_GET_NODE_DATA request with this object as the result receiver. A successful reply replaces
 * NodeBettweenData, is saved with its timestamp and triggers a recalculation of area delays.
 */
package com.nortenex.jsq.network;

import android.util.Log;

import com.nortenex.jsq.CacheStruct.NodeBettweenData;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdateNodeDataTask implements Runnable, ResultInterface {

    private static UpdateNodeDataTask instance = new UpdateNodeDataTask();
    public static UpdateNodeDataTask getInstance() {
        return instance;
    }

    private long requestTime = 0;
    @Override
    public void run() {
        do {
            long time_cur = System.currentTimeMillis();
            if (!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.IS_LOGIN)) {
                break;
            }

            if(!UserInfo.getInstance().isLoginUser()) {
                break;
            }
            // Throttles resends: a request is made at most every 5 seconds while the stored
            // timestamp is still old, for example while a reply is pending or after an empty one.
            if (time_cur - requestTime < 5 * 1000) {
                break;
            }

            // Interval in seconds; the user's interval_get_node_pings overrides it, e.g. "7200"
            // allows a refresh only when the saved data is over 7200 s old.
            int nHour = 3600; // default
            String interval_val = UserInfo.getInstance().getInterval_get_node_pings();
            if (interval_val != null && !interval_val.isEmpty()) {
                nHour = Integer.parseInt(interval_val);
            }
            long time_request = LocalDataManager.getInstance().getLong(LocalDataManager.CacheKey.NODE_BETTWEEN_DATA_TIME);
            if ((time_cur - time_request) / 1000 >= nHour) {
                Log.d(getClass().getName(), "[run] send request");

                // Set before the parameter map is taken, so even when the pool has no map the next
                // try waits 5 seconds.
                requestTime = time_cur;
                Map map = CmdParamPoolManager.getInstance().getItem();
                if (map == null) break;
                map.put("user", UserInfo.getInstance().getUsername());
                map.put("pass", UserInfo.getInstance().getPass());
                map.put("network_num", "-1");
                map.put("lz4", "1");
                DBConnectionControlorEx.getInstance().sendCmd4Packet(this.getClass().getSimpleName(), CmdServer.USER_GET_NODE_DATA, MsgType.USER_GET_NODE_DATA,
                        map, false, UpdateNodeDataTask.this, null);
                // The map goes back to the pool right after the send call returns.
                CmdParamPoolManager.getInstance().releaseItem(map);
            }

        } while (false);
        // Reached after every break, so polling continues every 2 seconds.
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 2000, TimeUnit.MILLISECONDS);
    }

    public void go() {
        // First run happens immediately.
        TimerTaskScheduled.getInstance().addTaskWithOnlyOne(this, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Only ret "0" with a non-empty node list is applied; otherwise the old data and timestamp
     * stay, so a new request follows after the 5-second throttle. The in-memory data is updated
     * first, then the raw node_data JSON and the current time are saved.
     */
    private void onResult(ReadPacket packet) {
        do {
            if (!packet.getReadJson().getRet().equals("0")) {
                break;
            }
            List beanList = packet.getReadJson().getNode_data();
            if(beanList == null || beanList.isEmpty()) break;
            Log.d(getClass().getName(),"[onResult] [size]:" + beanList.size());
            NodeBettweenData.getInstance().init(beanList);
            String jsonString = GsonUtil.getInstance().getJsonChile(packet.getData(), "node_data");
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NODE_BETTWEEN_DATA, NodeBettweenData.getInstance(),
                    jsonString);
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NODE_BETTWEEN_DATA_TIME,
                    System.currentTimeMillis());


            String area = UserInfo.getInstance().getCountry();
            // The argument is true for any country other than "cn".
            NodeListInfo.getInstance().calcAreaDelay(!area.equals("cn"));



        } while(false);
    }

    @Override
    public void onResult(ResultBase result, ConnectionBase connection) {
        do {
            ReadPacket packet = ReadPacket.converFromDBResult((DBResult) result);
            if(packet == null) break;

            onResult(packet);

        } while(false);
    }
}
