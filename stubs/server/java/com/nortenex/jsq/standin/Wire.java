/*
 * Reader checks an 18-byte header (magic 0xC5, kind, length) and decrypts the body with ChaCha20
 * under the 12 header bytes after the length. Writer seals its replies the same way, with its own
 * 8-byte salt and counter as that nonce. The remaining static helpers build command replies,
 * IPv4/UDP packets and DNS answers.
 */
package com.nortenex.jsq.standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's server (see StandInServer): the server side of c_lib's
 * framing (README.md "c_lib frame layout") and of the bodies inside the frames
 * (../shared/notes/protocol.md sections 2 and 3), plus the DNS messages the stand-in answers.
 */
final class Wire {
    static final int KIND_CMD = 1, KIND_VPN = 2;
    static final String FRAME_KEY = "jsq c_lib frame key";
    private static final int HEAD = 18, MAX_LEN = 0x1000000;

    private Wire() {
    }

    /** A key string as c_lib uses it: its UTF-8 bytes repeated to 32 bytes. */
    static byte[] key(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8), k = new byte[32];
        for (int i = 0; i < 32; i++) k[i] = b[i % b.length];
        return k;
    }

    /** ChaCha20 from block counter 0, in place; encrypts and decrypts alike. */
    static void chacha(byte[] key, byte[] nonce, byte[] d, int off, int len) {
        try {
            Cipher c = Cipher.getInstance("ChaCha20");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce, 0));
            c.doFinal(d, off, len, d, off);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** c_lib's decrypetData: ChaCha20 under a key string with a zero nonce. */
    static byte[] decrypetData(byte[] d, String key) {
        byte[] out = d.clone();
        chacha(key(key), new byte[12], out, 0, out.length);
        return out;
    }

    /** c_lib's getSign: the hex ChaCha20-Poly1305 tag of nothing, with s as associated data. */
    static String sign(String s) {
        try {
            Cipher c = Cipher.getInstance("ChaCha20-Poly1305");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(FRAME_KEY), "ChaCha20"), new IvParameterSpec(new byte[12]));
            c.updateAAD(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : c.doFinal()) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One decrypted frame: a command (a = cmd, data = body) or a VPN frame (a = type, seq, data). */
    static final class Frame {
        final int kind, a;
        final long seq;
        final byte[] data;

        Frame(int kind, int a, long seq, byte[] data) {
            this.kind = kind;
            this.a = a;
            this.seq = seq;
            this.data = data;
        }
    }

    /** Reads whole frames; null at the end of the stream, IOException on a bad header. */
    static final class Reader {
        private final DataInputStream in;

        Reader(InputStream in) {
            this.in = new DataInputStream(in);
        }

        Frame read() throws IOException {
            byte[] h = new byte[HEAD];
            try {
                in.readFully(h);
            } catch (EOFException e) {
                return null;
            }
            int kind = h[1];
            long len = ByteBuffer.wrap(h, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            if ((h[0] & 0xff) != 0xC5 || (kind != KIND_CMD && kind != KIND_VPN) || len > MAX_LEN
                    || len < (kind == KIND_VPN ? 9 : 1)) {
                throw new IOException("bad frame header");
            }
            byte[] p = new byte[(int) len];
            in.readFully(p);
            byte[] nonce = new byte[12];
            System.arraycopy(h, 6, nonce, 0, 12);
            chacha(key(FRAME_KEY), nonce, p, 0, p.length);
            ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
            int a = b.get() & 0xff;
            long seq = kind == KIND_VPN ? b.getLong() : -1;
            byte[] data = new byte[b.remaining()];
            b.get(data);
            return new Frame(kind, kind == KIND_VPN ? (byte) a : a, seq, data);
        }
    }

    /** Seals frames with this connection's random salt and frame counter. */
    static final class Writer {
        private final OutputStream out;
        private final byte[] salt = new byte[8];
        private int number;

        Writer(OutputStream out) {
            this.out = out;
            new SecureRandom().nextBytes(salt);
        }

        synchronized void write(int kind, int a, long seq, byte[] data) throws IOException {
            int plen = (kind == KIND_VPN ? 9 : 1) + data.length;
            ByteBuffer f = ByteBuffer.allocate(HEAD + plen).order(ByteOrder.LITTLE_ENDIAN);
            f.put((byte) 0xC5).put((byte) kind).putInt(plen).put(salt).putInt(number++).put((byte) a);
            if (kind == KIND_VPN) f.putLong(seq);
            f.put(data);
            byte[] b = f.array();
            byte[] nonce = new byte[12];
            System.arraycopy(b, 6, nonce, 0, 12);
            chacha(key(FRAME_KEY), nonce, b, HEAD, plen);
            out.write(b);
            out.flush();
        }
    }

    // ---------------------------------------------------------------- command bodies (LE)

    /** A CMD4 or CMD6 request: api, params, and for CMD6 the stream. */
    static final class Request {
        String api;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] stream = new byte[0];

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String str(ByteBuffer b) {
        byte[] s = new byte[b.getShort() & 0xffff];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    /** CMD4: userId, flag, api, then key/value pairs to the end; CMD6: counted pairs and a stream. */
    static Request parseDb(int cmd, byte[] body) {
        ByteBuffer b = le(body);
        Request r = new Request();
        b.getInt();
        b.get();
        r.api = str(b);
        int count = cmd == 6 ? b.get() & 0xff : Integer.MAX_VALUE;
        for (int i = 0; i < count && b.remaining() >= 4; i++) {
            r.params.put(str(b), str(b));
        }
        if (cmd == 6) {
            r.stream = new byte[b.getInt()];
            b.get(r.stream);
        }
        return r;
    }

    /** A CMD4 reply (api, pairs) or, with a stream, a CMD6 reply (api, zip 0, pairs, stream). */
    static byte[] dbReply(int cmd, String api, Map<String, String> pairs, byte[] stream) {
        ByteBuffer b = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0);
        putStr(b, api);
        if (cmd == 6) b.put((byte) 0);
        b.put((byte) pairs.size());
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            putStr(b, e.getKey());
            putStr(b, e.getValue());
        }
        if (cmd == 6) {
            b.putInt(stream == null ? 0 : stream.length);
            if (stream != null) b.put(stream);
        }
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    static void putStr(ByteBuffer b, String s) {
        byte[] d = s.getBytes(StandardCharsets.UTF_8);
        b.putShort((short) d.length).put(d);
    }

    /** The CMD5 node-info reply: type 10, then bandwidths, cpu, memory, db status and the time. */
    static byte[] nodeInfo(int bandwidth, int load) {
        // The db status field is always 1, and each bandwidth and load value is written twice.
        long now = System.currentTimeMillis();
        return ByteBuffer.allocate(33).order(ByteOrder.LITTLE_ENDIAN).put((byte) 10)
                .putInt(bandwidth).putInt(bandwidth).putInt(load).putInt(load).putInt(1)
                .putInt((int) (now / 1000)).putLong(now).array();
    }

    /** The strings of a CMD10 body after its login type byte (u16 length, UTF-8). */
    static java.util.List<String> strings(byte[] body) {
        ByteBuffer b = le(body);
        b.get();
        java.util.List<String> out = new java.util.ArrayList<>();
        while (b.remaining() >= 2) out.add(str(b));
        return out;
    }

    /** A CMD10 login reply: 0, config, session, the tunnel address and two DNS addresses. */
    static byte[] nodeLoginReply(String session, byte[] ip, byte[] dns1, byte[] dns2) {
        ByteBuffer b = ByteBuffer.allocate(64 + session.length() * 3).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0);
        putStr(b, "");
        putStr(b, session);
        b.put(ip).put(dns1).put(dns2);
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    // ---------------------------------------------------------------- IPv4 (network byte order)

    static int checksum(byte[] d, int off, int len) {
        long sum = 0;
        for (int i = 0; i < len; i += 2) sum += ((d[off + i] & 0xff) << 8) | (i + 1 < len ? d[off + i + 1] & 0xff : 0);
        while ((sum >> 16) != 0) sum = (sum & 0xffff) + (sum >> 16);
        return (int) ~sum & 0xffff;
    }

    /** An IPv4 packet (20-byte header, checksum set) around payload. */
    static byte[] ipv4(int proto, byte[] src, byte[] dst, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(20 + payload.length);
        b.put((byte) 0x45).put((byte) 0).putShort((short) (20 + payload.length)).putShort((short) 0)
                .putShort((short) 0x4000).put((byte) 64).put((byte) proto).putShort((short) 0).put(src).put(dst).put(payload);
        byte[] p = b.array();
        int sum = checksum(p, 0, 20);
        p[10] = (byte) (sum >> 8);
        p[11] = (byte) sum;
        return p;
    }

    /** An IPv4/UDP packet; the UDP checksum is left 0 (none), which IPv4 allows. */
    static byte[] udp(byte[] src, int sport, byte[] dst, int dport, byte[] data) {
        ByteBuffer u = ByteBuffer.allocate(8 + data.length);
        u.putShort((short) sport).putShort((short) dport).putShort((short) (8 + data.length)).putShort((short) 0).put(data);
        return ipv4(17, src, dst, u.array());
    }

    static byte[] range(byte[] d, int from, int to) {
        return java.util.Arrays.copyOfRange(d, from, to);
    }

    static int u16(byte[] d, int off) {
        return (d[off] & 0xff) << 8 | (d[off + 1] & 0xff);
    }

    // ---------------------------------------------------------------- DNS

    /** A DNS query for name's A record, with a random id. */
    static byte[] dnsQuery(String name) {
        ByteBuffer b = ByteBuffer.allocate(18 + name.length());
        b.putShort((short) new SecureRandom().nextInt()).putShort((short) 0x0100).putShort((short) 1).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0);
        for (String label : name.split("\\.")) b.put((byte) label.length()).put(label.getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 0).putShort((short) 1).putShort((short) 1);
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    /** The name asked in a DNS query, lower case, or null when it is not a plain query. */
    static String dnsName(byte[] q, int off, int len) {
        // Only a query with QR clear and at least 17 bytes is read; a compression pointer has a
        // length byte over 63, so it gives null rather than being followed.
        if (len < 17 || (q[off + 2] & 0x80) != 0) return null;
        StringBuilder name = new StringBuilder();
        int i = off + 12;
        while (i < off + len && q[i] != 0) {
            int n = q[i] & 0xff;
            if (n > 63 || i + 1 + n > off + len) return null;
            if (name.length() > 0) name.append('.');
            name.append(new String(q, i + 1, n, StandardCharsets.US_ASCII));
            i += 1 + n;
        }
        return name.toString().toLowerCase();
    }

    /**
     * The answer to a DNS query: its id and question, then one A record of addr, or NXDOMAIN when
     * addr is null (or the query is not for an A record, with no answer).
     */
    static byte[] dnsAnswer(byte[] q, int off, int len, byte[] addr) {
        int qEnd = off + 12;
        while (q[qEnd] != 0) qEnd += 1 + (q[qEnd] & 0xff);
        qEnd += 5;
        boolean typeA = q[qEnd - 4] == 0 && q[qEnd - 3] == 1;
        boolean answer = addr != null && typeA;
        ByteBuffer b = ByteBuffer.allocate(qEnd - off + 16);
        // QR and RD are always set; the fourth byte sets RA, with RCODE 3 (NXDOMAIN) whenever addr
        // is null.
        b.put(q, off, 2).put((byte) 0x81).put((byte) (addr == null ? 0x83 : 0x80));
        b.putShort((short) 1).putShort((short) (answer ? 1 : 0)).putShort((short) 0).putShort((short) 0);
        b.put(q, off + 12, qEnd - off - 12);
        if (answer) {
            // The answer names the question by a compression pointer to offset 12, with a fixed
            // 60-second TTL.
            b.putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1).putInt(60).putShort((short) 4).put(addr);
        }
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }
}
