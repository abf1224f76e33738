package com.nortenex.jsq.VpnService;

import android.util.Log;

import com.nortenex.jsq.ss.dns.DnsHeader;
import com.nortenex.jsq.ss.tcpip.IPHeader;
import com.nortenex.jsq.ss.tcpip.UDPHeader;
import com.nortenex.jsq.tcp.util.CommonMethods;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class  DnsServerProxy implements Runnable{
    /**
     * Scratch buffer reused for each parsed name and cleared at the start of each parse; names
     * that do not fit in 4096 bytes are rejected.
     */
    private ByteBuffer doMain = ByteBuffer.allocate(4096);
    private ReentrantReadWriteLock mapLock;
    private Lock readLock;
    private Lock writeLock;
    private ConcurrentHashMap<String, DnsInfo> ipDomainMap;
    private ConcurrentHashMap<String, DnsInfo> domainIpMap;
    private static DnsServerProxy instance;
    private Thread taskThread;
    private int ipIndex;
    /**
     * One mapping object sits in both maps, so refreshing time through either lookup keeps both
     * entries from eviction.
     */
    private class DnsInfo{
        private String domain;
        private String ip;
        private long time;
        DnsInfo(String domain,String ip,long time){
            this.domain=domain;
            this.ip = ip;
            this.time = time;
        }
    }

    public static DnsServerProxy getInstance(){
        return instance;
    }

    static{
        instance = new DnsServerProxy();
    }
    public DnsServerProxy(){
        mapLock = new ReentrantReadWriteLock();
        readLock = mapLock.readLock();
        writeLock = mapLock.writeLock();
        ipDomainMap = new ConcurrentHashMap<>();
        domainIpMap = new ConcurrentHashMap<>();
    }

    public void init(){
        ipIndex=0;
        taskThread = new Thread(this);
        taskThread.start();
    }
    public void uninit(){
        if(taskThread != null){
            taskThread.interrupt();
            taskThread=null;
        }
        ipDomainMap.clear();
        domainIpMap.clear();
        ipIndex=0;
    }

    private void buildIpHeader(final byte[] data,int offset, IPHeader query,int paddingSize){
        // Builds a 20-byte IPv4 header with no options. The total length is the UDP length plus
        // 20, the don't-fragment bit (1<<14) is set, TTL is 64 and protocol 17 is UDP.
        int padding = paddingSize + 20;
        IPHeader respondIp = new IPHeader(data,offset);

        respondIp.setHeaderLength(20);
        respondIp.setTos((byte) 0);
        respondIp.setTotalLength(padding);
        respondIp.setIdentification(0x1234);
        respondIp.setFlagsAndOffset((short) (1<<14));
        respondIp.setTTL((byte) 64);
        respondIp.setProtocol((byte) 17);
        // The checksum field must be zero while the header checksum is computed over these 20
        // bytes.
        respondIp.setCrc((short) 0);
        respondIp.setSourceIP(query.getDestinationIP());
        respondIp.setDestinationIP(query.getSourceIP());
        respondIp.setCrc(CommonMethods.checksum(0,data,offset,20));
    }
    private void buildDnsHeader(final byte[] data,int offset, DnsHeader query, String domain){
        DnsHeader respondDns = new DnsHeader(data,offset);

        //头部
        respondDns.setID(query.getID());
        // Standard DNS response flags: response bit set, recursion desired and available, no
        // error. The answer count is 1.
        respondDns.setFlags((short)0x8180);
        respondDns.setQuestionCount((short)1);
        respondDns.setResourceCount((short)1);
        respondDns.setAResourceCount((short)0);
        respondDns.setEResourceCount((short)0);

        //查询数据写入
        int QueriesDataLen = getQueriesDataLen(query);

        // Copies the question section, including name, type and class, unchanged right after the
        // 12-byte header.
        for(int i=0;i<QueriesDataLen;i++){
            respondDns.Data[respondDns.Offset + 12 + i] = query.Data[query.Offset+12+i];
        }
        int index = QueriesDataLen;

        //回答数据写入
        CommonMethods.writeShort(respondDns.Data,respondDns.Offset+12+index, (short) 0xC00C);
        index += 2;
        CommonMethods.writeShort(respondDns.Data,respondDns.Offset+12+index, (short) 1);
        index += 2;
        CommonMethods.writeShort(respondDns.Data,respondDns.Offset+12+index, (short) 1);
        index += 2;
        CommonMethods.writeInt(respondDns.Data,respondDns.Offset+12+index, 600);
        index += 4;
        CommonMethods.writeShort(respondDns.Data,respondDns.Offset+12+index, (short) 4);
        index += 2;
        // The domain parameter actually receives the address string, because buildRespondPacket
        // passes ip here.
        CommonMethods.writeInt(respondDns.Data,respondDns.Offset+12+index, CommonMethods.ipStringToInt(domain));

    }

    private void buildUdpHeader(final byte[] data, int offset,short localPort, short destPort,int payloadSize,IPHeader query, boolean bChecksum) {
        UDPHeader respondUdp = new UDPHeader(data,offset);

        respondUdp.setSourcePort(localPort);
        respondUdp.setDestinationPort(destPort);
        // The UDP length covers the 8-byte header plus the DNS payload.
        int padding = 8 + payloadSize;
        respondUdp.setTotalLength(padding);
        respondUdp.setCrc((short) 0);

        // A checksum is computed only when the query carried a nonzero one, since zero means no
        // checksum in IPv4 UDP.
        if(bChecksum) {
            // pseudo header followed by the UDP segment
            byte[] buffer = new byte[12 + padding];
            // The pseudo header uses the reply's addresses: the query's destination as source and
            // its source as destination, followed by protocol 17 and the UDP length.
            CommonMethods.writeInt(buffer, 0, query.getDestinationIP());
            CommonMethods.writeInt(buffer, 4, query.getSourceIP());
            buffer[8] = 0;
            buffer[9] = (byte) 17;
            CommonMethods.writeShort(buffer, 10, (short) padding);
            System.arraycopy(data, offset, buffer, 12, padding);
            respondUdp.setCrc(CommonMethods.checksum(0,buffer, 0, buffer.length));
        }
    }

    private int getQueriesDataLen(DnsHeader dns){
        // Scans the first question's name up to its zero terminator. The result counts the name
        // bytes plus the zero and 4 bytes of type and class. For 3www7example3com0 it finds 16
        // bytes and returns 21.
        int index = dns.Offset + 12;
        int i=0;
        byte[] data = dns.Data;
        while(index + i < data.length && data[index+i] != 0){
            i++;
        }
        return i + 5;
    }
    private byte[] buildRespondPacket(IPHeader ipHeader, UDPHeader udpHeader, DnsHeader dnsHeader, String domain, String ip){
        byte[] data;

        // Layout is a 20-byte IPv4 header at 0, an 8-byte UDP header at 20, and DNS at 28: a
        // 12-byte header, the question and a 16-byte answer. With qlen 21, DataLen is 49 and the
        // array holds 77 bytes.
        int qlen = getQueriesDataLen(dnsHeader);
        int AnswerDataLen = 12 + 4;
        int DataLen = 12 + qlen + AnswerDataLen;
        // DNS is written before UDP because the UDP checksum copies the finished payload, and IPv4
        // is written last.
        data = new byte[DataLen + 28];

        //dns协议包
        buildDnsHeader(data,28,dnsHeader,ip);

        //udp协议包
        buildUdpHeader(data,20,
                udpHeader.getDestinationPort(),udpHeader.getSourcePort(),
                DataLen,ipHeader,udpHeader.getCrc() != 0);

        //IP协议包创建
        buildIpHeader(data,0,ipHeader,DataLen+8);
        return data;
    }
    public String QueryIpWithDomain(String domain){
        // The read lock is held even though time is written, because eviction takes the write lock
        // and must not run between lookup and refresh. Returns null for an unknown domain.
        readLock.lock();
        DnsInfo info = domainIpMap.get(domain);
        String IP = null;
        if(info != null){
            info.time = System.currentTimeMillis();
            IP = info.ip;
        }
        readLock.unlock();
        return IP;
    }
    public String QueryDomainWithIp(String ip){
        // Reverse lookup; returns null for an address never handed out or already evicted, and
        // refreshes time on a hit.
        readLock.lock();
        DnsInfo info = ipDomainMap.get(ip);
        String domain = null;
        if(info != null){
            info.time = System.currentTimeMillis();
            domain = info.domain;
        }
        readLock.unlock();
        return domain;
    }

    private void insertMap(String ip, String domain){
        final DnsInfo info = new DnsInfo(domain,ip,System.currentTimeMillis());
        // Both puts run under the write lock, so the eviction pass, which takes the same lock,
        // never interleaves with them.
        writeLock.lock();
        domainIpMap.put(domain,info);
        ipDomainMap.put(ip,info);
        writeLock.unlock();
    }

    // hands out the next unused fake address in the range
    private String getNewIp(){
        // Tries addresses from begin + ipIndex upward until one is absent from ipDomainMap.
        int begin = CommonMethods.ipStringToInt("1.0.0.1");
        int end = CommonMethods.ipStringToInt("126.255.255.254");

        readLock.lock();
        while(null != ipDomainMap.get(CommonMethods.ipIntToString(begin +(ipIndex++)))){
            if(begin + ipIndex > end){
                ipIndex = 0;
            }
        }
        readLock.unlock();
        return CommonMethods.ipIntToString(begin + ipIndex - 1);
    }

    public byte[] onDnsRequest(IPHeader ipHeader, UDPHeader udpHeader, DnsHeader dnsHeader){
        // Returns null for anything parseDnsProtocol rejects, such as responses, non-A queries or
        // malformed names. A domain seen before reuses its address.
        byte[] result = null;
        String domain = parseDnsProtocol(dnsHeader);
        if(domain != null){
            String ip = QueryIpWithDomain(domain);
            if (ip == null){
                ip = getNewIp();
                insertMap(ip,domain);
                Log.d(this.getClass().getName(), "[onDnsRequest]: IP:"+ip+ "   domain:"+domain);
            }
            result = buildRespondPacket(ipHeader,udpHeader,dnsHeader,domain,ip);
        }
        return result;
    }
    private String parseDnsProtocol(DnsHeader dnsHeader){
        byte[] Data = dnsHeader.Data;
        int index = dnsHeader.Offset + 12;
        String domainString = null;
        Charset charset = StandardCharsets.UTF_8;
        if(!dnsHeader.Flags.QR && dnsHeader.QuestionCount > 0){
            ((Buffer) doMain).clear();
            if(index >= Data.length){
                return null;
            }
            byte DomainBuffLen = Data[index];

            while(DomainBuffLen != 0){
                // A negative length byte ends the parse with null, as does a label that overruns
                // the packet or the scratch buffer. Any value of 128 or more is negative,
                // including compression pointers.
                if(DomainBuffLen < 0 || index + 1 + DomainBuffLen >= Data.length
                        || doMain.remaining() < DomainBuffLen + 1){
                    return null;
                }
                doMain.put(Data,index+1,DomainBuffLen);
                index += DomainBuffLen + 1;
                DomainBuffLen = Data[index];
                if(DomainBuffLen != 0){
                    doMain.put((byte)46);
                }
            }
            // The zero terminator and 4 bytes of type and class must still fit in the packet.
            if(index + 5 > Data.length){
                return null;
            }
            int qType = (int)CommonMethods.readNumber(Data,index+1,2);
            if(qType == 1){
                ((Buffer) doMain).flip();
                domainString = charset.decode(doMain).toString();
            }
        }
        return domainString;
    }

    // every 5 minutes, drops mappings unused for 10 minutes
    @Override
    public void run() {
        // Each pass waits five minutes on the thread's own monitor. An interrupt from uninit
        // throws InterruptedException and ends the loop.
        while(true){
            try {
                synchronized (Thread.currentThread()){
                    Thread.currentThread().wait(5*60000);
                }
                long now = System.currentTimeMillis();
                writeLock.lock();
                for(Map.Entry<String,DnsInfo> entry:ipDomainMap.entrySet()){
                    DnsInfo info = entry.getValue();
                    // Entries not looked up for over ten minutes are dropped from both maps.
                    if(now - info.time > 10 * 60000){
                        ipDomainMap.remove(info.ip);
                        domainIpMap.remove(info.domain);
                    }
                }
                writeLock.unlock();
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
