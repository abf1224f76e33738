/*
 * Decodes bytes received on a connection into protocol messages and routes each one to a
 * registered listener. On the VPN stream path, native CLibUtils calls turn the bytes into
 * UnPacketInfo entries, and each entry's type code picks a VpnTranmitCallback or VpnOtherCallback
 * method. On the command path (UnPacket), the native context yields whole message buffers; the
 * first byte of each picks a handler that parses little-endian fields and calls hostInfo.callback,
 * VertifyCallback or SpeedTestCallback. The caller passes a one-slot long array holding the native
 * context handle, where zero means not created yet, so the same array must be reused for every
 * chunk of one connection. Listeners live in fields of the one shared instance.
 */
package com.nortenex.jsq.network;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.ReadPacketV2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import net.jpountz.lz4.LZ4Exception;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public class ProtocolPacket {

    /**
     * Each listener starts null and is set by the Register methods below; every dispatch checks
     * for null first, so events for an unset listener are dropped without error.
     */
    private VpnOtherCallback vpnOtherProc;
    private SpeedTestCallback speedTestProc;
    private VertifyCallback vertifyProc;
    private VpnTranmitCallback vpnTranmitProc;

    /**
     * Built once in the static initializer, so getInstance never returns null and all connections
     * share the same registered listeners.
     */
    private static ProtocolPacket instance;

    static {
        instance = new ProtocolPacket();
    }

    public static ProtocolPacket getInstance() {
        return instance;
    }

    /**
     * Pulls frames one at a time from the native context until a call returns null. After each
     * call the frame type is read back from payload[0] and an extra value from sec[0], so both
     * arrays act as outputs of unPacketVpnV1. Types 4 and 5 stop the loop after their handler
     * runs. A null result with payload[0] == -1 is reported as a context error.
     */
    private void onDispatcherVpnStreamV1(long[] protoCtx, byte[] payload, Connection.HostInfo hostInfo) {
        boolean running = true;
        long[] sec = new long[1];
        while (running) {
            byte[] data = CLibUtils.unPacketVpnV1(protoCtx[0], payload, sec);
            if (data != null) {
                LogUtils.dLog(getClass().getName(), "[UnPacketVpn] 3 [Thread ID]:" + Thread.currentThread().getId() + "[result type]:" + payload[0]);
                switch (payload[0]) {
                    case 0:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnTcpTranmitCallback(hostInfo, data);
                        }
                        break;
                    case 2:
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onVpnControlCodeCallback(hostInfo, data);
                        }
                        break;
                    case 3:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnSSTranmitCallback(hostInfo, data);
                        }
                        break;
                    case 4:
                        running = false;
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onVpnSessionInvalid(hostInfo, (int) sec[0], data);
                        }
                        break;
                    case 5:
                        running = false;
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onVpnLogout(hostInfo);
                        }
                        break;
                    case 6:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnTcpTranmitCallbackV1(hostInfo, sec[0], data);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                running = false;
                if (payload[0] == -1) {
                    if (vpnOtherProc != null) {
                        vpnOtherProc.onContextError(hostInfo);
                    }
                }
            }
        }
    }

    /**
     * Delivers entries in list order. Types -1, 4 and 5 stop the walk after their handler, so
     * later entries are not delivered. For example, types [0, 3, 5, 0] give a TCP callback, an SS
     * callback and a logout, and the last entry is skipped. A null or empty list does nothing.
     */
    private void onDispatcherVpnStream(ArrayList<UnPacketInfo> packetList, Connection.HostInfo hostInfo) {
        final int CONTEXT_ERROR = -1; // 解包上下文出错
        final int NORMAL_VPN = 0; // 普通vpn
        final int RESULT_CMD = 2; // 控制指令处理返回码
        final int SS_STREAM = 3; // ss vpn
        final int FORWARD_SESSION_EXPIRE = 4; // 中转session失效
        final int FORWARD_TAG_LOGOUT = 5; // 中转返回登出

        if (packetList != null && packetList.size() > 0) {
            boolean running = true;
            for (int i = 0; i < packetList.size(); i++) {
                switch (packetList.get(i).getType()) {
                    case CONTEXT_ERROR:
                        running = false;
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onContextError(hostInfo);
                        }
                        break;
                    case FORWARD_TAG_LOGOUT:
                        running = false;
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onVpnLogout(hostInfo);
                        }
                        break;
                    case FORWARD_SESSION_EXPIRE:
                        running = false;
                        if (vpnOtherProc != null) {
                            // The secondary value is a long in UnPacketInfo and is narrowed to int
                            // for this callback.
                            vpnOtherProc.onVpnSessionInvalid(hostInfo, (int) packetList.get(i).getSecParam(), packetList.get(i).getData());
                        }
                        break;

                    case RESULT_CMD:
                        if (vpnOtherProc != null) {
                            vpnOtherProc.onVpnControlCodeCallback(hostInfo, packetList.get(i).getData());
                        }
                        break;
                    case NORMAL_VPN:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnTcpTranmitCallback(hostInfo, packetList.get(i).getData());
                        }
                        break;
                    case SS_STREAM:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnSSTranmitCallback(hostInfo, packetList.get(i).getData());
                        }
                        break;
                    // Unlike type 4, this passes the full long secondary value.
                    case 6:
                        if (vpnTranmitProc != null) {
                            vpnTranmitProc.onVpnTcpTranmitCallbackV1(hostInfo, packetList.get(i).getSecParam(), packetList.get(i).getData());
                        }
                    default:
                        break;
                }

                if (!running) {
                    break;
                }
            }

            // Empties the caller's list whether or not the walk stopped early.
            packetList.clear();
        }
    }

    /**
     * Drains the entries that earlier getPacketDataV1 calls buffered in the native context.
     */
    private void onDispatcherVpnStreamV2(long[] protoCtx, byte[] payload, Connection.HostInfo hostInfo) {
        ArrayList<UnPacketInfo> packetList = new ArrayList<UnPacketInfo>();
        CLibUtils.unPacketVpnV2(protoCtx[0], packetList);
        LogUtils.dLog(getClass().getName(), "[onDispatcherVpnStreamV2] packetList:" + packetList.size());
        onDispatcherVpnStream(packetList, hostInfo);
    }

    /**
     * Appends len bytes to the native context, then dispatches what can be decoded. On the first
     * call the handle is 0, so getPacketDataV1 is called with the create flag and its return value
     * is kept as the handle. Later calls pass the stored handle and ignore the return value. If
     * creation yields 0, an error is logged and the next call tries to create again. A null or
     * empty payload, or len <= 0, is ignored.
     */
    public void UnPacketVpn(long[] protoCtx, byte[] hostBuf, byte[] payload, int len, Connection.HostInfo hostInfo) {
        LogUtils.dLog(getClass().getName(), "[UnPacketVpn] 1 [Thread ID]:" + Thread.currentThread().getId());
        if (payload != null && payload.length > 0 && len > 0) {
            if (protoCtx[0] == 0) {
                protoCtx[0] = CLibUtils.getPacketDataV1(0, payload, len, true);
            } else {
                CLibUtils.getPacketDataV1(protoCtx[0], payload, len, false);
            }

            if (protoCtx[0] != 0) {
                onDispatcherVpnStreamV2(protoCtx, hostBuf, hostInfo);
            } else {
                LogUtils.eLog(getClass().getName(), "[UnPacketVpn]: protoCtx is null");
            }
        }
    }

    /**
     * DecodeVpnStream takes the current handle (0 the first time) and returns the one to keep. It
     * is always stored back so the caller's array follows it. dataCount, when given, accumulates
     * entries across calls: 3 entries, then 2, add 5.
     */
    public void UnPacketVpnV2(long[] protoCtx, byte[] payload, int len, Connection.HostInfo hostInfo, int[] dataCount) {
        if (payload != null && payload.length > 0 && len > 0) {
            ArrayList<UnPacketInfo> packetList = new ArrayList<UnPacketInfo>();
            protoCtx[0] = CLibUtils.DecodeVpnStream(protoCtx[0], payload, len, packetList);
            if (dataCount != null) {
                dataCount[0] += packetList.size();
            }
            onDispatcherVpnStream(packetList, hostInfo);
        }
    }

    /**
     * Decodes the same way as UnPacketVpnV2 but only logs each entry and clears the list; no
     * listener is called. An error is logged when a chunk yields no entries.
     */
    public void UnPacketVpnV2Test(long[] protoCtx, byte[] payload, int len, Connection.HostInfo hostInfo, int[] dataCount) {
        if (payload != null && payload.length > 0 && len > 0) {
            ArrayList<UnPacketInfo> packetList = new ArrayList<UnPacketInfo>();
            protoCtx[0] = CLibUtils.DecodeVpnStream(protoCtx[0], payload, len, packetList);
            if (dataCount != null) {
                dataCount[0] += packetList.size();
            }
            if (packetList.size() > 0) {
                for (UnPacketInfo info : packetList) {
                    LogUtils.dLog(getClass().getName(), "[UnPacketVpnV2Test] [type]:" + info.getType() + "[host]:" + hostInfo.getHost() + "[data size]:" + (null == info.getData() ? 0 : info.getData().length) + "[sec]:" + info.getSecParam());
                }
                packetList.clear();
            } else {
                LogUtils.eLog(getClass().getName(), "[UnPacketVpnV2Test] [host]:" + hostInfo.getHost());
            }
        }
    }

    /**
     * Feeds the context like UnPacket but calls checkCmd only once and discards its result, so at
     * most one message is pulled per call and none is dispatched.
     */
    public void UnPacketTest(long[] proto, byte[] payload, int len, Connection.HostInfo hostInfo) {
        if (payload != null && payload.length > 0 && len > 0) {

            if (proto[0] == 0) {

                proto[0] = CLibUtils.getPacketDataV1(0, payload, len, true);

            } else {
                CLibUtils.getPacketDataV1(proto[0], payload, len, false);
            }

            LogUtils.dLog(getClass().getName(), "[UnPacketTest]");

            if (proto[0] != 0) {
                CLibUtils.checkCmd(proto[0]);
            }
        }
    }

    /**
     * After buffering the bytes, repeatedly asks checkCmd for the next complete message until it
     * returns null, so one chunk can yield several messages or none. If the handle is still 0,
     * nothing is pulled. Each message starts with a command byte; bytes matching no listed command
     * are skipped.
     */
    public void UnPacket(long[] proto, byte[] payload, int len, Connection.HostInfo hostInfo) {
        if (payload != null && payload.length > 0 && len > 0) {

            if (proto[0] == 0) {

                proto[0] = CLibUtils.getPacketDataV1(0, payload, len, true);

            } else {
                CLibUtils.getPacketDataV1(proto[0], payload, len, false);
            }

            while (true) {
                byte[] leaf = null;
                if (proto[0] != 0) {
                    leaf = CLibUtils.checkCmd(proto[0]);
                }
                if (leaf == null) break;

                if (leaf != null) {

                    ByteBuffer buf = ByteBuffer.wrap(leaf);
                    // Little-endian order applies to every getShort and getInt in the handlers
                    // below.
                    buf.order(ByteOrder.LITTLE_ENDIAN);

                    {
                        byte tbyte = buf.get();
                        if (tbyte == Cmd.CMD2.getValue()) {

                            onNodeDetaily(tbyte, buf, hostInfo);

                        } else if (tbyte == Cmd.CMD4.getValue()) {

                            OnDBServer(tbyte, buf, hostInfo);

                        } else if (tbyte == Cmd.CMD5.getValue()) {

                            OnSpeedTest(tbyte, buf, hostInfo);

                        } else if (tbyte == Cmd.CMD6.getValue()) {

                            OnStreamTransmit(tbyte, buf, hostInfo);
                        } else if (tbyte == Cmd.CMD10.getValue()) {
                            OnTcpProtocol(tbyte, buf, hostInfo);
                        } else if (tbyte == Cmd.CMD22.getValue()) {
                            OnSsProtocol(tbyte, buf, hostInfo);

                        } else if (tbyte == Cmd.CMD30.getValue()) {

                            OnForwardProtocol(tbyte, buf, hostInfo);
                        }
                    }
                    buf.clear();
                }
            }

        }
    }

    /**
     * Layout: a result byte, then, only when it is 0 and bytes remain, a short length plus config
     * bytes and a short length plus session bytes. For CMD10 three 4-byte IPv4 addresses follow:
     * the intranet address and two DNS servers. A nonzero result leaves only cmd and result set.
     * Strings use the platform default charset.
     */
    private ReadPacketV2 ReadComomProtolV2(byte tbyte, ByteBuffer buf) {

        ReadPacketV2 pack = new ReadPacketV2();
        pack.setCmd(tbyte);
        byte result = buf.get();
        pack.setResult(result);
        if (result == 0) {
            if (buf.hasRemaining()) {

                // The length is a signed short, so 0x8000 reads as -32768 and checkedLength
                // rejects it with BufferUnderflowException.
                short intLen = buf.getShort();
                byte[] v = new byte[checkedLength(intLen, buf)];
                buf.get(v, 0, v.length);

                pack.setConfig(new String(v));

                short intSessionLen = buf.getShort();
                byte[] sessionv = new byte[checkedLength(intSessionLen, buf)];
                buf.get(sessionv, 0, sessionv.length);
                pack.setSession(new String(sessionv));

                if (tbyte == (byte) Cmd.CMD10.getValue()) {
                    byte[] intranetIP = new byte[4];
                    buf.get(intranetIP);
                    pack.setIntranetiIP(byteToIp(intranetIP));


                    byte[] dns1 = new byte[4];
                    buf.get(dns1);
                    pack.addDns(byteToIp(dns1));

                    byte[] dns2 = new byte[4];
                    buf.get(dns2);
                    pack.addDns(byteToIp(dns2));
                }
            }
        }

        return pack;

    }


    /**
     * This and the next two handlers share the same parser and differ only in which
     * VertifyCallback method receives the pack.
     */
    private void OnForwardProtocol(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacketV2 pack = ReadComomProtolV2(tbyte, buf);
        if (vertifyProc != null) {
            vertifyProc.onVpnForwardVertifyCallback(hostInfo, pack);
        }
    }

    private void OnSsProtocol(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacketV2 pack = ReadComomProtolV2(tbyte, buf);
        if (vertifyProc != null) {
            vertifyProc.onVpnSsVertifyCallback(hostInfo, pack);
        }
    }

    private void OnTcpProtocol(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacketV2 pack = ReadComomProtolV2(tbyte, buf);
        if (vertifyProc != null) {
            vertifyProc.onVpnTcpVertifyCallback(hostInfo, pack);
        }
    }


    private void OnDBServer(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacket pack = ReadComomProtolV1(tbyte, buf);
        // The count is a signed byte, so a value of 128 or more reads negative and ReadPamgrams
        // reads no parameters.
        byte paramCount = buf.get();
        ReadPamgrams(paramCount, buf, pack);
        hostInfo.callback.onDBCallback(hostInfo, pack);
    }

    /**
     * Layout after the common header: a param type byte, a zip flag byte (any nonzero value means
     * true), a 4-byte length and that many data bytes. The callback runs in both branches, with
     * JSON data attached only when the length is positive.
     */
    private void onNodeDetaily(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacket pack = ReadComomProtolV1(tbyte, buf);
        pack.setParamtype(buf.get());
        pack.setbZip(buf.get() == 0 ? false : true);
        int len = buf.getInt();
        if (len > 0) {
            byte[] data = new byte[checkedLength(len, buf)];
            buf.get(data, 0, len);
            pack.setJsonData(data);
            hostInfo.callback.onNodeDetailyCallback(hostInfo, pack);
        } else {
            hostInfo.callback.onNodeDetailyCallback(hostInfo, pack);
        }

    }

    /**
     * Common header for command messages: a 4-byte uid, a 2-byte little-endian name length and the
     * name bytes, decoded with the default charset.
     */
    private ReadPacket ReadComomProtolV1(byte tbyte, ByteBuffer buf) {
        ReadPacket pack = new ReadPacket();
        pack.setCmd(tbyte);
        int uid = buf.getInt();
        pack.setUid(uid);

        //读取api name的长度
        byte[] nameBuf = new byte[2];
        buf.get(nameBuf);
        int nameLen = DataUtils.bytesToIntLittle2(nameBuf, 0);

        // checkedLength throws before allocating when the stated length exceeds the bytes left.
        byte[] newBuf = new byte[checkedLength(nameLen, buf)];
        buf.get(newBuf, 0, nameLen);
        pack.setApiName(new String(newBuf));
        return pack;
    }

    /**
     * Each parameter is two length-prefixed strings: a type name, then a value. Every iteration
     * calls setDataType and setData on the same pack.
     */
    private void ReadPamgrams(int paramCount, ByteBuffer buf, ReadPacket pack) {

        for (int i = 0; i < paramCount; i++) {
            final byte[] oneLen = new byte[2];
            buf.get(oneLen);
            int oneSize = DataUtils.bytesToIntLittle2(oneLen, 0);

            byte[] nameLen = new byte[checkedLength(oneSize, buf)];
            buf.get(nameLen, 0, oneSize);
            String dataType = new String(nameLen);
            pack.setDataType(dataType);

            //读取一行内容
            byte[] lineBuf = new byte[2];
            buf.get(lineBuf);
            int len = DataUtils.bytesToIntLittle2(lineBuf, 0);
            byte[] strBuf = new byte[checkedLength(len, buf)];
            // With the array sized by checkedLength, this reads exactly len bytes.
            buf.get(strBuf);
            String dataString = pack.getDataType();
            pack.setData(new String(strBuf));

        }


    }

    /**
     * Layout after the common header: a type byte, a parameter count, the parameters, a 4-byte
     * data length and the data. When the type parsed from the parameters is "lz4", the data is an
     * LZ4 block whose decompressed size is the parameter value; the decompressed text goes to
     * onDBCallback. Otherwise the raw bytes go to onStreamTransmitCallback. A zero length delivers
     * the pack with no stream.
     */
    private void OnStreamTransmit(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        ReadPacket pack = ReadComomProtolV1(tbyte, buf);
        byte type = buf.get();
        byte paramCount = buf.get();
        ReadPamgrams(paramCount, buf, pack);
        int dataLen = buf.getInt();
        if (dataLen != 0) {
            byte[] data = new byte[checkedLength(dataLen, buf)];
            buf.get(data, 0, data.length);
            if (pack.getDataType().equals("lz4")) {
                LogUtils.dLog(getClass().getName(), "[OnStreamTransmit]: [streamLen]:" + dataLen);
                try {
                    LZ4Factory factory = LZ4Factory.safeInstance();
                    LZ4SafeDecompressor decompressor = factory.safeDecompressor();
                    // the decompressed size is carried in the parameter value
                    int decompressedLen = Integer.parseInt(pack.getData());
                    // an LZ4 block expands to at most 255 times its compressed size
                    if (decompressedLen < 0 || decompressedLen > (long) dataLen * 255) {
                        // For example, dataLen 100 allows up to 25500 bytes; a stated size of
                        // 30000 lands in the catch below, which logs and returns without any
                        // callback. A non-numeric size makes parseInt throw NumberFormatException,
                        // which this catch does not handle.
                        throw new LZ4Exception("invalid decompressed length: " + decompressedLen);
                    }
                    byte[] buffer1 = new byte[decompressedLen];
                    // Returns the number of bytes written into buffer1. When it is 0, setData is
                    // skipped but the callback still receives the pack.
                    int count = decompressor.decompress(data, 0, dataLen, buffer1, 0);
                    if (count > 0) {
                        pack.setData(new String(buffer1));
                    }
                    hostInfo.callback.onDBCallback(hostInfo, pack);

                } catch (LZ4Exception e) {
                    LogUtils.eLog(getClass().getName(), "[OnStreamTransmit]: [exception]: e:" + e.getMessage());
                }
                // Returning here means lz4 frames never reach onStreamTransmitCallback, and failed
                // ones reach no callback.
                return;
            } else {
                pack.setStream(data);
            }
        }

        hostInfo.callback.onStreamTransmitCallback(hostInfo, pack);
    }


    /**
     * Reads nothing more from the buffer; the listener gets the connection's context.
     */
    private void OnSpeedTest(byte tbyte, ByteBuffer buf, Connection.HostInfo hostInfo) {
        if (speedTestProc != null) {
            speedTestProc.onSpeedTest(hostInfo, hostInfo.getContext());
        }
    }

    /**
     * Rejects negative lengths and lengths beyond the bytes left, throwing the same exception a
     * short ByteBuffer.get would, before any array is allocated. For example, 10 bytes left and a
     * length of 12 throws. Nothing in UnPacket catches it.
     */
    private static int checkedLength(int len, ByteBuffer buf) {
        if (len < 0 || len > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        return len;
    }

    /**
     * Formats four bytes as a dotted quad in array order. Masking with 0xFF prints bytes of 128
     * and above unsigned, so (byte) 0xC0 shows as 192, not -64.
     */
    private String byteToIp(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        builder.append(buf[0] & 0xFF);
        builder.append(".");
        builder.append(buf[1] & 0xFF);
        builder.append(".");
        builder.append(buf[2] & 0xFF);
        builder.append(".");
        builder.append(buf[3] & 0xFF);
        return builder.toString();
    }

    /**
     * The int passed to onVpnSessionInvalid is the frame's secondary value narrowed from long.
     */
    public interface VpnOtherCallback {
        void onVpnLogout(Connection.HostInfo hosInfo);

        void onContextError(Connection.HostInfo hostInfo);

        void onVpnControlCodeCallback(Connection.HostInfo hostInfo, byte[] data);

        void onVpnSessionInvalid(Connection.HostInfo hosInfo, int cmd, byte[] data);
    }


    public interface SpeedTestCallback {
        void onSpeedTest(Connection.HostInfo hostInfo, ContextBase ctx);

    }

    /**
     * Each method receives the pack parsed by ReadComomProtolV2 for its command.
     */
    public interface VertifyCallback {
        void onVpnForwardVertifyCallback(Connection.HostInfo hostInfo, ReadPacketV2 pack);

        void onVpnSsVertifyCallback(Connection.HostInfo hostInfo, ReadPacketV2 pack);

        void onVpnTcpVertifyCallback(Connection.HostInfo hostInfo, ReadPacketV2 pack);
    }

    /**
     * onVpnTcpTranmitCallbackV1 serves type 6 frames and also gets their long secondary value.
     */
    public interface VpnTranmitCallback {

        void onVpnTcpTranmitCallback(Connection.HostInfo hostInfo, byte[] data);

        void onVpnTcpTranmitCallbackV1(Connection.HostInfo hostInfo, long sec, byte[] data);

        void onVpnSSTranmitCallback(Connection.HostInfo hostInfo, byte[] data);
    }

    /**
     * Each Register method replaces any earlier listener of its kind; passing null stops delivery
     * of those events.
     */
    public void RegisterVpnOtherCallback(VpnOtherCallback proc) {
        vpnOtherProc = proc;
    }

    public void RegisterSpeedTestCallback(SpeedTestCallback proc) {
        speedTestProc = proc;
    }

    public void RegisterVertifyCallback(VertifyCallback proc) {
        vertifyProc = proc;
    }

    public void RegisterVpnTranmitCallback(VpnTranmitCallback proc) {
        vpnTranmitProc = proc;
    }
}
