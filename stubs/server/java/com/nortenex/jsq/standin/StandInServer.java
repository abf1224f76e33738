package com.nortenex.jsq.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A stand-in for the app's server, which cannot be had: it plays the "nodes" of the app's bundled
 * node list (127.0.0.1) and of the list it serves (127.0.0.2 and 127.0.0.3), all on port 12682,
 * the bundled list's port, speaking c_lib's frames
 * (Wire) and working every control request on its own in-memory state (Backend); it serves the
 * node list over HTTPS (POST /index.php/get_nodes on 127.0.0.1:12680, R.string.resource_temp_name)
 * and answers the network probe's DNS queries over UDP on 127.0.0.1. For tests and the README's
 * start command only; it is not part of the app.
 */
public final class StandInServer implements Closeable {
    public static final int NODE_PORT = 12682, HTTP_PORT = 12680, DNS_PORT = 12653;
    /** The bundled node list's address, then those of the node list served (Backend's nodes). */
    static final String[] NODE_IPS = {"127.0.0.1", "127.0.0.2", "127.0.0.3"};
    /** DBNodeSelect's key for the HTTPS node list. */
    static final String NODE_LIST_KEY = "YOUR_NODE_DECRYPT_KEY";

    final Backend backend = new Backend();
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean closed;
    /** Prints each request and its result on standard output (the launcher turns it on). */
    public volatile boolean verbose;
    /** Bytes the stand-in received from the app and sent to it on all its sockets (UidTrafficShadow). */
    static final AtomicLong fromApp = new AtomicLong(), toApp = new AtomicLong();

    private StandInServer() {
    }

    /** Starts every listener: the nodes, the HTTPS node list and DNS on 127.0.0.1:dnsPort. */
    public static StandInServer start(int dnsPort) throws IOException {
        StandInServer s = new StandInServer();
        try {
            for (String ip : NODE_IPS) {
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(ip, NODE_PORT));
                s.open.add(server);
                s.thread("node " + ip, () -> s.accept(server));
            }
            SSLContext tls = tls();
            // This JVM stands in for the device, which trusts the server's certificate.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(tls));
            http.createContext("/index.php/get_nodes", exchange -> {
                fromApp.addAndGet(exchange.getRequestBody().readAllBytes().length);
                byte[] body = "POST".equals(exchange.getRequestMethod()) ? s.nodeListBody() : new byte[0];
                toApp.addAndGet(body.length);
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 405, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            http.start();
            s.open.add(() -> http.stop(0));
            DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", dnsPort));
            s.open.add(dns);
            s.thread("dns", () -> s.serveDns(dns));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }

    /** A key and a certificate for 127.0.0.1, made with the JDK's keytool at each start. */
    private static SSLContext tls() throws IOException {
        try {
            File store = new File(Files.createTempDirectory("standin-tls").toFile(), "tls.p12");
            store.getParentFile().deleteOnExit();
            store.deleteOnExit();
            char[] pass = "standin".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static StandInServer shared;

    /**
     * One server for all the tests of a run: the app keeps its node connections in static state
     * from one test to the next, so they must stay pointed at a live server.
     */
    public static synchronized StandInServer shared() throws IOException, InterruptedException {
        if (shared == null) shared = startWhenFree();
        return shared;
    }

    /**
     * Starts on DNS_PORT once the ports are free: they are fixed (the app's bundled node list
     * names them), so a second run on this machine waits its turn, up to ten minutes.
     */
    public static StandInServer startWhenFree() throws IOException, InterruptedException {
        for (int tries = 600; ; tries--) {
            try {
                return start(DNS_PORT);
            } catch (java.net.BindException e) {
                if (tries == 0) throw e;
                if (tries == 600) System.out.println("[stand-in] ports in use, waiting");
                Thread.sleep(1000);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(DNS_PORT);
        System.out.println("[stand-in] nodes on " + String.join("/", NODE_IPS) + ":" + NODE_PORT + ", HTTPS on 127.0.0.1:" + HTTP_PORT
                + ", DNS on 127.0.0.1:" + DNS_PORT);
        Thread.currentThread().join();
    }

    @Override
    public void close() {
        closed = true;
        synchronized (open) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
    }

    private void thread(String name, Runnable r) {
        Thread t = new Thread(r, "stand-in " + name);
        t.setDaemon(true);
        t.start();
    }

    private void accept(ServerSocket server) {
        while (!closed) {
            try {
                Socket socket = server.accept();
                open.add(socket);
                thread("connection", () -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One node connection: control requests and CMD5 are answered on the socket they came on. */
    private void serve(Socket socket) {
        Backend.Session session = new Backend.Session();
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            Wire.Reader in = new Wire.Reader(new FilterInputStream(s.getInputStream()) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) fromApp.addAndGet(n);
                    return n;
                }
            });
            Wire.Writer out = new Wire.Writer(new FilterOutputStream(s.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    toApp.addAndGet(len);
                }
            });
            Wire.Frame f;
            while ((f = in.read()) != null && f.kind == Wire.KIND_CMD) {
                switch (f.a) {
                    case 4:
                    case 6:
                        out.write(Wire.KIND_CMD, f.a, 0, dbReply(f.a, Wire.parseDb(f.a, f.data), session));
                        break;
                    case 5:
                        if (verbose) System.out.println("[stand-in] node info (CMD5) on " + s.getLocalAddress().getHostAddress());
                        out.write(Wire.KIND_CMD, 5, 0, Wire.nodeInfo(131072000, load(s)));
                        break;
                    case 10: {
                        Object[] login = backend.nodeLogin(s.getLocalAddress().getHostAddress(), f.data);
                        byte[] reply = (byte[]) login[0];
                        if (verbose) System.out.println("[stand-in] node login type " + (f.data.length > 0 ? f.data[0] : 0) + " -> " + reply[0]);
                        out.write(Wire.KIND_CMD, 10, 0, reply);
                        if (login[1] != null) {
                            new Tunnel((Backend.NodeSession) login[1], out).run(in);
                            return;
                        }
                        break;
                    }
                    default:
                        return;
                }
            }
        } catch (IOException | RuntimeException e) {
            if (!closed) System.out.println("[stand-in] connection closed: " + e);
        } finally {
            open.remove(socket);
        }
    }

    /**
     * A node connection after its login: VPN frames both ways, each a type 6 IPv4 packet. The node
     * answers DNS from its own table, echoes ICMP echo requests and relays UDP to this machine; a
     * frame for a session that was logged out gets type 4.
     */
    private final class Tunnel {
        private final Backend.NodeSession session;
        private final Wire.Writer out;
        private final Map<String, DatagramSocket> relays = new HashMap<>();
        private long seq;

        Tunnel(Backend.NodeSession session, Wire.Writer out) {
            this.session = session;
            this.out = out;
        }

        void run(Wire.Reader in) throws IOException {
            try {
                Wire.Frame f;
                while ((f = in.read()) != null && f.kind == Wire.KIND_VPN) {
                    if (!backend.live(session)) {
                        out.write(Wire.KIND_VPN, 4, -1, new byte[0]);
                    } else if (f.a == 6) {
                        packet(f.data);
                    }
                }
            } finally {
                for (DatagramSocket s : relays.values()) s.close();
            }
        }

        private void send(byte[] packet) throws IOException {
            synchronized (this) {
                out.write(Wire.KIND_VPN, 6, seq++, packet);
            }
        }

        private void packet(byte[] p) throws IOException {
            if (p.length < 20 || (p[0] >> 4 & 15) != 4) return;
            int ihl = (p[0] & 15) * 4, proto = p[9] & 0xff, total = Math.min(p.length, Wire.u16(p, 2));
            byte[] src = Wire.range(p, 12, 16), dst = Wire.range(p, 16, 20);
            if (proto == 17 && total >= ihl + 8) {
                int sport = Wire.u16(p, ihl), dport = Wire.u16(p, ihl + 2);
                byte[] data = Wire.range(p, ihl + 8, total);
                if (dport == 53) {
                    byte[] answer = dnsAnswer(data, 0, data.length);
                    if (answer != null) send(Wire.udp(dst, 53, src, sport, answer));
                } else {
                    relay(src, sport, dst, dport, data);
                }
            } else if (proto == 1 && total >= ihl + 8 && p[ihl] == 8) {
                byte[] icmp = Wire.range(p, ihl, total);
                icmp[0] = 0;
                icmp[2] = 0;
                icmp[3] = 0;
                int sum = Wire.checksum(icmp, 0, icmp.length);
                icmp[2] = (byte) (sum >> 8);
                icmp[3] = (byte) sum;
                send(Wire.ipv4(1, dst, src, icmp));
            }
        }

        /** To the same port on 127.0.0.1, never to the address in the packet; replies come back as from it. */
        private void relay(byte[] src, int sport, byte[] dst, int dport, byte[] data) throws IOException {
            String key = sport + ">" + java.util.Arrays.toString(dst) + ":" + dport;
            DatagramSocket socket = relays.get(key);
            if (socket == null) {
                DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
                s.connect(new InetSocketAddress("127.0.0.1", dport));
                relays.put(key, s);
                socket = s;
                thread("udp relay", () -> {
                    byte[] buf = new byte[65535];
                    while (true) {
                        try {
                            DatagramPacket r = new DatagramPacket(buf, buf.length);
                            s.receive(r);
                            send(Wire.udp(dst, dport, src, sport, java.util.Arrays.copyOf(r.getData(), r.getLength())));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
            }
            socket.send(new DatagramPacket(data, data.length));
        }
    }

    private byte[] dbReply(int cmd, Wire.Request r, Backend.Session session) {
        Backend.Reply reply = backend.handle(r, session);
        if (verbose) System.out.println("[stand-in] " + r.api + " -> ret " + reply.json.get("ret")
                + (reply.json.containsKey("msg") ? " " + reply.json.get("msg") : ""));
        reply.json.put("context", r.get("context"));
        Map<String, String> pairs = new LinkedHashMap<>();
        pairs.put("json", gson.toJson(reply.json));
        return Wire.dbReply(cmd, r.api, pairs, reply.stream);
    }

    private int load(Socket s) {
        String ip = s.getLocalAddress().getHostAddress();
        synchronized (backend) {
            for (Backend.Node n : backend.nodes) {
                if (n.ip.equals(ip)) return backend.load(n.id);
            }
        }
        return 0;
    }

    /** Base64 of {"ret":"0","nodes":[...]} run through decrypetData under DBNodeSelect's key. */
    private byte[] nodeListBody() {
        Map<String, Object> json = new LinkedHashMap<>();
        synchronized (backend) {
            Backend.Account none = new Backend.Account(0, "0", "", "");
            json.put("ret", "0");
            json.put("nodes", backend.handleNodes(none));
        }
        byte[] plain = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encode(Wire.decrypetData(plain, NODE_LIST_KEY));
    }

    private void serveDns(DatagramSocket socket) {
        byte[] buf = new byte[1500];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                fromApp.addAndGet(p.getLength());
                byte[] answer = dnsAnswer(p.getData(), p.getOffset(), p.getLength());
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                    toApp.addAndGet(answer.length);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** An answer from the stand-in's own DNS table, or null for what is not a query. */
    byte[] dnsAnswer(byte[] q, int off, int len) {
        String name = Wire.dnsName(q, off, len);
        if (name == null) return null;
        synchronized (backend) {
            return Wire.dnsAnswer(q, off, len, backend.dns.get(name));
        }
    }

    // ---------------------------------------------------------------- for tests

    /** A registered user account, as user_register makes one. */
    public Backend.Account addAccount(String user, String pass) {
        synchronized (backend) {
            return backend.newAccount("1", user, pass);
        }
    }

    /** The account with this user name, or null. */
    public Backend.Account account(String user) {
        synchronized (backend) {
            return backend.byUser(user);
        }
    }

    /** Gives the account a plan of this type for days days (or extends the one it has). */
    public void grantPlan(String user, int type, int days) {
        synchronized (backend) {
            backend.grantPlan(backend.byUser(user), type, days * 86400L);
        }
    }

    /** Marks an order of user_pay paid, which gives its plan. */
    public boolean payOrder(String orderId) {
        return backend.payOrder(orderId);
    }

    /** Puts another device of the account online, as if it had logged in elsewhere. */
    public void addOnlineDevice(String user, String mid, String name) {
        synchronized (backend) {
            Backend.Account a = backend.byUser(user);
            a.online.put(mid, new Object[]{name, System.currentTimeMillis()});
            a.known.add(mid);
        }
    }

    /** The last code issued for this phone number or mail address and not yet used, or null. */
    public String lastCode(String target) {
        synchronized (backend) {
            for (Map.Entry<String, String> e : backend.codes.entrySet()) {
                if (e.getKey().endsWith(":" + target.toLowerCase())) return e.getValue();
            }
            return null;
        }
    }

    /**
     * Lists a file in the login reply's version list (name apk, H5Resource, ad_config, icon or
     * other), as an update the user may take (type "0").
     */
    public void publishFile(String name, String version, String info, byte[] data) {
        synchronized (backend) {
            backend.files.put(name, new Object[]{name, version, info, data.clone()});
        }
    }

    public void withdrawFile(String name) {
        synchronized (backend) {
            backend.files.remove(name);
        }
    }

    public List<Backend.Feedback> feedbacks() {
        synchronized (backend) {
            return new ArrayList<>(backend.feedbacks);
        }
    }

    /** The node sessions now logged in. */
    public List<Backend.NodeSession> nodeSessions() {
        synchronized (backend) {
            return new ArrayList<>(backend.nodeSessions.values());
        }
    }

    /** The logs the app posted (user_post_log, among them VPNTrack's type 4 tracks, and the click and update logs). */
    public List<String> logs() {
        synchronized (backend) {
            return new ArrayList<>(backend.logs);
        }
    }

    /**
     * Posts a notice that the login reply and the heartbeat carry from now on: its title and text,
     * a link (null for none) that gets an open button, the time it shows from and until, how many
     * times it shows in all and on one day. Returns its id.
     */
    public String postNotice(String title, String text, String link, long begin, long end, int allTimes, int dayTimes) {
        synchronized (backend) {
            return backend.addNotice(title, text, link, begin, end, allTimes, dayTimes);
        }
    }

    public void withdrawNotice(String id) {
        synchronized (backend) {
            backend.notices.removeIf(n -> n.get("id").equals(id));
        }
    }

    /** The main screen's banner text; a tap on it shows title and detail in a dialog (event 1). */
    public void setBanner(String text, String title, String detail) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("title", title);
        content.put("content", detail);
        setBanner(1, text, gson.toJson(content));
    }

    /** The main screen's banner text; a tap on it opens the link (event 2). */
    public void setBannerLink(String text, String link) {
        setBanner(2, text, link);
    }

    private void setBanner(int event, String text, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event", event);
        m.put("banner", text);
        m.put("event_value", value);
        synchronized (backend) {
            backend.banner = m;
        }
    }

    /** No banner, as at the start. */
    public void clearBanner() {
        synchronized (backend) {
            backend.banner = Backend.noBanner();
        }
    }

    /** Whether the app reports each VPN connection (track_enable); off at the start. */
    public void setTrack(boolean on) {
        synchronized (backend) {
            backend.track = on;
        }
    }

    /** Seconds between the app's heartbeats, as the next login and heartbeat replies tell it; 30 at the start. */
    public void setKeepalive(int seconds) {
        synchronized (backend) {
            backend.keepalive = seconds;
        }
    }
}
