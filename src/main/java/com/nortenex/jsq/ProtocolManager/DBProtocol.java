/*
 * Serializes a DBPacket into a little-endian buffer and gives subclasses helpers for reading DB
 * server replies. serialization sizes the buffer with calcSerializaBufferSize, then writes a
 * five-byte header and a body of length-prefixed command and key/value parameters, and hands the
 * buffer to the packet; any exception turns into false. Decoding is left to the subclass's
 * desrialize, which can call deserialCommonProtocl and deserialResults. Both helpers reuse the
 * two-byte cmdLen array as scratch space for every length prefix.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.PacketManager.DBPacket;
import com.nortenex.jsq.PacketManager.PacketBase;
import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.data.DataUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

//全局DB访问协议
public abstract class DBProtocol extends ProtocolBase implements ProtocolInterface {
    //读取长度用的缓冲
    protected byte[] cmdLen=new byte[2];


    /**
     * Reads a four-byte user id and then a length-prefixed API name; the two prefix bytes are
     * decoded by DataUtils.bytesToIntLittle2, and exactly that many name bytes are read. Byte
     * order for getInt comes from the buffer the caller passes in.
     */
    protected void deserialCommonProtocl(ByteBuffer buffer,DBResult result)
    {
        result.userId=buffer.getInt();


        //读取cmd长度
        buffer.get(cmdLen);
        int nlen=DataUtils.bytesToIntLittle2(cmdLen, 0);
        byte []by=new byte[nlen];
        buffer.get(by,0,nlen);
        result.api=new String(by);
    }

    /**
     * The first byte is the pair count, and each pair is laid out as a two-byte key length, the
     * key bytes, a two-byte value length and the value bytes. The count is a signed byte, so a raw
     * count above 127 reads as negative and the loop does not run.
     */
    protected void deserialResults(ByteBuffer buffer,DBResult result)
    {
        //读取结果个数
        byte ntype=buffer.get();
        for(int nLoop=0;nLoop<ntype;++nLoop)
        {
            buffer.get(cmdLen);
            int nlen=DataUtils.bytesToIntLittle2(cmdLen, 0);
            byte []key=new byte[nlen];
            buffer.get(key,0,nlen);
            String str=new String(key);

            //获取值
            buffer.get(cmdLen);
            int valuelen=DataUtils.bytesToIntLittle2(cmdLen, 0);
            byte []valueBuf=new byte[valuelen];
            buffer.get(valueBuf);
            String value=new String(valueBuf);

            // Pairs go into a map, so a key that repeats in the reply keeps only its last value.
            result.result.put(str,value);
        }
    }



    /**
     * These five bytes (int 0, then the flag byte 1) are the 4+1 that calcSerializaBufferSize
     * counts for the header.
     */
    protected void serializeProtocolHeader(PacketBase packet,ByteBuffer buffer)
    {
        buffer.putInt(0);//不是用户请求填0
        buffer.put((byte)1);//结果还是请求，直接填1
    }



    /**
     * The command length is cast to short, so a command longer than 32767 UTF-8 bytes would get a
     * wrapped, negative prefix.
     */
    protected void serializeProtocolBody(PacketBase packet,ByteBuffer buffer)
    {
        DBPacket data=(DBPacket)packet;
        byte []cmd=data.getCmd().getBytes(StandardCharsets.UTF_8);
        //body部分
        short nbodylen=(short)cmd.length;
        buffer.putShort(nbodylen);
        buffer.put(cmd);

        serializeProtocolParams(data.getParams(),buffer);
    }


    /**
     * A null map writes nothing, which matches the size calculation, where a null map adds
     * nothing. A null key or value throws from getBytes, and serialization catches that and
     * returns false.
     */
    protected void serializeProtocolParams(Map<String, String> map,ByteBuffer buffer)
    {
        if(map!=null)
        {
            Set<Map.Entry<String, String>> entrys=map.entrySet();
            for (Map.Entry<String, String> entry : entrys)
            {
                //名字
                String strType=entry.getKey();
                byte []btype=strType.getBytes(StandardCharsets.UTF_8);
                int nlendata=(short)btype.length;
                buffer.putShort((short)nlendata);
                buffer.put(btype);

                //值
                String strValue=entry.getValue();
                byte []bValue=strValue.getBytes(StandardCharsets.UTF_8);
                nlendata=(short)bValue.length;
                buffer.putShort((short)nlendata);
                buffer.put(bValue);
            }
        }
    }


    /**
     * Must count exactly the bytes the header and body write; if it counts too few, put throws
     * BufferOverflowException and serialization returns false. Example: cmd "login" and one param
     * "a"="bc" give (5+2) + (4+1) + (2+1+2+2) = 19 bytes.
     */
    protected int calcSerializaBufferSize(PacketBase packet)
    {
        DBPacket data=(DBPacket)packet;
        int ndata=0;
        //cmd
        ndata+=data.getCmd().getBytes(StandardCharsets.UTF_8).length+2;


        //头部
        ndata+=4+1;

        //结果
        Map<String,String> dic=data.getParams();
        if(dic!=null)
        {
            for(Map.Entry<String,String> item : dic.entrySet())
            {
                ndata+=2+item.getKey().getBytes(StandardCharsets.UTF_8).length+2+item.getValue().getBytes(StandardCharsets.UTF_8).length;
            }
        }

        return ndata;
    }


    /**
     * Order matters: size first, then allocate, then set little-endian before any put, then
     * header, then body.
     */
    @Override
    public boolean serialization(PacketBase packet)
    {
        try
        {
            int nsize = calcSerializaBufferSize(packet);
            ByteBuffer buffer = ByteBuffer.allocate(nsize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            serializeProtocolHeader(packet, buffer);
            serializeProtocolBody(packet, buffer);

            // The buffer is handed over with its position at the end of the written data; no flip
            // is done here.
            packet.setSerializeData(buffer);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Delegates straight to the subclass's desrialize.
     */
    @Override
    public Object deserialization(ByteBuffer buffer)
    {
        return desrialize(buffer);
    }

    abstract protected Object desrialize(ByteBuffer buffer);
}
