/*
 * Keeps per-connection TCP statistics for one flow and turns them into a score when the flow
 * closes. The owner calls it in order: onStartConnect on each SYN, onFinishConnect on the
 * handshake ACK, onSendingData and onRevicedData for later outgoing and incoming segments, and
 * finally onCloseTcp. Each new outgoing sequence number opens a PackContext probe, up to ten.
 * Incoming ACKs that reach a probe's sequence number call onReviced on it. calcTcpData drops
 * unanswered probes, derives average round trip and jitter from the rest, and logs connect,
 * transfer, retransmission and jitter sub-scores summed out of 30.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NativeProtocol.IPProtocolV4;
import com.nortenex.jsq.NativeProtocol.TcpProtocol;
import com.nortenex.jsq.data.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class TcpContext {
    /**
     * Caps both the probe list and the probe scan index, so only the first ten new outgoing
     * sequence numbers are timed.
     */
    private static final int MAX_PACKAGE = 10;

    //-----------------------基本属性----------------------------
    protected long mConnectTime1 = 0, mConnectTime2 = 0;//连接开始时间、连接完成时间。(单位ms)
    /**
     * Both sum whole IP packet sizes, headers included, not just TCP payload.
     */
    protected long mDown = 0, mUp = 0;//下载字节数、上传字节数。
    /**
     * mSendedPackage counts every segment passed to onSendingData, retransmissions included, and
     * decides which retransmission scale applies.
     */
    protected int mSendedPackage = 0, mRevicedPackage = 0;//发送包数、接受包数

    protected long mLastAckNumber = 0, mLastSeqNumber = 0;//最后一次ACK序列号、SEQ序列号。

    protected String mTag;		//测量包Tag
    /**
     * High-water marks for incoming segments; a segment that does not raise the matching mark
     * counts as a duplicate.
     */
    protected long mRevLastAck;//接收数据最后ACK序列号
    protected long mRevLastSeq;//接收数据最后SEQ序列号

    protected int mDuplicateCount = 0;		// (接收)重复数据序列号个数
    protected int mRetransmissionCount = 0;	// (发送)重传数据序列号个数。

    protected int mId = 0;//连接ID号，区分同操作频繁连接。

    //-------------------------丢包率测试--------------------------
    protected long mSendLastSeqNumber;//发送数据最后包序列号，区分是否重传包

    /**
     * Probes are appended only for sequence numbers above mSendLastSeqNumber, so their sequence
     * numbers rise along the list, which the ACK scan in onRevicedData relies on.
     */
    protected ArrayList<PackContext> mPackContextList = new ArrayList<PackContext>();//数据包交互信息
    
    /**
     * Never reset, so each retransmitted SYN adds to it; TcpStreamAnalysis blocks the destination
     * once it passes 3.
     */
    int nFirstConnectCount = 0;		// 发送SYN建立连接的次数

    //------------------------------ 标量 ------------------------------
    protected int mRevicedPackIndex;

    public TcpContext(String tag) {
        initStatistics();

        mTag = tag;
        // Math.random() is below 1, so this yields 0 to 999999; the id only appears in log lines.
        mId = (int) ((Math.random() * 1000000)) % 1000000;

        mRevLastAck = 0;
        mRevLastSeq = 0;
    }

    protected void initStatistics() {
        mPackContextList.clear();
        // Index of the first probe not yet matched by an ACK; a value above MAX_PACKAGE turns off
        // further matching.
        mRevicedPackIndex = 0;
        mSendLastSeqNumber = 0;
    }

    // 计算丢包, 按重传比例 [0,10]
    protected int getRetransmissionFraction() {
        // Above 50 sent packets the ratio decides, otherwise the raw count; e.g. 3 retransmissions
        // in 100 sends gives 0.03, which fails the < 0.03 test and scores 4, while 2
        // retransmissions in 20 sends scores 6.
        if (mSendedPackage > 50) {
            double rate = (double) mRetransmissionCount / (double) mSendedPackage;
            if (rate < 0.01) return 10;
            if (rate < 0.02) return 8;
            if (rate < 0.03) return 6;
            if (rate < 0.05) return 4;
            return 2;
        } else {
            if (mRetransmissionCount == 0) return 10;
            if (mRetransmissionCount == 1) return 8;
            if (mRetransmissionCount == 2) return 6;
            if (mRetransmissionCount < 5) return 4;
            return 2;
        }
    }

    // time: ms
    protected int getConnectTimeFraction(long time) {
        // Scores 1 to 5, or 0 if the connect never finished; e.g. 150 ms gives 4.
        if (mConnectTime2 == 0) return 0;	// 连接失败
        if (time < 100) return 5;
        if (time < 200) return 4;
        if (time < 500) return 3;
        if (time < 1000) return 2;
        return 1;
    }

    // jitterTime: ms
    protected int getJitterTimeFraction(double jitterTime) {
        // Scores 1 to 5; e.g. a smoothed jitter of 30 ms gives 4.
        if (jitterTime < 10.0) return 5;
        if (jitterTime < 50.0) return 4;
        if (jitterTime < 100.0) return 3;
        if (jitterTime < 500.0) return 2;
        return 1;
    }

    // 根据平均时间进行评分 [0,10]
    // time: ms
    protected int getTransportTimeFraction(long time) {

        // Scores 2 to 10 on the average round trip; e.g. 250 ms gives 6.
        if (time < 100) return 10;
        if (time < 200) return 8;
        if (time < 500) return 6;
        if (time < 1000) return 4;
        return 2;
    }

    /**
     * Removes unanswered probes from the list in place, so every later size() counts only answered
     * ones. The average round trip is the sum of receive minus send time over those probes divided
     * by their count; e.g. round trips of 80 and 120 ms give 200 / 2 = 100 ms, which scores 8.
     */
    protected void calcTcpData() {
        Iterator<PackContext> iter = mPackContextList.iterator();
        PackContext packContext;
        double jitterTime = 0.0;
        long lastReviceTime = 0;

        long intervalTime = 0;
        while (iter.hasNext()) {
            packContext = iter.next();
            if (packContext.getReviceTime() == 0) {
                iter.remove();	// 未收到回应的包不参与计算
                continue;
            }

            intervalTime += packContext.getReviceTime() - packContext.getSendTime();

            // The first answered probe only seeds lastReviceTime. Each later one moves jitter 1/16
            // of the way toward half the gap between receive times; e.g. receive times 1000 and
            // 1040 give half-gap 20, so jitter becomes 0 + 20/16 = 1.25.
            if (lastReviceTime != 0) {
                // 抖动时间, 平滑系数 1/16
                jitterTime = jitterTime + ( Math.abs(( packContext.getReviceTime() - lastReviceTime ) / 2 ) - jitterTime)/16;
            }
            lastReviceTime = packContext.getReviceTime();
        }

        int connectFraction = 0;
        int jitterFraction = 0;
        int averageTimeFraction = 0;
        int retransmissionFraction = 0;

        if (mConnectTime2 != 0) {
            connectFraction = getConnectTimeFraction(mConnectTime2 - mConnectTime1);
        }

        // With no answered probes the jitter, transfer and retransmission scores stay 0.
        if (mPackContextList.size() > 0) {	// 接收到包数
            jitterFraction = getJitterTimeFraction(jitterTime);
            averageTimeFraction = getTransportTimeFraction(intervalTime / mPackContextList.size());
            retransmissionFraction = getRetransmissionFraction();
            
            LogUtils.dLog("TcpStreamAnalysis", "[calcTcpData]: "
            		+ "[测试包数]:" + mPackContextList.size() + "/个 "
            		+ "[接受包平均时间]:" + (intervalTime / mPackContextList.size()) + "/ms "
            		+ "[连接时间]" + (mConnectTime2 - mConnectTime1) + "/ms "
            		+ "[抖动]:" + new DecimalFormat("#.00").format(jitterTime) + "/ms " 
            		+ "[上传]:" + mUp + "/Byte " 
            		+ "[下载]:" + mDown + "/Byte " 
            		+ "[发送包数]:" + mSendedPackage + "/个 " 
            		+ "[接受包数:]:" + mRevicedPackage + "/个 " 
            		+ "[重传个数]:" + mRetransmissionCount + "/个 "
            		+ "[重传率]:" + new DecimalFormat("#.00").format((double)mRetransmissionCount/(double)mSendedPackage*100) + "%"
            		+ "[重复接收率]:" + new DecimalFormat("#.00").format((double)mDuplicateCount/(double)mRevicedPackage*100) + "%"
            		+ "  " + "[连接Id]:" + mId);
        } else {
            LogUtils.dLog("TcpStreamAnalysis", "[calcTcpData]: "
                    + "[测试包数]:" + mPackContextList.size() + "/个 "
                    + "[接受包平均时间]:0/ms "
                    + "[连接时间]" + (mConnectTime2 - mConnectTime1) + "/ms "
                    + "[抖动]:0/ms "
                    + "[上传]:" + mUp + "/Byte "
                    + "[下载]:" + mDown + "/Byte "
                    + "[发送包数]:" + mSendedPackage + "/个 "
                    + "[接受包数:]:" + mRevicedPackage + "/个 "
                    + "[重传个数]:" + mRetransmissionCount + "/个 "
                    + "[重传率]:" + new DecimalFormat("#.00").format((double)mRetransmissionCount/(double)mSendedPackage*100) + "%"
                    + "  " + "[连接Id]:" + mId);
        }
        /** 无数据传输: 连接时间>0, 发送包数=0(排除重定向包), 接收包数=0 */
        if ((connectFraction != 0) && ((mSendedPackage == 0) || ((mSendedPackage == 1) && (mRevicedPackage == 0)))) {
        	// A finished connect with no sends, or with one send and no receive, logs -1 instead
        	// of a total and returns before the summed score.
        	LogUtils.dLog("TcpStreamAnalysis", "[calcTcpData]:  无任何传输数据 " + "[连接]:" + connectFraction + "[最后得分(总分30分)]:" + (-1));
        	return;
        }
        // The maximum total is 5 + 10 + 10 + 5 = 30.
        LogUtils.dLog("TcpStreamAnalysis", "[calcTcpData]:  " + "各项得分 [连接]:" + connectFraction
		               + "[传输]:" + averageTimeFraction + "[重传率]:" + retransmissionFraction + "[抖动]:" + jitterFraction
		               + "   " + "[最后得分(总分30分)]:" + (connectFraction + averageTimeFraction + retransmissionFraction + jitterFraction));
    }

    /**
     * Returns the duplicate percentage only once more than 50 packets and more than 5 duplicates
     * have arrived, otherwise 0; e.g. 8 duplicates in 100 packets returns 8.0.
     */
    public synchronized double onRevicedData(IPProtocolV4 ip, TcpProtocol tcp) {
        long revAckNum = tcp.getAckNumberU();
        long revSeqNum = tcp.getSeqNumberU();
        mDown += ip.getTotalSize();
        ++mRevicedPackage;

        //重复接收数据
        int dataLen = ip.getTotalSize() - ip.getHeaderSize() - tcp.getHeaderLen();
        // Payload length is IP total minus IP header minus TCP header. A payload-free ACK must
        // raise the last ACK number, and a data segment must raise the last sequence number;
        // otherwise it counts as a duplicate.
        if ((tcp.getFlag() & 0x10) != 0) {	// ACK
            if (dataLen * 4 == 0) {
                if (mRevLastAck < revAckNum) {
                    mRevLastAck = revAckNum;
                } else {
                    ++mDuplicateCount;
                }
            } else {
                if (mRevLastSeq < revSeqNum) {
                    mRevLastSeq = revSeqNum;
                } else {
                    ++mDuplicateCount;
                }
            }
        }
        // Logs when the peer advertises a receive window below 100.
        if (tcp.getWindow() < 100) {
            LogUtils.dLog("TcpStreamAnalysis", "[onRevicedData]: " + "窗口大小为:" + tcp.getWindow() + "  " + "Id:" + mId);
        }

        //重复接收率
        double rate = 0.0;
        if ((mRevicedPackage > 50) && (mDuplicateCount > 5)) {
            rate = (double)mDuplicateCount / (double)mRevicedPackage * 100.0;
        }

        // Starting at the first unmatched probe, it marks each probe whose sequence number is
        // below or equal to the ACK number, stopping at an equal match or at the first probe above
        // it. E.g. probes 100, 200, 300 and ACK 250 mark the first two, set the index to 2 and
        // stop at 300.
        if (mRevicedPackIndex < MAX_PACKAGE) {
            int i = mRevicedPackIndex;		// temp variable

            for (; i < MAX_PACKAGE && i < mPackContextList.size(); ++i) {
                if (mPackContextList.get(i).mSeqNumber == revAckNum) {
                    mPackContextList.get(i).onReviced();
                    mRevicedPackIndex = i + 1;
                    break;
                }

                if (mPackContextList.get(i).mSeqNumber < revAckNum) {
                    mPackContextList.get(i).onReviced();
                    mRevicedPackIndex = i + 1;
                    continue;
                }
                break;
            }

            // Once all ten probes are matched, the bump to 11 makes the outer check skip the scan
            // on every later packet.
            if (mRevicedPackIndex == MAX_PACKAGE) {
                mRevicedPackIndex++;
            }
        }

        return rate;
    }

    /**
     * A sequence number at or below the last probed one counts as a retransmission and calls
     * onSending again on the matching probe. mSendLastSeqNumber stops moving once ten probes
     * exist. Returns the retransmission percentage only after more than 5 retransmissions; e.g. 6
     * in 40 sends returns 15.0.
     */
    public synchronized double onSendingData(IPProtocolV4 ip, TcpProtocol tcp) {
        long sentSeqNum = tcp.getSeqNumberU();
        mUp += ip.getTotalSize();

        if (sentSeqNum <= mSendLastSeqNumber) {
            for(int i = 0; i < mPackContextList.size(); ++i){
                if (mPackContextList.get(i).mSeqNumber == sentSeqNum) {
                    mPackContextList.get(i).onSending(sentSeqNum);
                    break;
                }
            }
            ++mRetransmissionCount;
        } else {
            mLastSeqNumber = sentSeqNum;
            if (mPackContextList.size() < MAX_PACKAGE) {
                PackContext packContext = new PackContext();
                packContext.onSending(sentSeqNum);
                mPackContextList.add(packContext);
                mSendLastSeqNumber = sentSeqNum;
            }
        }

        ++mSendedPackage;
        double rate = 0.0;
        if (mRetransmissionCount > 5) {
            rate = (double)mRetransmissionCount / (double)mSendedPackage * 100.0;
        }

        return rate;
    }

    /**
     * 开始连接时调用。
     * @return 连续发送SYN的次数
     */
    public int onStartConnect(){
        // Each SYN resets the start time, so connect time runs from the latest SYN.
        mConnectTime1 = System.currentTimeMillis();
        return ++nFirstConnectCount;
    }

    /**
     * 连接完成时调用。
     * @param success 是否成功完成
     * @return 连接耗时(ms)
     */
    public synchronized int onFinishConnect(boolean success, IPProtocolV4 ip, TcpProtocol tcp) {
        // Only the first call records the end time. Later calls return the same duration, since
        // mConnectTime1 changes only in onStartConnect.
        if (mConnectTime2 == 0) {
            mConnectTime2 = System.currentTimeMillis();
            if (success) {
                LogUtils.dLog("TcpStreamAnalysis", "[onFinishConnect] 2 " + "connect success! " + " Id:" + mId);
            }
            else {
                mLastAckNumber = tcp.getAckNumberU();
                mLastSeqNumber = tcp.getSeqNumberU();
            }

        }

        return (int) (mConnectTime2 - mConnectTime1);
    }

    /**
     * 关闭连接时调用。
     */
    public void onCloseTcp() {
        printInfo();
    }

    private void printInfo() {
        // A connect that never finished logs the time since the last SYN and produces no score.
        if (mConnectTime2 == 0) {
            LogUtils.eLog("TcpStreamAnalysis", "[printInfo]: " + "Connect fail! " + "time:"
                    + (System.currentTimeMillis() - mConnectTime1) + "   " + "Id:" + mId);
            return ;
        }

        //------------------------output data -----------------------
        calcTcpData();
    }
}
