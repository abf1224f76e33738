/*
 * Encodes a CMD6 command request as a length-prefixed UTF-8 command name, a counted parameter map
 * and an optional byte stream. Decodes the reply as the common header, the results and the stream.
 * A stream in the reply is either kept raw or, when the results carry an lz4 entry,
 * LZ4-decompressed into a json string stored back in the results. The type field records which
 * path ran: 0 for no stream, 1 for raw, 2 for compressed.
 */
package com.nortenex.jsq.ProtocolManager;

import android.text.TextUtils;

import com.nortenex.jsq.PacketManager.Cmd6Packet;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.Cmd6ResultData;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.jpountz.lz4.LZ4Exception;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public class Cmd6Protocol extends DBProtocol implements ProtocolInterface {

    @Override
    protected int calcSerializaBufferSize(PacketBase packet) {
        Cmd6Packet p = (Cmd6Packet) packet;
        int size = super.calcSerializaBufferSize(packet);
        //param count + stream length
        size += 5;

        byte[] stream = p.getStream();
        if (stream != null) {
            size += stream.length;
        }

        return size;
    }

    @Override
    protected void serializeProtocolBody(PacketBase packet, ByteBuffer byteBuffer) {
        Cmd6Packet p = (Cmd6Packet) packet;
        //cmd
        byte[] cmdBytes = p.getCmd().getBytes(StandardCharsets.UTF_8);
        byteBuffer.putShort((short) cmdBytes.length);
        byteBuffer.put(cmdBytes);
        //params
        Map<String, String> params = p.getParams();
        // The count byte comes before the parameters so the reader knows how many entries follow;
        // a null map writes a count of 0.
        byteBuffer.put((byte) (params == null ? 0 : params.size()));
        serializeProtocolParams(p.getParams(), byteBuffer);
        //stream
        byte[] stream = p.getStream();
        if (stream == null) {
            // A zero length stands for no stream, which the reading side treats the same way.
            byteBuffer.putInt(0);
        } else {
            byteBuffer.putInt(stream.length);
            byteBuffer.put(stream);
        }
    }

    @Override
    protected Object desrialize(ByteBuffer buffer) {
        Cmd6ResultData res = new Cmd6ResultData();
        res.protocol = Cmd.CMD6;
        deserialCommonProtocl(buffer, res);
        //压缩标志
        buffer.get();
        //Result
        deserialResults(buffer, res);
        //Stream
        ReadStream(buffer, res);
        return res;
    }


    protected void ReadStream(ByteBuffer buf, Cmd6ResultData res) {
        //stream
        int streamLen = buf.getInt();
        System.currentTimeMillis();
        LogUtils.dLog(getClass().getName(), "[ReadStream]: [streamLen]:" + streamLen);

        res.type = 0;
        if (streamLen > 0) {
            // Checked before allocating, so a length larger than the bytes left fails at once
            // instead of creating an oversized array.
            if (streamLen > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] streamBytes = new byte[streamLen];
            buf.get(streamBytes, 0, streamLen);
            String compress = (String) res.result.get("lz4");
            if (TextUtils.isEmpty(compress)) {
                res.stream = streamBytes;
                res.type = 1;
            } else {
                res.type = 2;
                // The lz4 entry holds the decompressed size as decimal text; a non-numeric value
                // makes parseInt throw NumberFormatException.
                Decompress(streamBytes, Integer.parseInt(compress), res);
            }
        }
    }

    protected void Decompress(byte[] data, int orgSize, Cmd6ResultData res) {
        try {
            LZ4Factory factory = LZ4Factory.safeInstance();
            LZ4SafeDecompressor decomp = factory.safeDecompressor();
            // an LZ4 block expands to at most 255 times its compressed size
            if (orgSize < 0 || orgSize > (long) data.length * 255) {
                LogUtils.dLog(getClass().getName(), "[Decompress]: [invalid size]: " + orgSize);
                return;
            }
            byte[] restored = new byte[orgSize];
            int count = decomp.decompress(data, 0, data.length, restored, 0);
            // The text is stored only when the decompressor reports decompressed bytes. On a
            // refused size or an LZ4Exception, neither json nor stream is set, though type is
            // already 2.
            if (count > 0) {
                res.result.put("json", new String(restored));
            }
        } catch (LZ4Exception e) {
            LogUtils.dLog(getClass().getName(), "[Decompress]: [exception]: e:" + e.getMessage());
        }
    }
}
