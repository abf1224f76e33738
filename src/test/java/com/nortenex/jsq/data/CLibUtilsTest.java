/*
 * Runs the native framing code behind CLibUtils from both ends. A context from createCtx, passed
 * through packetHead, encodes frames. A separate receive context built by getPacketDataV1 decodes
 * them. Command frames leave packetDataV1 as ByteBuffers and come back from checkCmd as the
 * command byte followed by the body. VPN frames are queued with packetVpnV4, written out by
 * encryptVpnPacket and parsed by unPacketVpnV2 into UnPacketInfo objects. Every context is passed
 * to releaseCtx once its last call is made.
 */
package com.nortenex.jsq.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.nortenex.jsq.network.UnPacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native library through CLibUtils, as TcpConnectionY drives it: a send context writes, a
 * receive context created by getPacketDataV1 reads. Runs under Robolectric like every other test,
 * so the library binds to the one sandbox class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class CLibUtilsTest {

    /**
     * The handle packetHead returns is the one the send calls use, not the raw value from
     * createCtx.
     */
    private static long sendContext() {
        return CLibUtils.packetHead(CLibUtils.createCtx());
    }

    /**
     * Requires the native side to hand back a buffer ready to read, with position 0 and limit at
     * the end of the frame, and copies exactly those limit bytes.
     */
    private static byte[] bytesOf(ByteBuffer buffer) {
        assertEquals(0, buffer.position());
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        return bytes;
    }

    /** Feeds the stream in reads of at most chunk bytes, from an 80 KiB read buffer, draining checkCmd after each. */
    private static List<byte[]> receiveCommands(byte[] stream, int chunk) {
        // Frames collect across all reads, so a frame split over several reads is counted once,
        // when checkCmd finally returns it.
        List<byte[]> frames = new ArrayList<>();
        byte[] readBuffer = new byte[80 * 1024];
        // Zero means no receive context yet. Only the first call passes true, and every later call
        // feeds the handle returned before.
        long ctx = 0;
        // With chunk 7 and a 40-byte stream, reads start at 0, 7, ..., 35, and the last one has 5
        // bytes.
        for (int off = 0; off < stream.length; off += chunk) {
            int len = Math.min(chunk, stream.length - off);
            // Each read lands at offset 0 of the same buffer, as a socket read reuses its buffer,
            // so the bytes of an unfinished frame must already be held by the context.
            System.arraycopy(stream, off, readBuffer, 0, len);
            ctx = CLibUtils.getPacketDataV1(ctx, readBuffer, len, ctx == 0);
            byte[] frame;
            // Drains every frame completed so far; null means no whole frame is waiting.
            while ((frame = CLibUtils.checkCmd(ctx)) != null) {
                frames.add(frame);
            }
        }
        CLibUtils.releaseCtx(ctx);
        return frames;
    }

    @Test
    public void commandFramesComeBackWholeWhenSplitAcrossReadsOrSharingOne() {
        // Three frames on one send context: command 4 with a JSON body, command 6 with 5000 bytes,
        // and command 10 with an empty body, which comes back as the single command byte.
        long send = sendContext();
        byte[] hello = "{\"api\":\"user_hello\"}".getBytes(StandardCharsets.UTF_8);
        byte[] big = new byte[5000];
        Arrays.fill(big, (byte) 0x5a);
        byte[] first = bytesOf(CLibUtils.packetDataV1(send, 4, hello));
        byte[] second = bytesOf(CLibUtils.packetDataV1(send, 6, big));
        byte[] third = bytesOf(CLibUtils.packetDataV1(send, 10, new byte[0]));
        CLibUtils.releaseCtx(send);
        // The frame is not sent in the clear.
        assertFalse(new String(first, StandardCharsets.ISO_8859_1).contains("user_hello"));

        // The three frames are laid end to end as a single byte stream, the way the socket
        // delivers them.
        ByteBuffer stream = ByteBuffer.allocate(first.length + second.length + third.length);
        stream.put(first).put(second).put(third);

        // Chunk 7 splits every frame across reads, while the full capacity puts all three frames
        // in one read; each pass builds its own receive context.
        for (int chunk : new int[]{7, stream.capacity()}) {
            List<byte[]> frames = receiveCommands(stream.array(), chunk);
            assertEquals(3, frames.size());
            assertArrayEquals(concat((byte) 4, hello), frames.get(0));
            assertArrayEquals(concat((byte) 6, big), frames.get(1));
            assertArrayEquals(new byte[]{10}, frames.get(2));
        }
    }

    @Test
    public void vpnFramesRoundTripIntoUnPacketInfo() {
        long send = sendContext();
        byte[] packet = {0x45, 0, 0, 20, 1, 2, 3, 4, 99, 99};
        // Only the first 8 of the 10 packet bytes are queued, which the copyOf check below
        // confirms. The return value grows with every frame queued.
        int pending = CLibUtils.packetVpnV4(send, (byte) 6, packet, 8, 1234567890123L);
        assertTrue(CLibUtils.packetVpnV4(send, (byte) 5, "logout".getBytes(), 6, -1) > pending);

        // One byte is written before the frames to show that encryptVpnPacket appends at the
        // buffer's position and is limited by remaining().
        ByteBuffer buffer = ByteBuffer.allocate(80 * 1024);
        buffer.put((byte) 1);
        assertTrue(CLibUtils.encryptVpnPacket(send, buffer, buffer.remaining()));
        // The queue is empty once written.
        assertFalse(CLibUtils.encryptVpnPacket(send, buffer, buffer.remaining()));
        CLibUtils.releaseCtx(send);
        // After flip the data reads from 0; the first byte must still be the 1 put before the
        // write.
        buffer.flip();
        assertEquals(1, buffer.get());
        byte[] stream = new byte[buffer.remaining()];
        buffer.get(stream);

        // The whole stream goes in one read with a new context.
        long receive = CLibUtils.getPacketDataV1(0, stream, stream.length, true);
        ArrayList<UnPacketInfo> infos = new ArrayList<>();
        CLibUtils.unPacketVpnV2(receive, infos);
        CLibUtils.releaseCtx(receive);

        assertEquals(2, infos.size());
        assertEquals(6, infos.get(0).getType());
        assertEquals(1234567890123L, infos.get(0).getSecParam());
        assertArrayEquals(Arrays.copyOf(packet, 8), infos.get(0).getData());
        assertEquals(5, infos.get(1).getType());
        assertEquals(-1, infos.get(1).getSecParam());
        assertArrayEquals("logout".getBytes(), infos.get(1).getData());
    }

    @Test
    public void brokenVpnStreamGivesTypeMinusOne() {
        // These bytes are not a frame. The receive side still yields exactly one UnPacketInfo, of
        // type -1 with null data, rather than an empty list.
        byte[] garbage = "HTTP/1.1 400 Bad Request\r\n\r\n".getBytes();
        long receive = CLibUtils.getPacketDataV1(0, garbage, garbage.length, true);
        ArrayList<UnPacketInfo> infos = new ArrayList<>();
        CLibUtils.unPacketVpnV2(receive, infos);
        CLibUtils.releaseCtx(receive);

        assertEquals(1, infos.size());
        assertEquals(-1, infos.get(0).getType());
        assertNull(infos.get(0).getData());
    }

    /**
     * Builds what checkCmd returns for a frame: the command byte, then the body.
     */
    private static byte[] concat(byte cmd, byte[] body) {
        byte[] all = new byte[body.length + 1];
        all[0] = cmd;
        System.arraycopy(body, 0, all, 1, body.length);
        return all;
    }
}
