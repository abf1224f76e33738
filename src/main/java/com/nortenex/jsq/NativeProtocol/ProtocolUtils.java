/*
 * Builds and inspects raw IPv4 packets held in plain byte arrays by laying protocol views over
 * shared offsets: an IP header view at the start, a UDP or TCP view right after it, and a DNS view
 * after UDP. The builders size one array for all layers and fill it from the inside out, so
 * payload bytes exist before the checksums that cover them are computed. The parse, validity and
 * address-rewrite helpers read the same layout back and return null or false when a packet does
 * not match it.
 */
package com.nortenex.jsq.NativeProtocol;

import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.tcp.util.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class ProtocolUtils {
    // 生成查询的数据包
    public static byte[] buildDnsRequestPackage(String hostname, short transationID) {
        // Produces a bare DNS query with no IP or UDP headers: one question for hostname, the
        // given transaction id, flags 0x0100 and every record count set to zero.
        int dnsDataSize = DnsProtocol.calcDnsRequestPackageSize(hostname);
        byte[] data = new byte[dnsDataSize];

        // 第一部分：DNS数据
        List<DnsProtocol.QuestionSection> questionSections=new ArrayList<>();
        DnsProtocol.QuestionSection q1= new DnsProtocol.QuestionSection();
        q1.m_name=hostname;
        questionSections.add(q1);
        DnsProtocol dnsProtoclol = new DnsProtocol(data, 0, dnsDataSize);
        dnsProtoclol.setTranscationId(transationID)
                .setFlags((short) 0x0100)
                .setAnswerRRs((short) 0)
                .setAuthorityRRs((short) 0)
                .setAdditionalRRs((short) 0)
                .setQuestions(questionSections);

        return data;
    }

    // 生成查询的数据包
    public static byte[] buildDnsRequestPackage(String hostname, String srcIp, short srcPort, String dstIp, short transationID) {
        int lenIp = IPProtocolV4.getIpHeadSize();
        int lenUdp = UdpProtocol.getUdpHeadSize();
        int lenDns = DnsProtocol.calcDnsRequestPackageSize(hostname);

        // The layout is the IP header at 0, the UDP header at lenIp and the DNS message at lenIp +
        // lenUdp; the DNS part is written first because the UDP checksum below reads every byte of
        // its lenUdp + lenDns window.
        byte[] data = new byte[lenIp + lenUdp + lenDns];

        // 第三部分：DNS数据
        List<DnsProtocol.QuestionSection> questionSections = new ArrayList<>();
        DnsProtocol.QuestionSection q1 = new DnsProtocol.QuestionSection();
        q1.m_name = hostname;
        questionSections.add(q1);
        DnsProtocol dnsProtoclol = new DnsProtocol(data, lenIp + lenUdp, lenDns);
        dnsProtoclol.setTranscationId(transationID)
                .setFlags((short) 0x0100)
                .setAnswerRRs((short) 0)
                .setAuthorityRRs((short) 0)
                .setAdditionalRRs((short) 0)
                .setQuestions(questionSections);

        // 第二部分：UDPData
        UdpProtocol udpProtoclol = new UdpProtocol(data, lenIp, lenUdp + lenDns);
        // Ports are shorts, so a source port above 32767 is passed as its negative bit pattern;
        // the UDP length field covers the header plus the DNS message, and the destination port is
        // fixed at 53.
        udpProtoclol.setSrcPort(srcPort)
                .setDestPort((short) 53)
                .setDataSize((short) (lenUdp + lenDns))
                .calcCheckSum(CommonMethods.ipStringToInt(srcIp), CommonMethods.ipStringToInt(dstIp));

        // 第一部分：IP数据
        IPProtocolV4 ipProtoclol = new IPProtocolV4(data, 0, lenIp);
        // The identification is a random value from 0 to 99, TTL 0X80 is 128, protocol 17 matches
        // UdpProtocol.PROTOCOL, and the total size spans all three layers.
        ipProtoclol.setProtocolVersion((byte) 4)
                .setHeaderSize(20)
                .setTos((byte) 0)
                .setIdentification((short) (Math.random() * 100))
                .setFlag((byte) 0)
                .setOffset((short) 0)
                .setTtl((byte) 0X80)
                .setProtocol((byte) 17)
                .setTotalSize((short) (lenIp + lenUdp + lenDns))
                .setSrcIp(CommonMethods.ipStringToInt(srcIp))
                .setDestIp(CommonMethods.ipStringToInt(dstIp))
                .calcCheckSum();

        return data;
    }

    public static DnsProtocol parseDnsResponePackage(byte[] data) {
        // The 28 + 12 minimum leaves room for a 20-byte IP header, the 8-byte UDP header and 12
        // bytes of DNS header, so arrays of 40 bytes or fewer return null.
        if (data.length > 28 + 12) {
            IPProtocolV4 ipV4Proto = new IPProtocolV4(data, 0, data.length);
            int iOff = ipV4Proto.getHeaderSize();
            if (ipV4Proto.getProtocol() != UdpProtocol.PROTOCOL) {
                return null;
            }
            // The header length read from the packet may include options, so the UDP and DNS
            // minimums are checked again from the real offset; a 24-byte IP header needs at least
            // 44 bytes.
            if (iOff < 20 || iOff + UdpProtocol.getUdpHeadSize() + 12 > data.length) {
                return null;
            }

            UdpProtocol udpProto = new UdpProtocol(data, iOff, data.length - iOff);
            iOff += UdpProtocol.getUdpHeadSize();

            // Only packets whose UDP source port is 53 are treated as DNS replies, and the
            // returned DnsProtocol views the caller's array from just past the UDP header.
            if (udpProto.getSrcPort() == 53) {
                DnsProtocol dnsProto = new DnsProtocol(data, iOff, data.length - iOff);
                LogUtils.dLog("test", "[parseDnsResponePackage]: [id]:" + (dnsProto.getTransactionId() & 0xFFFF));
                return dnsProto;
            }
        }
        return null;
    }

    public static boolean checkProtoValid(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }

        byte iVersion = CommonMethods.readHi4Bit(data, 0);

        if (iVersion == 4) {
            // 只接受 ICMP、TCP、UDP
            byte iProto = data[9];
            if (iProto != 1 && iProto != 6 && iProto != 17) {
                return false;
            }

            long lSrcIp = CommonMethods.readNumber(data, 4 + 8, 4);
            long lDestIp = CommonMethods.readNumber(data, 4 + 12, 4);

            if (lSrcIp == 0 || lDestIp == 0 || lSrcIp == lDestIp) {
                return false;
            }
        } else if (iVersion == 6) {
            long lSrcIp0 = CommonMethods.readNumber(data, 4 + 4, 8);
            long lSrcIp1 = CommonMethods.readNumber(data, 4 + 12, 8);

            long lDestIp0 = CommonMethods.readNumber(data, 4 + 20, 8);
            long lDestIp1 = CommonMethods.readNumber(data, 4 + 28, 8);

            // IPv6 数据包一律视为无效
            return false;
        } else {
            return false;
        }

        return true;
    }

    /**
     * The TCP or UDP checksum is computed with the new source ip and the current destination
     * before the IP field changes, because its pseudo-header must already hold the new address.
     * The IP header checksum is recomputed last because it covers the rewritten field. Other
     * protocols such as ICMP get only the IP change, and every version-4 packet returns true.
     */
    public static boolean modifySrcIpWithIPV4(byte[] data,int offset,int size,int ip) {
        byte iVersion = CommonMethods.readHi4Bit(data, 0);
        if (iVersion == 4) {
            IPProtocolV4 ipProto = new IPProtocolV4(data, offset, size);
            byte iProto = ipProto.getProtocol();
            if (iProto == TcpProtocol.PROTOCOL) {
                TcpProtocol tcpPro = new TcpProtocol(data, ipProto.getHeaderSize(), size - ipProto.getHeaderSize());
                tcpPro.calcCheckSum(ip, ipProto.getDestIp());
            } else if (iProto == UdpProtocol.PROTOCOL) {
                UdpProtocol udpPro = new UdpProtocol(data, ipProto.getHeaderSize(), size - ipProto.getHeaderSize());
                udpPro.calcCheckSum(ip, ipProto.getDestIp());
            }
            ipProto.setSrcIp(ip);
            ipProto.calcCheckSum();
            return true;
        }
        return false;
    }

    /**
     * Mirrors modifySrcIpWithIPV4 for the destination: the transport checksum uses the current
     * source and the new ip, and then the IP field and its header checksum are updated.
     */
    public static boolean modifyDestIpWithIPV4(byte[] data,int offset,int size,int ip) {
        byte iVersion = CommonMethods.readHi4Bit(data, 0);
        if (iVersion == 4) {
            IPProtocolV4 ipProto = new IPProtocolV4(data, offset, size);
            byte iProto = ipProto.getProtocol();
            if (iProto == TcpProtocol.PROTOCOL) {
                TcpProtocol tcpPro = new TcpProtocol(data, ipProto.getHeaderSize(), size - ipProto.getHeaderSize());
                tcpPro.calcCheckSum(ipProto.getSrcIp(), ip);
            } else if (iProto == UdpProtocol.PROTOCOL) {
                UdpProtocol udpPro = new UdpProtocol(data, ipProto.getHeaderSize(), size - ipProto.getHeaderSize());
                udpPro.calcCheckSum(ipProto.getSrcIp(),ip);
            }
            ipProto.setDestIp(ip);
            ipProto.calcCheckSum();
            return true;
        }
        return false;
    }
}
