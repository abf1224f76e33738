/*
 * Sends finished track reports to the server on one background thread. addTrack queues a report
 * only when tracking is enabled for the user. The worker loop blocks on the queue and hands each
 * item to sendTrack. sendTrack builds a type-4 USER_POST_LOG request and passes this object as
 * both result and timeout callback, with the item as extra data. A timeout resends the item until
 * it has been sent three times, while results are only logged. stop clears the queue and
 * interrupts the worker, which ends the loop.
 */
package com.nortenex.jsq.VpnControl;

import android.text.TextUtils;

import com.nortenex.jsq.DBControlor.CmdParamPoolManager;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.NetworkFramework.ConnectionBase;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultInterface;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class VPNTrack implements Runnable,ResultInterface, TimeoutInterface
{
    /**
     * Unbounded queue shared between callers of addTrack and the worker thread, so offer never
     * blocks.
     */
    protected LinkedBlockingQueue<TrackItem> m_waitingSendList = new LinkedBlockingQueue<TrackItem>();

    private Thread m_Thread;
    /**
     * Created eagerly when the class loads, so the worker thread starts at that moment.
     */
    private static VPNTrack m_Instance = new VPNTrack();
    public static VPNTrack getInstance()
    {
        return m_Instance;
    }
    public VPNTrack()
    {
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    public synchronized void stop()
    {
        m_waitingSendList.clear();
        if(m_Thread != null)
        {
            m_Thread.interrupt();
            m_Thread = null;
        }
    }

    public synchronized void addTrack(String track)
    {
        // tracking is enabled for the account when the flag is 1
        if(!TextUtils.isEmpty(track) && UserInfo.getInstance().getTrack_enable() == 1)
        {
            LogUtils.dLog(getClass().getSimpleName(), "[addTrack]: track:" + track);
            m_waitingSendList.offer(new TrackItem(track));
        }
    }

    private void sendTrack(TrackItem item)
    {

        LogUtils.dLog(getClass().getSimpleName(), "[sendTrack]: send count:" + item.m_sendCount);
        // The parameter map is borrowed from a pool and returned right after the request is handed
        // off, so it must not be used after releaseItem.
        Map<String, String> keyValues = CmdParamPoolManager.getInstance().getItem();
        keyValues.put("type", "4");
        keyValues.put("user", UserInfo.getInstance().getUsername());
        keyValues.put("log", item.m_track);

        DBConnectionControlorEx.getInstance().sendCmd4PacketEx(getClass().getSimpleName(),
                CmdServer.USER_POST_LOG.getValue(),
                MsgType.USER_POST_LOG,
                keyValues, false, this, this, item);
        // The counter rises after each attempt, so the first send leaves it at 1.
        item.m_sendCount++;
        CmdParamPoolManager.getInstance().releaseItem(keyValues);
    }

    @Override
    public void run() {
        LogUtils.eLog(getClass().getName(), "[Thread] START  thread id:" + Thread.currentThread().getId());
        while (true)
        {
            try
            {
                // take blocks until an item arrives; an interrupt while waiting, such as from
                // stop, ends the loop.
                TrackItem item = m_waitingSendList.take();
                sendTrack(item);
            }
            catch (InterruptedException e)
            {
                LogUtils.eLog(getClass().getName(), "[run] thread exit");
                break;
            }
        }
        LogUtils.eLog(getClass().getName(), "[Thread] END  thread id:" + Thread.currentThread().getId());
    }


    @Override
    public void onResult(ResultBase result, ConnectionBase connection)
    {
        if(result instanceof DBResult)
        {
            ReadPacket dns_ret = ReadPacket.converFromDBResult((DBResult) result);
            // Only the server's return value is logged; no result leads to a resend.
            LogUtils.dLog(getClass().getSimpleName(), "[onResult]:" + dns_ret.getReadJson().getRet());
        }
    }

    @Override
    public void onTimeout(String reason, Object extData)
    {
        LogUtils.dLog(getClass().getSimpleName(), "[onTimeout]");
        if(extData instanceof TrackItem)
        {
            TrackItem item = (TrackItem)extData;
            // The counter is 1 after the first send, so timeouts at 1 and 2 trigger resends and
            // the one at 3 does not; an item goes out at most three times. The resend runs on
            // whichever thread delivers the timeout.
            if(item.m_sendCount < 3)
            {
                sendTrack(item);
            }

        }
    }

    private class TrackItem
    {
        String m_track;
        int m_sendCount;
        TrackItem(String track)
        {
            m_track = track;
            m_sendCount = 0;
        }

    }

}
