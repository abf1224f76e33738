/*
 * Singleton that parses raw IPv4 packets passing through the tunnel and routes TCP events to one
 * TcpContext per flow. onSend and onRevice reject null or empty buffers and pass packets to
 * onPackParse, which keys each flow as local address/port then remote address/port, so both
 * directions reach the same context. A bare SYN creates the context and starts connect timing, and
 * a payload-free outgoing ACK finishes the connect. Other ACK segments count as sent or received
 * data, and FIN or RST scores and removes the context. A destination whose flow sends more than
 * three SYNs goes into a block set, and later SYNs to it are ignored.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NativeProtocol.IPProtocolV4;
import com.nortenex.jsq.NativeProtocol.TcpProtocol;
import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.tcp.util.CommonMethods;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TcpStreamAnalysis implements PoolManagerInterface {
    private static TcpStreamAnalysis mInstance = new TcpStreamAnalysis();

    protected PoolManager mPoolManager = new PoolManager(this, 100, 50);
    protected ConcurrentHashMap<String, TcpContext> mTcpConnections = new ConcurrentHashMap<String, TcpContext>();
    /**
     * Holds "destIp:destPort" strings added in onPackParse; nothing here removes entries.
     */
    protected CopyOnWriteArraySet mBlockSet = new CopyOnWriteArraySet();

    public static TcpStreamAnalysis getInstance()
    {
        return mInstance;
    }

    public TcpStreamAnalysis() {
    }

    @Override
    public Object createInstance() {
        return null;
    }

    /**
     * For received packets the destination is the local side, so swapping the fields gives both
     * directions of one flow the same local-first key.
     */
    protected String getKey(boolean bRevice, IPProtocolV4 ip, TcpProtocol tcp) {
        if (bRevice) {
            return ip.getDestIp() + ":" + (int) tcp.getDestPort() + ":"
                + ip.getSrcIp() + ":" + (int) tcp.getSrcPort();
        } else {
            return ip.getSrcIp() + ":" + (int) tcp.getSrcPort() + ":" +
                ip.getDestIp() + ":" + (int) tcp.getDestPort();
        }
    }

    private synchronized TcpContext getTcpContext(String key) {
        return mTcpConnections.get(key);
    }

    private synchronized void putTcpContext(String key, TcpContext tcpContext) {
        mTcpConnections.put(key, tcpContext);
    }

    private synchronized void removeTcpContext(String key) {
        mTcpConnections.remove(key);
    }

    /**
     * An unknown flow (null context) is ignored. When nothing was received, it logs the endpoints,
     * plus the time since the last SYN if nothing was sent either.
     */
    protected synchronized void onCloseTcp(String key, IPProtocolV4 ip, TcpProtocol tcp, TcpContext tcpContext) {
        if (tcpContext != null) {
            tcpContext.onCloseTcp();
            removeTcpContext(key);

            if (tcpContext.mRevicedPackage == 0) {
                if (tcpContext.mSendedPackage == 0) {
                    LogUtils.eLog(this.getClass().getSimpleName(), "[onPackParse]" + "  SrcIP:" + CommonMethods.ipIntToString(ip.getSrcIp())
                            + "  DestIP:" + CommonMethods.ipIntToString(ip.getDestIp()) + "  Flag:" + tcp.getFlag()
                            + "    " + "建立连接时长:" + (System.currentTimeMillis() - tcpContext.mConnectTime1));
                } else {
                    LogUtils.eLog(this.getClass().getSimpleName(), "[onPackParse]" + "  SrcIP:" + CommonMethods.ipIntToString(ip.getSrcIp())
                            + "  DestIP:" + CommonMethods.ipIntToString(ip.getDestIp()) + "  Flag:" + tcp.getFlag() );
                }
            }
        }
    }

    protected void onPackParse(boolean bRevice, byte[] buffer, int length, String tag)
    {	// TCP数据解析
        IPProtocolV4 ip = new IPProtocolV4(buffer, 0, length);
        if (ip.getProtocolVersion() != 4) {
            return ;	// 基于IPV4数据包分析
        }

        if (ip.getProtocol() != 6) {
            return ; //IP.Protocol: TCP(6)
        }

        // The TCP header starts right after the IP header, and its length is what remains of the
        // packet.
        TcpProtocol tcp = new TcpProtocol(buffer, ip.getHeaderSize(), length - ip.getHeaderSize());
        int nTcpFlag = tcp.getFlag();
        String key = getKey(bRevice, ip, tcp);
        TcpContext tcpContext = getTcpContext(key);
        // 解析Tcp Flag
        if ((nTcpFlag & 0x10) != 0) {	// ACK
            // The handshake reply is skipped, so it is neither counted as received data nor
            // treated as a close.
            if ((nTcpFlag & 0x02) != 0) {
                return ;	// SYN+ACK 不处理
            }

            if (((nTcpFlag & 0x01) != 0) || ((nTcpFlag & 0x04) != 0)) {	// FIN 或 RST
                onCloseTcp(key, ip, tcp, tcpContext);
                return;
            }

            // ACKs for flows with no context, such as ones never seen opening or already closed,
            // are ignored.
            if (tcpContext != null) {
                int ipHeadSize = ip.getHeaderSize();
                // An outgoing ACK without payload goes to onFinishConnect, which records only its
                // first call, so outgoing pure ACKs never reach onSendingData.
                if (((ip.getTotalSize() - ipHeadSize) == tcp.getHeaderLen()) && (!bRevice)) {
                    tcpContext.onFinishConnect(bRevice, ip, tcp);
                } else {
                    if (bRevice) {
                        tcpContext.onRevicedData(ip, tcp);
                    } else {
                        tcpContext.onSendingData(ip, tcp);
                    }
                }
            }
        } else if (nTcpFlag == 0x02) {	// 仅SYN
            if (mBlockSet.contains(ip.getDestIp() + ":" + (int) tcp.getDestPort()) == true) {
                LogUtils.eLog(this.getClass().getSimpleName(), "[onPackParse]" + " Block Host! DestIP:" + ip.getDestIp()
                                        + "  " + "DestPort:" + (int) tcp.getDestPort());
                return;
            }

            // A retransmitted SYN reuses the existing context, so its SYN count keeps rising.
            if (tcpContext == null) {
                tcpContext = new TcpContext(tag);
                putTcpContext(key, tcpContext);
            }

            int sendSynCount = tcpContext.onStartConnect();
            // SYNs 1 to 3 are allowed; the fourth blocks the destination and drops the context
            // without scoring it.
            if (sendSynCount > 3) {
                mBlockSet.add(ip.getDestIp() + ":" + (int) tcp.getDestPort());

                removeTcpContext(key);
                LogUtils.eLog(this.getClass().getSimpleName(), "[onPackParse]" + " Connect fail?  Send too many time SYN Package!" + " DestIP:" + ip.getDestIp()
                                        + "  " + "DestPort:" + (int) tcp.getDestPort());
            }
        } else {// 关闭连接: FIN 或 RST
            // Packets without ACK close the flow only on FIN or RST; any other flag combination is
            // ignored.
            if (((nTcpFlag & 0x01) != 0) || ((nTcpFlag & 0x04) != 0)) {
                onCloseTcp(key, ip, tcp, tcpContext);
            }
        }
    }

    public void onRevice(byte[] buffer, int length, String tag)
    {
        int packageSize = length;
        if ((buffer == null) || (packageSize <= 0)) 
        	return;

        onPackParse(true, buffer, packageSize, tag);
    }

    public void onSend(byte[] buffer, int length, String tag)
    {
        int packageSize = length;
        if ((buffer == null) || (packageSize <= 0)) 
        	return;

        onPackParse(false, buffer, packageSize, tag);
    }

    /**
     * Scores and logs every tracked flow, then forgets them all.
     */
    public synchronized void release(){
        for(Map.Entry<String, TcpContext> tcpContext : mTcpConnections.entrySet()){
            tcpContext.getValue().onCloseTcp();
        }

        mTcpConnections.clear();
    }
}
