/*
 * Packs outgoing data with the native library. A context is created on first use and gets a packet
 * head written once; then each addDataToPackage packs the bytes under the CMD4 command and keeps
 * the result for getDataFromPackage.
 */
package com.nortenex.jsq.TransportPackage;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.network.UnPacketInfo;
import com.nortenex.jsq.pojo2.Cmd;

public class CSendPackage implements PackegeOpt {
    protected long context;
    protected byte data[];
    protected  boolean init()
    {
        if ( context == 0)
        {
            context = CLibUtils.createCtx();
            if ( context != 0)
                CLibUtils.packetHead(context);
        }
        return  context != 0 ;
    }

    //添加数据
    synchronized public boolean addDataToPackage(byte[] data)
    {
        boolean status = false;
        // Cleared first so that a failed init leaves getDataFromPackage returning null instead of
        // the previous packet.
        this.data = null;
        if ( context == 0)
            init();

        if (context != 0)
        {
            this.data = CLibUtils.packetData(context,Cmd.CMD4.getValue(),data);
            status = true;
        }

        return status;
    }
    //获取数据
    synchronized public  byte[] getDataFromPackage()
    {
        return  data;
    }

    //解包vpn数据
    public UnPacketInfo getVpnDataFromPackage()
    {
        return  null;
    }


}
