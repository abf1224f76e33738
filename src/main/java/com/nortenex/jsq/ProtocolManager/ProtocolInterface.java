/*
 * Contract for protocol objects: write a packet's bytes into it and report success, or turn a
 * received buffer into a result object.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.PacketBase;

import java.nio.ByteBuffer;

//协议统一接口，负责序列化和反序列化操作
public interface ProtocolInterface {
    boolean serialization(PacketBase packet);
    Object deserialization(ByteBuffer buffer);
}
