/*
 * Encodes a CMD2 request as a type byte plus a counted list of int ids. Decodes the reply as the
 * common header, then a type, a zip flag and a length-prefixed byte block.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.Cmd2Packet;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.Cmd2ResultData;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd2Protocol extends DBProtocol implements ProtocolInterface {

    /**
     * Reads a type byte, a zip flag that is true when nonzero, then an int length. The bytes are
     * copied into encryptData only when the length is positive; otherwise the field is left as it
     * was.
     */
    protected void ReadData(ByteBuffer buf, Cmd2ResultData res) {
        res.type = buf.get();

        res.bZip = (buf.get() != 0);

        int len = buf.getInt();
        if (len > 0) {
            // 读取内容
            byte[] bytes = new byte[len];
            buf.get(bytes, 0, len);
            res.encryptData = bytes;
        }
    }

    @Override
    protected void serializeProtocolHeader(PacketBase packet, ByteBuffer byteBuffer) {
        Cmd2Packet p = (Cmd2Packet) packet;
        //type
        byteBuffer.put((byte) p.getType());
        int[] ids = p.getIds();
        if (ids != null) {
            //idCount
            byteBuffer.putShort((short) ids.length);
            // ids
            for (int i : ids) {
                byteBuffer.putInt(i);
            }
        } else {
            // A null id array is written as a zero count with no ids after it.
            byteBuffer.putShort((short) 0);
        }
    }

    @Override
    protected void serializeProtocolBody(PacketBase packet, ByteBuffer byteBuffer) {

    }

    @Override
    protected int calcSerializaBufferSize(PacketBase packet) {
        Cmd2Packet p = (Cmd2Packet) packet;
        //ids
        int size = p.getIds() == null ? 0 : p.getIds().length * 4;
        //type
        size += 1;
        //idCount
        size += 2;
        return size;
    }

    @Override
    protected Object desrialize(ByteBuffer byteBuffer) {
        Cmd2ResultData res = new Cmd2ResultData();
        res.protocol = Cmd.CMD2;
        deserialCommonProtocl(byteBuffer, res);
        ReadData(byteBuffer, res);
        return res;
    }

}
