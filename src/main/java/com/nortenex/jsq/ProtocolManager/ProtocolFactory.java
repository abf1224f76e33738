/*
 * Maps numeric command values to protocol objects, filled once in the static block when the class
 * loads. getProtocolInterface returns null for a command that was never registered. Every caller
 * gets the same instance for a given command, so any state inside a protocol, such as DBProtocol's
 * cmdLen buffer, is shared.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.pojo2.Cmd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//创建协议工厂-----
public class ProtocolFactory {
    //保存所有协议，按命令值索引
    private static final Map<Integer, ProtocolInterface> m_Protocols=new ConcurrentHashMap<Integer,ProtocolInterface>();
    /**
     * Keys are Cmd.getValue() ints, so callers look up by the numeric command rather than the Cmd
     * constant.
     */
    static
    {
        m_Protocols.put(Cmd.CMD2.getValue(),new Cmd2Protocol());
        m_Protocols.put(Cmd.CMD4.getValue(),new Cmd4Protocol());
        m_Protocols.put(Cmd.CMD5.getValue(),new Cmd5Protocol());
        m_Protocols.put(Cmd.CMD6.getValue(),new Cmd6Protocol());
        m_Protocols.put(Cmd.CMD10.getValue(),new Cmd10Protocol());
        m_Protocols.put(Cmd.CMD22.getValue(),new Cmd22Protocol());
        m_Protocols.put(Cmd.CMD30.getValue(),new Cmd30Protocol());
    }
    //获取请求协议
    public  static ProtocolInterface getProtocolInterface(int nCmd)
    {
        return m_Protocols.get(nCmd);
    }
}
