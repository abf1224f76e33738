/*
 * Wraps a TCP connection so that all traffic passes through a native packet context held in
 * ContextManager, in one of two modes: command mode (a command id plus a JSON payload) or VPN mode
 * (batched VPN packets encrypted into pooled buffers). onConnected creates the context. onReaded
 * feeds the incoming bytes to the native code and then drains the decoded messages. Command
 * results are matched through TimeoutControlor to the packet that was sent and handed to
 * ResultDispatcher, while VPN packets go to the VpnDataInterface callback. It also keeps
 * per-second send and receive counts over a ten-second ring and counts the results it dispatches,
 * and close releases the contexts.
 */
package com.nortenex.jsq.NetworkFramework;

import android.text.TextUtils;

import com.nortenex.jsq.ContextManager.ContextItem;
import com.nortenex.jsq.ContextManager.ContextManager;
import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ProtocolManager.ProtocolFactory;
import com.nortenex.jsq.ProtocolManager.ProtocolInterface;
import com.nortenex.jsq.ResultData.Cmd5Result;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.ResultData.NodeResult;
import com.nortenex.jsq.ResultData.ResultBase;
import com.nortenex.jsq.ResultData.ResultDispatcher;
import com.nortenex.jsq.VpnControl.VpnDataInterface;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.HeartTask;
import com.nortenex.jsq.network.UnPacketInfo;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdServer;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TcpConnectionY
        extends TcpConnection {
    /**
     * Set by setVpnResponeCallback and called without a null check for every VPN packet in
     * onNodeVpnRespone, so it must be set before the connection switches to VPN mode and starts
     * reading.
     */
    protected VpnDataInterface m_vpnInterface;
    /**
     * Mode switch read by send, putVpnData, sendVpn, onReaded, onSendBefore and releaseBuffer; it
     * is false after each connect and becomes true only through switchConnectionToVpn.
     */
    protected boolean m_isVpn;
    /**
     * ContextManager handle created in onConnected; zero means creation failed, and onConnected
     * refuses that value.
     */
    protected long m_contextIndex;
    /**
     * A second context, created lazily on the first send, that parses copies of the outgoing bytes
     * only so they can be logged; close releases it.
     */
    protected long m_testConntextIndex;
    /**
     * Epoch second of the last counted send; the ring slots are read relative to it, and the
     * initial zero makes the first increment clear the whole ring.
     */
    protected long m_SendedLastSec =0;
    protected long m_RevicedLastSec =0;


    /**
     * Count of DB results handed to ResultDispatcher, exposed through getDBSendCount.
     */
    protected   AtomicInteger m_DBCounter=new AtomicInteger(0);
    protected   AtomicInteger m_NodeCounter=new AtomicInteger(0);
    protected ReentrantLock m_SendLock=new ReentrantLock();
    protected ReentrantLock m_ReviceLock=new ReentrantLock();
    static private int m_sendArraySize=10;
    static private int m_reviceArraySize=10;
    /**
     * Ring of per-second counts indexed by second modulo the array size, so slot 3 holds the count
     * for seconds ending in 3.
     */
    protected int[] m_Sended=new int[m_sendArraySize];
    protected int[] m_Reviced=new int[m_reviceArraySize];

    public int getSended()
    {
        long nowSec=System.currentTimeMillis()/1000;
        int count=0;
        int ret=0;
        m_SendLock.lock();
        // A gap of ten or more seconds since the last write means every slot is stale, so zero is
        // returned.
        if ((int)(nowSec-m_SendedLastSec)<m_sendArraySize)
        {
            // If the last write was this same second all ten slots are summed; otherwise only the
            // slots from the last written second backwards that are still within the last ten
            // seconds are summed. For example, last write at 1003 and now 1005 sums slots 3, 2,
            // 1, 0, 9, 8, 7 and 6.
            count=Math.min(m_sendArraySize, m_sendArraySize-(int)(nowSec-m_SendedLastSec));
            int index=(int)(m_SendedLastSec%m_sendArraySize);
            for (int i=0;i<count;i++,index--)
            {
                // Walking backwards from slot 0 wraps to the last slot.
                if (index<0)
                {
                    index= m_sendArraySize-1;
                }
                ret+=m_Sended[index];
            }
        }
        m_SendLock.unlock();
        return ret;
    }
    /**
     * Same ten-second sum as getSended, taken over the VPN packets the callback has accepted.
     */
    public int getReviced()
    {
        long nowSec=System.currentTimeMillis()/1000;
        int count=0;
        int ret=0;
        m_ReviceLock.lock();
        if ((int)(nowSec-m_RevicedLastSec)<m_reviceArraySize)
        {
            count=Math.min(m_reviceArraySize, m_reviceArraySize-(int)(nowSec-m_RevicedLastSec));
            int index=(int)(m_RevicedLastSec%m_reviceArraySize);
            for (int i=0;i<count;i++,index--)
            {
                if (index<0)
                {
                    index= m_reviceArraySize-1;
                }
                ret+=m_Reviced[index];
            }
        }
        m_ReviceLock.unlock();
        return ret;
    }

    /**
     * Counts one VPN packet queued in the current second's slot, first zeroing the slots of any
     * seconds skipped since the last write so that getSended never sums old counts.
     */
    protected void sendIncrease()
    {
        long nowSec=System.currentTimeMillis()/1000;
        m_SendLock.lock();
        int jumpIndex=(int)(nowSec-m_SendedLastSec);
        // Still the same second, so the count grows.
        if (jumpIndex==0)
        {
            m_Sended[(int)(nowSec%m_sendArraySize)]++;
        }
        else if (jumpIndex==1)
        {
            // Exactly one second later this slot still holds the count from ten seconds earlier,
            // so it is overwritten with 1 instead of incremented.
            m_Sended[(int)(nowSec%m_sendArraySize)]=1;
        }
        else {
            // Capping at the ring size clears every slot once for long gaps, including the first
            // call, when the last second is still zero.
            if (jumpIndex> m_sendArraySize)
            {
                jumpIndex= m_sendArraySize;
            }

            int index=(int)(nowSec% m_sendArraySize);
            // For example, last write at 1003 and now 1006 gives a jump of 3, so slots 6, 5 and 4
            // are zeroed and slot 6 is then set to 1.
            for (int i=0;i<jumpIndex;i++,index--)
            {
                if (index<0)
                {
                    index= m_sendArraySize-1;
                }
                m_Sended[index]=0;
            }
            m_Sended[(int)(nowSec% m_sendArraySize)]=1;
        }
        m_SendedLastSec =nowSec;
        m_SendLock.unlock();
    }

    /**
     * Mirror of sendIncrease for the receive ring; it is called once for each VPN packet the
     * callback accepts.
     */
    protected void reviceIncrease()
    {
        long nowSec=System.currentTimeMillis()/1000;
        m_ReviceLock.lock();
        int jumpIndex=(int)(nowSec-m_RevicedLastSec);
        if (jumpIndex==0)
        {
            m_Reviced[(int)(nowSec% m_reviceArraySize)]++;
        }
        else if (jumpIndex==1)
        {
            m_Reviced[(int)(nowSec% m_reviceArraySize)]=1;
        }
        else {

            if (jumpIndex> m_reviceArraySize)
            {
                jumpIndex= m_reviceArraySize;
            }
            int index= (int)(nowSec% m_reviceArraySize);
            for (int i=0;i<jumpIndex;i++,index--)
            {
                if (index<0)
                {
                    index= m_reviceArraySize-1;
                }
                m_Reviced[index]=0;
            }

            m_Reviced[(int)(nowSec% m_sendArraySize)]=1;
        }
        m_RevicedLastSec =nowSec;
        m_ReviceLock.unlock();
    }

    public TcpConnectionY(
            ConnectionInterface connectCallback) {
        super(connectCallback);
    }
    @Override
    protected void onConnected()
    {
        // The context must exist before any read or send uses it; a zero handle aborts with
        // UnknownError before the base class completes the connect.
        m_contextIndex= ContextManager.getInstance().createContext();
        if (m_contextIndex==0)
        {
            throw new UnknownError("TcpConnectionY:onConnected 创建context id失败");
        }
        // Each new connection starts in command mode.
        m_isVpn=false;
        super.onConnected();
    }
    @Override
    protected void onSendBefore(ByteBuffer buffer)
    {
      if (m_testConntextIndex==0)
      {
          // Created only once and kept until close resets it to zero.
          m_testConntextIndex= ContextManager.getInstance().createContext();
      }
        ContextItem item= ContextManager.getInstance().getReviceContext(m_testConntextIndex);
        if (item!=null)
        {
            item.entry();
            long contextValue=item.getContext();
            LogUtils.eLog(getClass().getName(),"[onSendBefore] size:"+buffer.limit());
            // The outgoing buffer is copied between mark and reset so that its position is
            // unchanged for the real write that follows.
            ByteBuffer tempCopy = ByteBuffer.allocate(buffer.limit());
            buffer.mark();
            tempCopy.put(buffer);
            buffer.reset();
            // On the first call the stored value is zero, so the native call is asked to create
            // state and returns the handle that is then kept in the item.
            if (contextValue==0)
            {
                contextValue=CLibUtils.getPacketDataV1(contextValue,tempCopy.array(),tempCopy.limit(),true);
                item.setContext(contextValue);
            }
            else
            {
                CLibUtils.getPacketDataV1(contextValue,tempCopy.array(),tempCopy.limit(),false);
            }
            // Messages decoded from the copy are only logged and never dispatched.
            if (contextValue!=0) {
                if (m_isVpn)
                {
                  onTestNodeVpnRespone(contextValue);
                }
                else
                {
                  onTestCmdRespone(contextValue);
                }
            }

            item.leave();
        }
    }
         protected void onTestCmdRespone(long contextValue)
         {
            LogUtils.eLog(getClass().getName(), "[onTestCmdRespone]: ctx:"+contextValue);
             // Drains every complete command the native context holds; a null result means no more
             // are ready.
             while(true)
             {
                 byte[] unpacketData = CLibUtils.checkCmd(contextValue);
                 if (unpacketData == null) {
                     break;
                 }
                 ByteBuffer buffer = ByteBuffer.wrap(unpacketData);
                 byte cmdV = buffer.get();
                 LogUtils.dLog(getClass().getName(), "[onTestCmdRespone] size:" + unpacketData.length + "  cmd:" + cmdV+"  id:"+m_id);
             }
         }

        protected void onTestNodeVpnRespone(long contextValue)
        {
            ArrayList<UnPacketInfo> arrayList = new ArrayList<>();
            // Fills the list with every VPN packet decoded so far and only logs its type,
            // parameter and length.
            CLibUtils.unPacketVpnV2(contextValue, arrayList);
            for(UnPacketInfo info:arrayList)
            {
                LogUtils.eLog(getClass().getName(), "[onTestNodeVpnRespone]: type:"+info.getType()+" sec:"+info.getSecParam()+" data len:"+((info.getData()==null)?0:info.getData().length));
            }

        }

    @Override
    public synchronized void close()
    {
        // The main context is released after the base close; the test handle is reset to zero so a
        // later close does not release it again.
        super.close();
       ContextManager.getInstance().releaseContext(m_contextIndex);
       if (m_testConntextIndex!=0)
       {
           ContextManager.getInstance().releaseContext(m_testConntextIndex);
           m_testConntextIndex=0;
       }
    }
    protected String buildLocalContext()
    {
        return m_socket.socket().getLocalAddress().getHostAddress()+":"+m_id;
    }
    protected String buildRemoteContext()
    {
        // Returns null while the socket has no remote address, which makes buildConnectionContext
        // fall back.
        SocketAddress socketAddress= m_socket.socket().getRemoteSocketAddress();
        if (socketAddress!=null)
        {
            return socketAddress.toString()+":"+m_id;
        }
        return null;
    }
    public String buildConnectionContext()
    {
        // Builds the key under which pending packets are looked up: the remote address followed by
        // ":" and m_id, or else the local form, or else host, port and id.
        String context=buildRemoteContext();
        if (TextUtils.isEmpty(context))
        {
            context=buildLocalContext();
            if (context==null)
            {
                context=m_host+":"+m_port+":"+m_id;
            }
        }
        return  context;
    }
    public void setVpnResponeCallback(VpnDataInterface vpnInterface)
    {
        m_vpnInterface=vpnInterface;
    }
    protected void onDBRespone(DBResult dbResult)
    {
        // DB results carry their own lookup key, unlike speed and node results, which use the
        // connection key.
        onResultDispatcher(dbResult,dbResult.getContext());
    }
    protected void onSpeedRespone(ResultBase resultBase)
    {
        onResultDispatcher(resultBase, buildConnectionContext());
    }

    protected void onNodeRespone(ResultBase resultBase)
    {
        onResultDispatcher(resultBase,buildConnectionContext());
    }
    /**
     * Matches a decoded result to the packet sent under ctx and queues it on that packet's
     * callback; an empty ctx drops the result.
     */
    protected void onResultDispatcher(ResultBase resultBase,String ctx)
    {
        long t1=System.currentTimeMillis();
        LogUtils.dLog(getClass().getName(), "[onResultDispatcher]  context:" + ctx);
        if (!TextUtils.isEmpty(ctx)) {

            // Fetches the pending sent packet registered under ctx; null means there is none, for
            // example when nothing is pending under that key.
            PacketBase packetBase= (PacketBase) TimeoutControlor.getInstance().getAndDelelet(ctx);
            if (packetBase!=null) {
                if (resultBase instanceof DBResult) {
                    DBResult dbResult = (DBResult)resultBase;
                    PacketBase sendPacket= packetBase;
                    // The packet registered for a DB result is cast to DBPacket, and its
                    // sub-command, screen flag and tag are copied onto the result before dispatch.
                    dbResult.subCmd=((DBPacket) sendPacket).getSubCmd();
                    dbResult.isScreen=((DBPacket) sendPacket).isScreen();
                    dbResult.tag=((DBPacket) sendPacket).getTag();
                    ResultDispatcher.getInstance().addDBResult(packetBase.getRustCallback(), resultBase,this);
                    m_DBCounter.incrementAndGet();
                } else if (resultBase instanceof NodeResult) {
                    ResultDispatcher.getInstance().addNodeResult(packetBase.getRustCallback(), resultBase,this);
                    m_NodeCounter.incrementAndGet();
                } else if (resultBase instanceof Cmd5Result) {
                    // Cmd5 results use the DB queue but are not counted.
                    ResultDispatcher.getInstance().addDBResult(packetBase.getRustCallback(), resultBase,this);
                }
            }
            else
            {
                // With no pending packet, only USER_ONLINE DB results are still dispatched, to
                // HeartTask with its tag; every other result is logged and dropped.
                if (resultBase instanceof DBResult)
                {
                    DBResult dbResult = (DBResult) resultBase;
                    String api=dbResult.api;
                    if (api.equals(CmdServer.USER_ONLINE.getValue()))
                    {
                        dbResult.isScreen=false;
                        dbResult.tag=HeartTask.getInstance().getTAG();
                        ResultDispatcher.getInstance().addDBResult(HeartTask.getInstance(), resultBase,this);
                        m_DBCounter.incrementAndGet();
                    }

                }
              LogUtils.eLog(getClass().getName(), "[onResultDispatcher] packet is null! context:" + ctx);
            }
        }
    }
    protected void onCmdRespone(long contextValue)
    {
        long cost1=System.currentTimeMillis();
        // Drains all complete commands from the receive context; each starts with a one-byte
        // command id followed by a body decoded by that command's protocol.
        while(true) {
            byte[] unpacketData = CLibUtils.checkCmd(contextValue);
            if (unpacketData == null) {
                break;
            }
            ByteBuffer buffer=ByteBuffer.wrap(unpacketData);
            byte cmd = buffer.get();
            // The id byte is read first; the body that follows is read as little-endian.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ProtocolInterface protocolInterface= ProtocolFactory.getProtocolInterface(cmd);
            // Ids that have no protocol are skipped, and decoded ids that have no case below are
            // dropped.
            if (protocolInterface==null) continue;
            ResultBase resultBase= (ResultBase) protocolInterface.deserialization(buffer);
            switch(Cmd.getCmdByValue(cmd))
            {
                case CMD4:
                case CMD6:
                {
                    onDBRespone((DBResult) resultBase);
                    break;
                }
                case CMD5:
                {
                    onSpeedRespone(resultBase);
                    break;
                }
                case CMD10:
                case CMD22:
                case CMD30:
                {
                    onNodeRespone((NodeResult) resultBase);
                    break;
                }

            }
        }
    }
    protected  void onNodeVpnRespone(long contextValue)
    {
        ArrayList<UnPacketInfo> arrayList=new ArrayList<>();
        // Each decoded packet goes to the callback in order; a false return stops processing of
        // the rest of this batch, and only accepted packets are counted as received.
        CLibUtils.unPacketVpnV2(contextValue,arrayList);
        for(UnPacketInfo info:arrayList)
        {
          if (!m_vpnInterface.onVpnRespone(this,info))
          {
              return;
          }
            reviceIncrease();
        }
    }
    /**
     * 切换为VPN通道
     */
    public void switchConnectionToVpn()
    {
        // After this call send refuses data, putVpnData and sendVpn become active, and reads are
        // unpacked as VPN packets.
        m_isVpn=true;
    }
    public boolean isVpnConnection()
    {
        return m_isVpn;
    }
    @Override
    void onReaded(ByteBuffer byteBuffer, int readLen) {
        // Receive path for each read: the first readLen bytes of the buffer's backing array go
        // into the native context, and the decoded messages are then dispatched by mode.
        ContextItem item= ContextManager.getInstance().getReviceContext(m_contextIndex);
        if (item!=null) {
            item.entry();
            long contextValue=item.getContext();
            // Creating and feeding the context happen under the item's monitor, the same monitor
            // the send methods hold while packing.
            synchronized (item)
            {
                if (contextValue==0)
                {
                    contextValue=CLibUtils.getPacketDataV1(contextValue,byteBuffer.array(),readLen,true);
                    item.setContext(contextValue);
                }
                else
                {
                    CLibUtils.getPacketDataV1(contextValue,byteBuffer.array(),readLen,false);
                }
            }
            // A zero handle means the native state could not be created, so the bytes are logged
            // and discarded.
            if (contextValue!=0) {
                if (m_isVpn)
                {
                  onNodeVpnRespone(contextValue);
                }
                else {
                    onCmdRespone(contextValue);
                }
            }
            else
            {
                LogUtils.eLog(getClass().getName(), "[onReaded]  context is null");
            }
            item.leave();
        }
        else
        {
            LogUtils.eLog(getClass().getName(),"[onReaded]  item is null");
        }
    }

    /**
     * Command-mode send: the native code frames cmd and jsonData into a buffer that the base class
     * writes. Calls in VPN mode, with null data, or while no context exists are only logged.
     */
    public void send(byte[] jsonData,int cmd) {
        ContextItem item=ContextManager.getInstance().getSendContext(m_contextIndex);
        if (item!=null&&!m_isVpn&&jsonData!=null)
        {
            item.entry();
            if (item.getContext()!=0) {
                ByteBuffer buffer;
                synchronized (item) {
                    buffer = CLibUtils.packetDataV1(item.getContext(), cmd, jsonData);
                }
                super.send(buffer);
            }
            else
            {
                LogUtils.eLog(getClass().getName(),"[send] context is null!");
            }
            item.leave();
        }
        else
        {
            LogUtils.eLog(getClass().getName(),"[send] item:"+((item==null)?"   null":item.getContext())+"  isVpn:"+m_isVpn+"  data:"+((jsonData==null)?"null":jsonData.length));
        }
    }
    /**
     * Queues one VPN packet in the native send context without writing it; sendVpn flushes the
     * queue. Data must be shorter than 0x1000 bytes, and the native result is returned, or 0 when
     * the call is rejected.
     */
    public int putVpnData(byte type,byte[] data,int param1,long param2)
    {
        int ret=0;
        ContextItem item=ContextManager.getInstance().getSendContext(m_contextIndex);
        if (item!=null&&m_isVpn&&data!=null&&data.length< 0x1000)
        {
            item.entry();
            if (item.getContext()!=0) {
                synchronized (item) {
                   ret=CLibUtils.packetVpnV4(item.getContext(), type, data,param1,param2);
                }
            }
            item.leave();
            sendIncrease();
        }
        return ret;
    }

    @Override
    protected void releaseBuffer(ByteBuffer buffer)
    {
        // VPN buffers come from SendBufferPool, so they go back to it once the base class is done;
        // command-mode buffers are not pooled.
        if (m_isVpn)
        {
            SendBufferPool.getInstance().releaseBuffer(buffer);
        }
    }
    /**
     * Encrypts the queued VPN packets into one pooled buffer and writes it; it returns true only
     * when a buffer was handed to send.
     */
    public boolean sendVpn() {
        ContextItem item=ContextManager.getInstance().getSendContext(m_contextIndex);
        boolean ret=false;
        if (item!=null&&m_isVpn)
        {
            // The buffer is returned to the pool on every path that does not send it.
            ByteBuffer buffer= SendBufferPool.getInstance().getBuffer();
            item.entry();
            if (item.getContext()!=0) {

                synchronized (item) {
                    ret = CLibUtils.encryptVpnPacket(item.getContext(),buffer,buffer.remaining());
                }

                if (ret) {
                    // Flip makes the bytes the native code wrote readable from position zero.
                    buffer.flip();
                    super.send(buffer);
                    ret = true;

                } else {
                    LogUtils.eLog(getClass().getName(),"[sendVpn]: limit:"+buffer.limit()+"  pos:"+buffer.position()+"   remaining:"+buffer.remaining()+"   capacity:"+buffer.capacity()+"   ready:"+ SendBufferPool.getInstance().getReadyItemCount()+"    busy:"+ SendBufferPool.getInstance().getBusyItemCount());
                    SendBufferPool.getInstance().releaseBuffer(buffer);
                }
            } else {
                SendBufferPool.getInstance().releaseBuffer(buffer);
            }
            item.leave();
        }
        return ret;
    }
    public boolean isBusy()
    {
        // Reads the busy flag kept by the base class.
        return m_isBusy.get();
    }
     public int getDBSendCount()
     {
         return m_DBCounter.get();
     }
    public int getNodeSendCount()
    {
        return m_NodeCounter.get();
    }
}
