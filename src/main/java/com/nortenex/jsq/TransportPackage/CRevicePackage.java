/*
 * Unpacks received bytes through native CLibUtils calls that all share one native context handle.
 * The first addDataToPackage creates that handle, and later calls feed more data into it.
 * getDataFromPackage pulls plain unpacked data, and getVpnDataFromPackage hands out unpacked VPN
 * packets one at a time. Both return null until data has been added.
 */
package com.nortenex.jsq.TransportPackage;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.network.UnPacketInfo;

import java.util.ArrayList;

public class CRevicePackage implements PackegeOpt {
    protected long m_Context;
    ArrayList<UnPacketInfo> m_VpnDataList;
    public CRevicePackage()
    {
        m_VpnDataList = new ArrayList<>();
    }
    //添加数据
    public synchronized boolean addDataToPackage(final byte[] data)
    {
        if ( m_Context == 0 )
            m_Context = CLibUtils.getPacketDataV1(0,data, data.length,true);
        else
            CLibUtils.getPacketDataV1(m_Context, data, data.length,false);
        return false;
    }

    //获取普通解包数据
    public  synchronized byte[] getDataFromPackage()
    {
        if ( m_Context != 0 )
        {
            return CLibUtils.checkCmd(m_Context);
        }
        return null;
    }

    //解包vpn数据
    public UnPacketInfo getVpnDataFromPackage()
    {
        if ( m_Context != 0 )
        {
            // Native unpacking refills the buffer only once it is drained, so packets come out in
            // list order.
            if ( m_VpnDataList.isEmpty() )
            {
                CLibUtils.unPacketVpnV2(m_Context,m_VpnDataList);
                if ( m_VpnDataList.isEmpty())
                    return null;

            }
           return m_VpnDataList.remove(0);

        }
        return null;
    }
}
