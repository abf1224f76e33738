/*
 * Declares the Java entry points into the native library loaded below; every method here is
 * native, so its behaviour lives in that library. Most methods take a long ctx, the same type that
 * createCtx returns and releaseCtx accepts.
 */
package com.nortenex.jsq.data;

import android.content.Context;

import com.nortenex.jsq.network.UnPacketInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * JNI binds each native method by package, class and method name, so renaming or moving any of
 * these breaks the link to the library code when the method is called.
 */
public class CLibUtils {

    static {
        System.loadLibrary("c_lib");
    }

    public static native boolean init(Context context, String value1, String value2, String value3, String value4, String value5, int option);

    public static native long createCtx();

    public static native void decrypetData(byte[] data, int size, String alg);

    public static native byte[] checkCmd(long ctx);

    public static native long getPacketDataV1(long ctx, byte[] data,int size, boolean hasData);

    public static native ByteBuffer packetDataV1(long ctx, long val, byte[] data);

    public static native long getPacketData(long ctx, byte[] data, boolean hasData);

    public static native byte[] packetData(long ctx, long val, byte[] data);

    public static native ByteBuffer addSerializedVpnStream(long ctx, byte[] data, int size, boolean isV1);

    public static native byte[] getVpnStreamData(long ctx);

    public static native byte[] packetVpnV1(long ctx, byte type, byte[] data,int keep,long seq);

    public static native ByteBuffer packetVpnV2(long ctx, byte type, byte[] data, int keep, long seq);

    public static native ByteBuffer packetVpnV3(long ctx, byte type, byte[] data, int offset, long seq, boolean isUdp);

    public static native int packetVpnV4(long ctx, byte type, byte[] data, int offset, long seq);

    public static native boolean encryptVpnPacket(long ctx, ByteBuffer data, int size);

    public static native long packetHead(long ctx);

    public static native long DecodeVpnStream(long ctx, byte[] data, int size, ArrayList<UnPacketInfo> infoList);

    public static native byte[] packetVpn(long ctx, char proto, byte[] data);

    public static native byte[] unPacketVpn(long ctx, char proto);

    public static native byte[] unPacketVpnSs(long ctx, char proto);

    public static native byte[] unPacketVpnV1(long ctx, byte[] buffer,long[] protos);

    public static native void unPacketVpnV2(long ctx,ArrayList<UnPacketInfo> infoList);

    public static native void setIp(String ip);

    public static native void releaseCtx(long ctx);

    public static native String getSign(String data);

    public static native void test();

    public static native void addPacketVpn(long ctx, byte[] data);
    public static native void addPacketVpnV1(long ctx, byte[] data,int isTcp);

    public static native int testAdd(int a,int b);

    public static native void setUid(int uid);

    public static native void testV1(ArrayList<UnPacketInfo> infoList);
}
