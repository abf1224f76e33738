package com.nortenex.jsq.standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server (see StandInServer): its in-memory state and the
 * control requests (CMD4/CMD6 apis, ../shared/notes/protocol.md section 2.5) worked on it.
 * Every reply is built from that state; a new account has no plan, and only grantPlan, which
 * a test calls, gives one.
 */
public final class Backend {
    /** Devices one account may have online at once, sent as the login reply's "connect". */
    public static final int DEVICE_LIMIT = 2;
    static final int KEEPALIVE = 30;
    /** Seconds a check-in adds to the running plan, and the days an invitation can be bound. */
    static final int CHECK_IN_SECONDS = 1800, INVITE_DAYS = 7;
    /** The client versions whose device-login sign (getSign("nortenex" + version)) is accepted. */
    static final String[] CLIENT_VERSIONS = {"5.1.16"};

    public static final class Plan {
        public final int type;
        public long end;

        Plan(int type, long end) {
            this.type = type;
            this.end = end;
        }
    }

    public static final class Account {
        public final int id;
        public final String type;
        public String user, pass, mail = "", phone = "", connectdata, invite, parent;
        public final long created = System.currentTimeMillis();
        public final List<Plan> plans = new ArrayList<>();
        public int points, shared;
        public final Set<String> favourites = new LinkedHashSet<>(), checkIns = new LinkedHashSet<>();
        /** Online devices (mid to name and last sign of life), every device that logged in, kicked ones. */
        final Map<String, Object[]> online = new LinkedHashMap<>();
        final Set<String> known = new HashSet<>(), killed = new HashSet<>();
        final List<Map<String, Object>> pointLog = new ArrayList<>(), orders = new ArrayList<>();

        Account(int id, String type, String user, String pass) {
            this.id = id;
            this.type = type;
            this.user = user;
            this.pass = pass;
        }

        public synchronized Set<String> onlineDevices() {
            return new LinkedHashSet<>(online.keySet());
        }
    }

    /** One node of the stand-in's node list; type 0 is free, higher types need a plan that high. */
    public static final class Node {
        public final String id, area, name, ip, port, type, networkNum;
        final int ms;

        Node(String id, String area, String name, String ip, String port, String type, String networkNum, int ms) {
            this.id = id;
            this.area = area;
            this.name = name;
            this.ip = ip;
            this.port = port;
            this.type = type;
            this.networkNum = networkNum;
            this.ms = ms;
        }
    }

    public static final class Feedback {
        public String title, description, contact;
        public int imageCount;
        public final List<byte[]> images = new ArrayList<>();
        String sha256;
        int size;
        byte[] part;
    }

    /** A node login (CMD10): the tunnel address it was given, on which node, for which account. */
    public static final class NodeSession {
        public final String id, nodeId;
        public final byte[] ip;
        final Account account;

        NodeSession(String id, String nodeId, byte[] ip, Account account) {
            this.id = id;
            this.nodeId = nodeId;
            this.ip = ip;
            this.account = account;
        }

        public String user() {
            return account.user;
        }
    }

    /** What one TCP connection has told the server: its account and device, its feedback upload. */
    static final class Session {
        Account account;
        String mid;
        Feedback feedback;
    }

    static final class Reply {
        final Map<String, Object> json = new LinkedHashMap<>();
        byte[] stream;

        Reply put(String k, Object v) {
            json.put(k, v);
            return this;
        }
    }

    final List<Node> nodes = new ArrayList<>();
    final Map<String, byte[]> dns = new HashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Issued captcha codes: "purpose:phone-or-mail" to the code. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Object[]> files = new LinkedHashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    /** Notices as UserInfo.Notice reads them, and the main screen's banner ({"event":-1}: none). */
    final List<Map<String, Object>> notices = new ArrayList<>();
    Map<String, Object> banner = noBanner();
    /** The login reply's track_enable: 1 has VPNTrack report each connection. */
    boolean track;
    /** Seconds between heartbeats, as the login and heartbeat replies tell the app. */
    int keepalive = KEEPALIVE;
    /** Node sessions (CMD10) by session id; a node's count is its load. */
    final Map<String, NodeSession> nodeSessions = new LinkedHashMap<>();
    /** The tunnel's two DNS addresses; the node answers DNS itself, whatever address is asked. */
    static final byte[] DNS1 = {10, 8, 0, 1}, DNS2 = {10, 8, 0, 2};
    private int nextTunnelIp = 10;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001, nextOrder = 1, nextNotice = 1;

    Backend() {
        // not on 127.0.0.1, whose nodes the app's speed test skips
        nodes.add(new Node("1", "us", "Free node", "127.0.0.2", "12682", "0", "1", 20));
        nodes.add(new Node("2", "hk", "Premium node", "127.0.0.3", "12682", "1", "2", 35));
        byte[] local = {127, 0, 0, 1};
        for (String name : new String[]{"www.baidu.com", "www.apple.com", "www.probe-domain.example"}) {
            dns.put(name, local);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    private String token(int n, String alphabet) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return s.toString();
    }

    static String sha256(byte[] d) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(d)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply fail(String msg) {
        return new Reply().put("ret", "1").put("msg", msg);
    }

    private static Reply ok() {
        return new Reply().put("ret", "0");
    }

    Account newAccount(String type, String user, String pass) {
        Account a = new Account(nextId++, type, user, pass);
        a.connectdata = token(16, "0123456789abcdef");
        do {
            a.invite = token(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        } while (byInvite(a.invite) != null);
        accounts.put(a.id, a);
        return a;
    }

    Account byUser(String user) {
        for (Account a : accounts.values()) if (!user.isEmpty() && user.equals(a.user)) return a;
        return null;
    }

    private Account byLogin(String userOrMail) {
        for (Account a : accounts.values()) {
            if (!userOrMail.isEmpty() && (userOrMail.equals(a.user) || userOrMail.equalsIgnoreCase(a.mail))) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        return null;
    }

    private Account byMail(String mail) {
        for (Account a : accounts.values()) if (!mail.isEmpty() && mail.equalsIgnoreCase(a.mail)) return a;
        return null;
    }

    private Account byInvite(String code) {
        for (Account a : accounts.values()) if (code.equalsIgnoreCase(a.invite)) return a;
        return null;
    }

    /** The account the request names with user and pass, or, without them, the connection's. */
    private Account auth(Wire.Request r, Session s) {
        if (r.get("user").isEmpty() && r.get("pass").isEmpty()) return s.account;
        Account a = byUser(r.get("user"));
        return a != null && a.pass.equals(r.get("pass")) ? a : null;
    }

    private String issueCode(String purpose, String target) {
        String code = token(4, "0123456789");
        codes.put(purpose + ":" + target.toLowerCase(), code);
        System.out.println("[stand-in] " + purpose + " code for " + target + ": " + code);
        return code;
    }

    /** True once for the code last issued for this purpose and target. */
    private boolean takeCode(String purpose, String target, String code) {
        String key = purpose + ":" + target.toLowerCase();
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private int vipType(Account a) {
        int vip = 0;
        for (Plan p : a.plans) if (p.end > System.currentTimeMillis() && p.type > vip) vip = p.type;
        return vip;
    }

    private static List<Map<String, Object>> planJson(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Plan p : a.plans) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", p.type);
            m.put("end_time", time(p.end));
            list.add(m);
        }
        return list;
    }

    private void addPoints(Account a, int points, String reason) {
        a.points += points;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", time(System.currentTimeMillis()));
        m.put("points", points);
        m.put("reason", reason);
        a.pointLog.add(m);
    }

    /** The share block: type 2 once bound, 1 while an invitation can still be bound, else 0. */
    private Map<String, Object> share(Account a) {
        long deadline = a.created + INVITE_DAYS * 86400000L;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", "Join me with invitation code " + a.invite);
        m.put("type", a.parent != null ? 2 : System.currentTimeMillis() < deadline ? 1 : 0);
        if (a.parent != null) m.put("parent_code", a.parent);
        m.put("deadline_time", time(deadline));
        m.put("invite_code", a.invite);
        return m;
    }

    static Map<String, Object> noBanner() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event", -1);
        return m;
    }

    /** A notice as UserInfo.Notice reads it; its id is the stand-in's own. */
    String addNotice(String title, String text, String url, long begin, long end, int allTimes, int dayTimes) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextNotice++));
        m.put("type", "1");
        m.put("title", title);
        m.put("content", text);
        m.put("url", url == null ? "" : url);
        m.put("begin_time", time(begin));
        m.put("end_time", time(end));
        m.put("all_times", String.valueOf(allTimes));
        m.put("day_times", String.valueOf(dayTimes));
        notices.add(m);
        return (String) m.get("id");
    }

    // ---------------------------------------------------------------- login and devices

    private void prune(Account a) {
        long old = System.currentTimeMillis() - 3000L * KEEPALIVE;
        a.online.values().removeIf(d -> (long) d[1] < old);
    }

    private Reply loginReply(Account a, String mid, String name, Session s) {
        Reply r = userJson(a);
        prune(a);
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map.Entry<String, Object[]> d : a.online.entrySet()) {
            if (d.getKey().equals(mid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", d.getKey());
            m.put("name", d.getValue()[0]);
            m.put("type", "1");
            others.add(m);
        }
        if (others.size() >= DEVICE_LIMIT) return r.put("online", others);
        admit(a, mid, name, s);
        return r;
    }

    private void admit(Account a, String mid, String name, Session s) {
        a.online.put(mid, new Object[]{name.isEmpty() ? mid : name, System.currentTimeMillis()});
        a.known.add(mid);
        a.killed.remove(mid);
        s.account = a;
        s.mid = mid;
    }

    private Reply userJson(Account a) {
        Map<String, Object> feedbackTitles = new LinkedHashMap<>();
        feedbackTitles.put("title", Arrays.asList("Connection", "Payment", "Account", "Other"));
        List<Map<String, Object>> version = new ArrayList<>();
        for (Object[] f : files.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", f[0]);
            m.put("version", f[1]);
            m.put("type", "0");
            m.put("info", f[2]);
            m.put("sha256", sha256((byte[]) f[3]));
            m.put("pack_size", String.valueOf(((byte[]) f[3]).length));
            version.add(m);
        }
        return ok().put("user_id", String.valueOf(a.id)).put("user_type", a.type).put("username", a.user)
                .put("pass", a.pass).put("connectdata", a.connectdata).put("country", "us").put("vpn_def_area", "us")
                .put("keepalive", String.valueOf(keepalive)).put("connect", DEVICE_LIMIT).put("points", String.valueOf(a.points))
                .put("plan", planJson(a)).put("version", version).put("share", share(a))
                .put("shared_count", String.valueOf(a.shared)).put("share_url", "http://127.0.0.1:12680/share?code=" + a.invite)
                .put("feedback_titles", feedbackTitles).put("banner", banner).put("notice", new ArrayList<>(notices))
                .put("home_page", "http://127.0.0.1:12680/")
                // connections, direct ones, buffer, invalid and time-out ms, max packets, select type, disconnect ms
                .put("vpn", "2,1,65536,30000,10000,500,1,60000")
                .put("interval_get_node", "3600").put("interval_get_node_load", "600").put("track_enable", track ? 1 : 0);
    }

    private Reply login(Wire.Request r, Session s) {
        String mid = r.get("mid_name"), name = r.get("device_info");
        if (mid.isEmpty()) return fail("No device id");
        Account a;
        switch (r.get("type")) {
            case "1":
                a = byLogin(r.get("user"));
                if (a == null || !a.pass.equals(r.get("pass"))) return fail("Wrong account or password");
                break;
            case "2":
                if (!Arrays.stream(CLIENT_VERSIONS).anyMatch(v -> Wire.sign("nortenex" + v).equals(r.get("sign")))) {
                    return fail("Unknown client");
                }
                a = null;
                for (Account x : accounts.values()) if ("0".equals(x.type) && x.known.contains(mid)) a = x;
                if (a == null) a = newAccount("0", "v" + nextId, token(12, "abcdefghijkmnpqrstuvwxyz23456789"));
                break;
            case "3":
                a = byPhone(r.get("phone"));
                if (a == null) return fail("This phone number is not registered");
                if (r.get("captcha").isEmpty()) {
                    issueCode("login", r.get("phone"));
                    return ok();
                }
                if (!takeCode("login", r.get("phone"), r.get("captcha"))) return fail("Wrong verification code");
                break;
            case "4":
                a = byUser(r.get("user"));
                if (a == null || !a.known.contains(mid) || a.killed.contains(mid)) return fail("Please log in again");
                break;
            default:
                return fail("Unknown login type");
        }
        return loginReply(a, mid, name, s);
    }

    private Reply kill(Wire.Request r, Session s) {
        Account a = auth(r, s);
        if (a == null) return fail("Wrong account or password");
        for (String mid : r.get("kill").split(",")) {
            if (a.online.remove(mid) != null) a.killed.add(mid);
        }
        Reply reply = loginReply(a, r.get("mid_name"), r.get("mid_name"), s);
        Reply out = ok();
        if (reply.json.containsKey("online")) out.put("online", reply.json.get("online"));
        return out;
    }

    /** The heartbeat: ret 1 once the password changed or this device was put off the account. */
    private Reply online(Wire.Request r, Session s) {
        Account a = byUser(r.get("user"));
        if (a == null || !a.pass.equals(r.get("pass")) || (s.mid != null && a.killed.contains(s.mid))) {
            return fail("Logged out").put("keepalive", String.valueOf(keepalive));
        }
        if (s.mid != null && s.account == a) {
            Object[] d = a.online.get(s.mid);
            a.online.put(s.mid, new Object[]{d == null ? s.mid : d[0], System.currentTimeMillis()});
        }
        return ok().put("username", a.user).put("pass", a.pass).put("connect", String.valueOf(DEVICE_LIMIT))
                .put("points", String.valueOf(a.points)).put("plan", planJson(a)).put("connectdata", a.connectdata)
                .put("notice", new ArrayList<>(notices)).put("banner", banner).put("keepalive", String.valueOf(keepalive));
    }

    // ---------------------------------------------------------------- account management

    private Reply register(Wire.Request r) {
        String user = r.get("user"), phone = r.get("phone");
        if (user.isEmpty() || r.get("pass").length() < 8) return fail("User name and a password of 8 or more characters are needed");
        if (byLogin(user) != null) return fail("This user name is taken");
        if ("2".equals(r.get("type"))) {
            if (phone.isEmpty() || byPhone(phone) != null) return fail("This phone number cannot be used");
            if (r.get("captcha").isEmpty()) {
                issueCode("register", phone);
                return ok();
            }
            if (!takeCode("register", phone, r.get("captcha"))) return fail("Wrong verification code");
        }
        newAccount("1", user, r.get("pass")).phone = phone;
        return ok();
    }

    private Reply checkOpt(Wire.Request r) {
        switch (r.get("type")) {
            case "1":
                return byLogin(r.get("value")) != null ? fail("This user name is taken") : ok();
            case "3":
                // only a check: the next screen (ValidateNumberActivity) asks for the code with user_bind
                return byPhone(r.get("value")) != null ? fail("This phone number is already bound") : ok();
            case "4":
                Account a = byUser(r.get("value"));
                return a != null && a.pass.equals(r.get("value1")) ? ok() : fail("Wrong password");
            default:
                return fail("Unknown check");
        }
    }

    private Reply forget(Wire.Request r) {
        boolean byPhone = !r.get("phone").isEmpty();
        String target = byPhone ? r.get("phone") : r.get("mail");
        Account a = byPhone ? byPhone(target) : byMail(target);
        if (a == null) return fail("No account is bound to " + target);
        if (r.get("captcha").isEmpty()) {
            issueCode("forget", target);
            return ok();
        }
        if (r.get("new_pass").length() < 8) return fail("The password needs 8 or more characters");
        if (!takeCode("forget", target, r.get("captcha"))) return fail("Wrong verification code");
        a.pass = r.get("new_pass");
        return ok();
    }

    private Reply bind(Wire.Request r, Session s) {
        Account a = auth(r, s);
        if (a == null) return fail("Wrong account or password");
        boolean phone = !r.get("phone").isEmpty();
        String target = phone ? r.get("phone") : r.get("mail");
        if (target.isEmpty()) return fail("Nothing to bind");
        Account other = phone ? byPhone(target) : byMail(target);
        if (other != null && other != a) return fail(target + " is bound to another account");
        if (r.get("captcha").isEmpty()) {
            issueCode("bind", target);
            return ok();
        }
        if (!takeCode("bind", target, r.get("captcha"))) return fail("Wrong verification code");
        if (phone) a.phone = target;
        else a.mail = target;
        return ok();
    }

    private Reply alterPassword(Wire.Request r, Session s) {
        Account a = auth(r, s);
        if (a == null) return fail("Wrong password");
        if (r.get("new_pass").length() < 8) return fail("The password needs 8 or more characters");
        a.pass = r.get("new_pass");
        return ok();
    }

    // ---------------------------------------------------------------- check-in, invitations

    /** This week, Monday first, as check-in days; today is cur_index. */
    private Reply checkInInfo(Account a) {
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        List<Map<String, Object>> info = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", monday.plusDays(i).toString());
            m.put("flag", a.checkIns.contains(monday.plusDays(i).toString()) ? "1" : "0");
            info.add(m);
        }
        int vip = vipType(a);
        return ok().put("cur_index", String.valueOf(today.getDayOfWeek().getValue() - 1)).put("info", info)
                .put("type", String.valueOf(Math.max(vip, 1))).put("bestowal_time", String.valueOf(vip > 0 ? CHECK_IN_SECONDS : 0));
    }

    /** Today's check-in: points, and CHECK_IN_SECONDS more on the highest running plan if any. */
    private Reply checkIn(Account a, String date) {
        String today = LocalDate.now().toString();
        if (!today.equals(date)) return fail("Check-in is only open for today");
        if (!a.checkIns.add(today)) return fail("Already checked in today");
        addPoints(a, 10, "check-in");
        int vip = vipType(a);
        for (Plan p : a.plans) {
            if (vip > 0 && p.type == vip && p.end > System.currentTimeMillis()) {
                p.end += CHECK_IN_SECONDS * 1000L;
                break;
            }
        }
        return ok().put("plan", planJson(a)).put("connectdata", a.connectdata);
    }

    private Reply bindPromotCode(Account a, String code) {
        Account inviter = byInvite(code);
        if (inviter == null || inviter == a) return fail("Invalid invitation code");
        if (a.parent != null) return fail("An invitation code is already bound");
        if (System.currentTimeMillis() > a.created + INVITE_DAYS * 86400000L) return fail("Invitations can no longer be bound");
        a.parent = inviter.invite;
        inviter.shared++;
        addPoints(inviter, 50, "invitation of " + a.user);
        addPoints(a, 50, "invitation code " + inviter.invite);
        return ok().put("plan", planJson(a)).put("connectdata", a.connectdata);
    }

    // ---------------------------------------------------------------- nodes

    private Reply nodes(Account a, int seek, int count) {
        Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
        int end = Math.min(nodes.size(), seek + Math.max(count, 1));
        for (Node n : nodes.subList(Math.min(seek, end), end)) {
            Map<String, Object> area = areas.computeIfAbsent(n.area, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("area_code", k);
                m.put("area_icon", k);
                m.put("area_name", k.toUpperCase());
                m.put("area_sort", areas.size() + 1);
                m.put("list", new ArrayList<Map<String, Object>>());
                return m;
            });
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("area", String.valueOf(areas.size()));
            m.put("bandwidth", "131072000");
            m.put("delay_add", "0");
            m.put("fav", a.favourites.contains(n.id) ? 1 : 0);
            m.put("icon", n.area);
            m.put("id", n.id);
            m.put("info", n.name);
            m.put("ip", n.ip);
            m.put("key", "");
            m.put("load_add", "0");
            m.put("machine_id", n.id);
            m.put("name", n.name);
            m.put("network_num", n.networkNum);
            m.put("node_id", n.id);
            m.put("port", n.port);
            m.put("status", "0");
            m.put("type", n.type);
            m.put("node_type", n.type);
            m.put("update_time", time(System.currentTimeMillis()));
            ((List<Map<String, Object>>) area.get("list")).add(m);
        }
        return ok().put("nodes", new ArrayList<>(areas.values())).put("next", end >= nodes.size() ? -1 : end);
    }

    /** The whole node list as the HTTPS node list carries it. */
    Object handleNodes(Account a) {
        return nodes(a, 0, nodes.size()).json.get("nodes");
    }

    int load(String nodeId) {
        int n = 0;
        for (NodeSession s : nodeSessions.values()) if (s.nodeId.equals(nodeId)) n++;
        return n * 10;
    }

    private Reply nodeLoad() {
        Map<String, Object> load = new LinkedHashMap<>();
        for (Node n : nodes) load.put(n.id, load(n.id));
        return ok().put("node_load", load);
    }

    // ---------------------------------------------------------------- node login (CMD10)

    /**
     * A CMD10 body worked on the state, as on the node at nodeIp: type 1 logs in with user, pass,
     * connectdata, rang, mode and node id (1 wrong password, 3 no plan for the node, 4 incomplete),
     * type 2 with a session and connectdata (2 unknown session), type 3 logs a session out. The
     * result is the reply body and, for a login, its session.
     */
    synchronized Object[] nodeLogin(String nodeIp, byte[] body) {
        List<String> p = Wire.strings(body);
        int type = body.length > 0 ? body[0] : 0;
        if (type == 3) {
            if (!p.isEmpty()) nodeSessions.remove(p.get(0));
            return new Object[]{new byte[]{0}, null};
        }
        NodeSession session;
        if (type == 1 && p.size() >= 6) {
            Account a = byUser(p.get(0));
            if (a == null || !a.pass.equals(p.get(1)) || !a.connectdata.equals(p.get(2))) return new Object[]{new byte[]{1}, null};
            Node node = null;
            for (Node n : nodes) if (n.id.equals(p.get(5)) && n.ip.equals(nodeIp)) node = n;
            if (node == null) return new Object[]{new byte[]{4}, null};
            int nodeType = Integer.parseInt(node.type);
            if (nodeType != 0 && vipType(a) < nodeType) return new Object[]{new byte[]{3}, null};
            byte[] ip = {10, 8, (byte) (nextTunnelIp / 250), (byte) (nextTunnelIp % 250 + 3)};
            nextTunnelIp++;
            session = new NodeSession(token(16, "0123456789abcdef"), node.id, ip, a);
            nodeSessions.put(session.id, session);
        } else if (type == 2 && p.size() >= 2) {
            session = nodeSessions.get(p.get(0));
            if (session == null || !session.account.connectdata.equals(p.get(1))) return new Object[]{new byte[]{2}, null};
        } else {
            return new Object[]{new byte[]{4}, null};
        }
        return new Object[]{Wire.nodeLoginReply(session.id, session.ip, DNS1, DNS2), session};
    }

    synchronized boolean live(NodeSession s) {
        return nodeSessions.get(s.id) == s;
    }

    private Reply nodeData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Node x : nodes) {
            for (Node y : nodes) {
                if (x == y) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("server_1", Integer.parseInt(x.id));
                m.put("server_2", Integer.parseInt(y.id));
                m.put("delay", x.ms + y.ms);
                list.add(m);
            }
        }
        return ok().put("node_data", list);
    }

    private Reply favourite(Account a, String add, String delete) {
        for (String id : delete.split(",")) a.favourites.remove(id.trim());
        for (String id : add.split(",")) {
            for (Node n : nodes) if (n.id.equals(id.trim())) a.favourites.add(n.id);
        }
        return ok();
    }

    // ---------------------------------------------------------------- uploads and downloads

    /**
     * A feedback form with its first image, or a later chunk or image: chunks must come in order,
     * and a whole image is kept only when its sha256 matches; the reply then names it.
     */
    private Reply feedback(Wire.Request r, Session s) {
        if (!r.get("title").isEmpty() || "0".equals(r.get("image_count"))) {
            Feedback f = new Feedback();
            f.title = r.get("title");
            f.description = r.get("description");
            f.contact = r.get("contact");
            f.imageCount = r.get("image_count").isEmpty() ? 0 : Integer.parseInt(r.get("image_count"));
            feedbacks.add(f);
            s.feedback = f;
            if (f.imageCount == 0) return ok();
        }
        Feedback f = s.feedback;
        if (f == null) return fail("No feedback to attach the image to");
        int seek = Integer.parseInt(r.get("seek").isEmpty() ? "0" : r.get("seek"));
        if (seek == 0) {
            f.sha256 = r.get("sha256");
            f.size = Integer.parseInt(r.get("file_size"));
            f.part = new byte[0];
        }
        if (f.part == null || seek != f.part.length || !r.get("sha256").equals(f.sha256)
                || seek + r.stream.length > f.size) {
            return fail("Upload out of order");
        }
        byte[] part = Arrays.copyOf(f.part, seek + r.stream.length);
        System.arraycopy(r.stream, 0, part, seek, r.stream.length);
        f.part = part;
        if (part.length < f.size) return ok().put("next", String.valueOf(part.length));
        f.part = null;
        if (!sha256(part).equalsIgnoreCase(f.sha256)) return fail("The image does not match its sha256");
        f.images.add(part);
        return ok().put("sha256", f.sha256);
    }

    /** One segment of a listed file; a file not listed gets no stream, which ends the download. */
    private Reply download(Wire.Request r) {
        for (Object[] f : files.values()) {
            byte[] d = (byte[]) f[3];
            if (sha256(d).equals(r.get("sha256"))) {
                int seek = Integer.parseInt(r.get("seek")), len = Integer.parseInt(r.get("len"));
                if (seek < 0 || len <= 0 || seek + len > d.length) return fail("Bad segment");
                Reply out = ok().put("sha256", r.get("sha256")).put("seek", String.valueOf(seek));
                out.stream = Arrays.copyOfRange(d, seek, seek + len);
                return out;
            }
        }
        return fail("No such file").put("sha256", r.get("sha256")).put("seek", r.get("seek"));
    }

    // ---------------------------------------------------------------- plans, orders, points (H5)

    static final Object[][] PLANS = {
            {"1", "Normal 30 days", "4.99", 1, 30},
            {"2", "Premium 30 days", "9.99", 2, 30},
    };

    private Reply plans(String currency) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PLANS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("plan_id", p[0]);
            m.put("name", p[1]);
            m.put("price", p[2]);
            m.put("currency", currency.isEmpty() ? "USD" : currency);
            m.put("type", p[3]);
            m.put("days", p[4]);
            list.add(m);
        }
        return ok().put("plans", list);
    }

    /** A new unpaid order; it is paid only through payOrder, which a test calls. */
    private Reply pay(Wire.Request r) {
        Account a = byUser(r.get("user"));
        if (a == null) return fail("Please log in first");
        for (Object[] p : PLANS) {
            if (p[0].equals(r.get("plan_id"))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("order_id", "O" + (nextOrder++));
                o.put("product_id", "jsq_plan_" + p[0]);
                o.put("plan_id", p[0]);
                o.put("name", p[1]);
                o.put("price", p[2]);
                o.put("currency", r.get("currency"));
                o.put("pay_count", r.get("pay_count"));
                o.put("pay_type", r.get("pay_type"));
                o.put("status", "unpaid");
                o.put("time", time(System.currentTimeMillis()));
                a.orders.add(o);
                Reply out = ok();
                out.json.putAll(o);
                return out;
            }
        }
        return fail("No such plan");
    }

    /** Marks an order paid and gives its plan; for tests only. */
    synchronized boolean payOrder(String orderId) {
        for (Account a : accounts.values()) {
            for (Map<String, Object> o : a.orders) {
                if (orderId.equals(o.get("order_id")) && "unpaid".equals(o.get("status"))) {
                    o.put("status", "paid");
                    for (Object[] p : PLANS) {
                        if (p[0].equals(o.get("plan_id"))) grantPlan(a, (int) p[3], (int) p[4] * 86400L);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Extends the account's plan of this type (or adds one) by seconds; for tests only. */
    void grantPlan(Account a, int type, long seconds) {
        long now = System.currentTimeMillis();
        for (Plan p : a.plans) {
            if (p.type == type) {
                p.end = Math.max(p.end, now) + seconds * 1000;
                return;
            }
        }
        a.plans.add(new Plan(type, now + seconds * 1000));
    }

    // ---------------------------------------------------------------- dispatch

    /** Works one CMD4/CMD6 request on the state; the caller adds the request's context. */
    synchronized Reply handle(Wire.Request r, Session s) {
        Account a;
        switch (r.api) {
            case "user_hello":
            case "pay_result_notify":
                return ok();
            case "user_login":
                return login(r, s);
            case "user_kill":
                return kill(r, s);
            case "user_online":
                return online(r, s);
            case "user_register":
                return register(r);
            case "user_check_opt":
                return checkOpt(r);
            case "user_forget_pass":
                return forget(r);
            case "user_bind":
                return bind(r, s);
            case "user_alter_password":
                return alterPassword(r, s);
            case "user_feedback":
                return feedback(r, s);
            case "user_download":
                return download(r);
            case "user_post_log":
            case "user_client_update_log":
            case "user_ad_click_log":
            case "user_popular_click_log":
                logs.add(r.api + " " + r.params);
                return ok();
            case "user_get_plans":
                return plans(r.get("currency"));
            case "user_pay":
                return pay(r);
            case "user_pay_verify":
                return fail("This purchase cannot be verified");
            case "user_get_exchange_plans": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object[] p : PLANS) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("pid", p[0]);
                    m.put("name", p[1]);
                    m.put("points", 1000 * (int) p[3]);
                    list.add(m);
                }
                return ok().put("plans", list);
            }
            case "user_get_navigation":
                return ok().put("list", Arrays.asList(link("Home", "http://127.0.0.1:12680/"), link("Help", "http://127.0.0.1:12680/help")));
            case "user_get_faq":
                return ok().put("list", Arrays.asList(link("How do I connect?", "Choose a node and tap connect."),
                        link("Which nodes are free?", "Nodes of type 0; the others need a plan of their type.")));
            default:
        }
        a = auth(r, s);
        if (a == null) return fail("Please log in first");
        switch (r.api) {
            case "user_get_bind":
                return ok().put("phone", a.phone).put("mail", a.mail);
            case "user_get_check_in":
                return checkInInfo(a);
            case "user_check_in":
                return checkIn(a, r.get("date"));
            case "user_bind_promot_code":
                return bindPromotCode(a, r.get("invitation_code"));
            case "user_get_share":
                return ok().put("url", "http://127.0.0.1:12680/share?code=" + a.invite).put("shared_count", String.valueOf(a.shared))
                        .put("share", share(a));
            case "user_favorite":
                return favourite(a, r.get("add"), r.get("delete"));
            case "user_get_nodes":
                return nodes(a, r.get("seek").isEmpty() ? 0 : Integer.parseInt(r.get("seek")),
                        r.get("count").isEmpty() ? 500 : Integer.parseInt(r.get("count")));
            case "user_get_node_load":
                return nodeLoad();
            case "user_get_node_data":
                return nodeData();
            case "user_get_plan":
                return ok().put("plan", planJson(a)).put("connectdata", a.connectdata);
            case "user_order_history":
                return ok().put("orders", a.orders);
            case "user_query_pay_result":
                for (Map<String, Object> o : a.orders) {
                    if (o.get("order_id").equals(r.get("order_id"))) return ok().put("order", o);
                }
                return fail("No such order");
            case "user_get_points_histroy":
                return ok().put("points", a.points).put("list", a.pointLog);
            default:
                return fail("Unknown api " + r.api);
        }
    }

    private static Map<String, Object> link(String name, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("value", value);
        return m;
    }
}
