/*
 * Common contract for packers and unpackers: feed bytes in, then read packed or unpacked results
 * out.
 */
package com.nortenex.jsq.TransportPackage;

import com.nortenex.jsq.network.UnPacketInfo;

public interface PackegeOpt {
     //添加数据
      boolean addDataToPackage(byte[] data);
    //获取普通解包数据
     byte[] getDataFromPackage();
    //解包vpn数据
    UnPacketInfo getVpnDataFromPackage();
}
