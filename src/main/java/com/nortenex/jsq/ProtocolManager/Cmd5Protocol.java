/*
 * Encodes CMD5 speed requests as a type byte, an int size and, for uploads only, the raw upload
 * bytes. Decodes the reply by its leading type byte.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.Cmd5Packet;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.Cmd5Result;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd5Protocol extends DBProtocol implements ProtocolInterface {

    @Override
    protected void serializeProtocolHeader(PacketBase packet, ByteBuffer byteBuffer) {
        Cmd5Packet p = (Cmd5Packet) packet;
        byteBuffer.put((byte) p.getSpeedType().getNumber());
        byteBuffer.putInt(p.getSize());
        if (p.getSpeedType() == Cmd5Packet.SpeedType.ST_UPLOAD) {
            byteBuffer.put(p.getUploadData());
        }
    }

    @Override
    protected void serializeProtocolBody(PacketBase packet, ByteBuffer byteBuffer) {

    }

    @Override
    protected int calcSerializaBufferSize(PacketBase packet) {
        Cmd5Packet p = (Cmd5Packet) packet;
        // 4 bytes for the int size and 1 for the type byte; an upload of 1000 bytes gives 1005.
        int size = 4 + 1;
        switch (p.getSpeedType()) {
            case ST_UPLOAD:
                size += p.getUploadData().length;
                break;
        }

        return size;
    }

    @Override
    protected Object desrialize(ByteBuffer buffer) {
        Cmd5Result res = new Cmd5Result();
        res.protocol = Cmd.CMD5;

        // Unlike the other DB protocols here, no common header is read first; the reply starts
        // with the speed type.
        res.type = Cmd5Packet.SpeedType.valueOf(buffer.get());
        switch (res.type) {
            case ST_DOWNLOAD:
                res.dataLen = buffer.getInt();
                break;
            // Six ints and one long, 32 bytes, read in this fixed order. Other types read nothing
            // after the type byte.
            case ST_GETNODE_INFO:
                res.downloadBandwith = buffer.getInt();
                res.uploadBandwith = buffer.getInt();
                res.cpuUsage = buffer.getInt();
                res.memUsage = buffer.getInt();
                res.dbStatus = buffer.getInt();
                res.nodeTimeS = buffer.getInt();
                res.nodeTimeMs = buffer.getLong();
                break;
        }

        return res;
    }
}
