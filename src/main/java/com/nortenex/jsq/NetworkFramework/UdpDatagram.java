/*
 * Tests whether a DNS server answers: it sends one query for the given domain over UDP and waits
 * for a reply, returning true once a reply has been received and parsed into DnsProtocol. Any
 * exception, including a two-second timeout, is logged, and the method then returns false.
 */
package com.nortenex.jsq.NetworkFramework;

import com.nortenex.jsq.NativeProtocol.DnsProtocol;
import com.nortenex.jsq.NativeProtocol.ProtocolUtils;
import com.nortenex.jsq.data.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpDatagram {
    public static boolean checkDns(String testDomian,String testDns)
    {
        boolean ret=false;
        // A random value from 0 to 65534 is narrowed to a short, so values above 32767 become
        // negative; 40000, for example, becomes -25536.
        short dnsSendID=(short)(int)((Math.random()*100000)%65535);
        LogUtils.dLog(UdpDatagram.class.getSimpleName(), "dns send"+" id:"+dnsSendID+"   domain:" + testDomian+"    dns address:" + testDns);
        DatagramSocket dns_cli = null;
        try {
            dns_cli = new DatagramSocket();
            NetworkBase.getInstance().protectSocket(dns_cli);
           DatagramSocket  dns_curl = dns_cli;
                             // "host" or "host:port" (port 53 when none is given)
                             int colon = testDns.lastIndexOf(':');
                             InetSocketAddress dns_data = colon < 0 ? new InetSocketAddress(testDns, 53)
                                     : new InetSocketAddress(testDns.substring(0, colon), Integer.parseInt(testDns.substring(colon + 1)));
                             // receive blocks for at most 2000 ms and then throws
                             // SocketTimeoutException, which the catch below turns into false.
                             dns_curl.setSoTimeout(2000);
                             // A connected DatagramSocket accepts replies only from this server
                             // address.
                             dns_curl.connect(dns_data);
                             byte  dnsSend[] = ProtocolUtils.buildDnsRequestPackage(testDomian,dnsSendID);
                             // A null request skips sending and leaves the result false.
                             if (dnsSend != null) {
                                 DatagramPacket dns_packet = new DatagramPacket(dnsSend, dnsSend.length);
                                 dns_curl.send(dns_packet);
                                 byte[] RESLIVE = new byte[8192];
                                 dns_packet = new DatagramPacket(RESLIVE, RESLIVE.length);
                                 dns_curl.receive(dns_packet);
                                 dns_curl.close();
                                 // Any reply that parses counts as success; the transaction id is
                                 // only logged and not compared with the one sent.
                                 DnsProtocol dnsProtocol=new DnsProtocol(dns_packet.getData(),0,dns_packet.getLength());
                                 LogUtils.dLog(UdpDatagram.class.getSimpleName(), "dns respone"+" id:"+dnsProtocol.getTransactionId());
                                 ret= true;
                            }
        }
        catch(Exception e)
        {
            LogUtils.eLog(UdpDatagram.class.getSimpleName(), "[send] error!"+e.getMessage()+ "    dns send"+" id:"+dnsSendID+"   domain:" + testDomian+"    dns address:" + testDns);
        }
        finally
        {
            // Runs on every path; closing a socket that is already closed has no effect.
            if (dns_cli != null) {
                dns_cli.close();
            }
        }
      return ret;
    }
}
