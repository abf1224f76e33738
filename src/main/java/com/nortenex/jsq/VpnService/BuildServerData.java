/*
 * Static helpers that turn user credentials or a session into login bodies, then into framed
 * packets through native CLibUtils calls. A login builder uses user name and password when session
 * is null and the session otherwise. buildPacket then frames the body with a command chosen by
 * main or secondary connection and direct or forwarded path. The long[] context is an in/out
 * holder: the first buildPacket on a zero slot creates the native context and stores it for every
 * later call. toBuffer copies bytes into a reusable ByteBuffer held in a one-element array.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BuildServerData {

    public static byte[] buildLoginByUserName(String platform, String deviceToken, String version){
        // Body is flag 1, then user name, password and connect data from the UserInfo singleton,
        // then the three client fields.
        return DataUtils.params3((byte)1,UserInfo.getInstance().getUsername(),UserInfo.getInstance().getPass(),UserInfo.getInstance().getConnectdata(),
                platform,deviceToken, version);
    }

    public static byte[] buildLoginBySession(boolean bMainConn, String session, String udid, int authId,boolean bProxy){
        // A main connection sends only the session; other connections also send auth id, a proxy
        // byte of 1 or 0, and udid.
        if(bMainConn) {
            return DataUtils.params3((byte)2, session);
        }
        return DataUtils.params4((byte)2,authId,(byte)(bProxy?1:0),session,udid);
    }

    public static byte[] buildForwardLoginByUserName(byte flag,String host, int port, String platform, String deviceToken, String version){
        // The forward target is sent as "host:port" ahead of the credentials, with the flag chosen
        // by the caller.
        return  DataUtils.params3(flag,
                host + ":" + port,
                UserInfo.getInstance().getUsername(),
                UserInfo.getInstance().getPass(),
                UserInfo.getInstance().getConnectdata(),
                String.valueOf(platform), String.valueOf(deviceToken),version);
    }

    public static byte[] buildForwardLoginBySession(boolean bMain,String session, String host, int port, boolean bProxy){
        // A main forwarded session login uses flag 12 and adds connect data; any other uses flag
        // 17 and sends port, proxy byte, "host:port", session and host.
        return  bMain?
                DataUtils.params3(
                        (byte)12, host + ":" + port, session, UserInfo.getInstance().getConnectdata()):
                DataUtils.params4(
                        (byte)17,
                        port,(byte)(bProxy?1:0), host + ":" + port, session, host);
    }
    public static byte[] buildPacket(long[] context,Cmd cmd,byte[] body){
        // Zero means no native context yet. It is created once and written back into the caller's
        // array, so later packets built with that array reuse it.
        if(context[0] == 0){
            context[0] = CLibUtils.packetHead(CLibUtils.createCtx());
        }
        return CLibUtils.packetData( context[0], cmd.getValue(), body);
    }
    public static ByteBuffer buildVpnStreamPacket(long context,byte channelId, byte[] data, int dataSize, long streamIndex, boolean bFirst){
        // Logs and returns null for a zero context, null data or zero size, so callers must handle
        // a null buffer.
        if(context == 0 || data == null || dataSize == 0){
            LogUtils.eLog("BuildServerData", "[buildVpnStreamPacket]: [context]:"+context+"[dataLen]:"+dataSize+
                    "[packetIndex]:"+streamIndex+"[isEncode]:"+bFirst+
                    "[ThreadId]:"+Thread.currentThread().getId());
            return null;
        }
        // only data channel packets carry a stream index
        return CLibUtils.packetVpnV3(context,channelId,data,dataSize,
                (channelId == (byte)6)?streamIndex:-1,
                bFirst);
    }

    public static ByteBuffer addSerializedVpnStream(long context,byte[] data, boolean bFirst){
        // Same guard as buildVpnStreamPacket, but the size is taken from the array's length.
        if(context == 0 || data == null || data.length == 0){
            LogUtils.eLog("BuildServerData", "[addSerializedVpnStream]: [context]:"+context+
                    "[data size]:"+(data == null ? 0 : data.length)+
                    bFirst+
                    "[ThreadId]:"+Thread.currentThread().getId());
            return null;
        }
        return CLibUtils.addSerializedVpnStream(context,data,data.length,bFirst);

    }

    public static byte[] BuildForwardLoginPacket(boolean bMain, long[] context, String session, String host, int port, String platform, String deviceToken, String version, boolean bProxy){
        // A null session selects the user-name body with flag 11 for main or 16 otherwise; every
        // forwarded login is framed as CMD30.
        byte [] body = (session == null)?
                buildForwardLoginByUserName(bMain?(byte)11:(byte)16, host, port,
                    platform, deviceToken, version):
                buildForwardLoginBySession(bMain,session, host, port,bProxy);
        return buildPacket( context, Cmd.CMD30, body);
    }

    public static byte[] BuildLoginPacket(boolean bMainConnection, long[] context, String session, String platform, String deviceToken, String version,String udid, int authId,boolean bProxy) {
        byte[] body = (session == null) ?
                buildLoginByUserName(platform, deviceToken, version) :
                buildLoginBySession(bMainConnection, session, udid, authId,bProxy);

        // CMD10 frames main-connection logins and CMD22 all others.
        return buildPacket(context,
                bMainConnection?Cmd.CMD10:Cmd.CMD22, body);
    }

    public static byte[] buildLoginBySS(long[] context,boolean bForward, String session, String host, int port, String platform, String deviceToken, String version, boolean bProxy){
        // Secondary-connection login. On the direct path, host fills the udid argument and port
        // the authId argument of BuildLoginPacket.
        return bForward?
                    BuildForwardLoginPacket(false,context,session, host, port,platform, deviceToken,version,bProxy):
                    BuildLoginPacket(false,context,session,platform, deviceToken,version,host, port,bProxy);
    }

    public static byte[] buildLoginByVpn(long[] context,boolean bForward,String session, String host, int port, String platform, String deviceToken, String version){
        // Main-connection login, always with the proxy flag off.
        return bForward?
                BuildForwardLoginPacket(true,context,session, host, port,platform, deviceToken,version,false):
                BuildLoginPacket(true,context,session,platform, deviceToken,version,host, port,false);
    }


    public static boolean toBuffer(ByteBuffer[] byteBuffer, byte[] data){
        // Null or empty data returns false and leaves the held buffer as it was.
        if(data == null||data.length == 0){
            return false;
        }
        if(byteBuffer[0] == null){
            // Capacity is rounded up to a multiple of 1024: 1500 bytes gives ((1499)/1024+1)*1024
            // = 2048.
            byteBuffer[0] = ByteBuffer.allocate(((data.length - 1)/1024+1)*1024);
        }else{
            // An existing buffer is reused whenever it is large enough, so the array slot keeps
            // one allocation across calls.
            if(data.length > byteBuffer[0].capacity()){
                byteBuffer[0] = ByteBuffer.allocate(((data.length - 1)/1024+1)*1024);
            }
        }
        ((Buffer) byteBuffer[0]).clear();
        byteBuffer[0].put(data);
        ((Buffer) byteBuffer[0]).flip();
        // After flip, position is 0 and limit is data.length, ready for reading.
        return true;
    }


}
