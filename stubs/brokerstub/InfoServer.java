/*
 * Stand-in for the broker's servers, info socket part: the info server that the
 * program's info stream (app/quote/session/StreamClient over app/layout2/SocketClient) logs in
 * to. Not the program's code. It listens on 127.0.0.1 (port chosen at start, or given); BrokerStub
 * starts it beside the HTTP server and names it in the <ConfigInfoSvr> reply (Domain, Port).
 *
 * Per connection: a login line checked against InfoMarket's users (or a token it issued), whose
 * acceptance is followed by an "SM" record with the session-open field (1387) that a waiting
 * client logs in on; then subscribe / snapshot / unsubscribe / logout lines (InfoWire). Snapshots answer each symbol of a
 * request at once; every tick (tickMillis) the market moves and each session is pushed the
 * subscribed fields of the quotes that changed, lists are pushed again, and news items go out;
 * every heartbeatMillis (under the client's 30-second read timeout) each session gets an "SM"
 * record with the server's date and time, so that the link stays up.
 */
package brokerstub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoServer {
    public final InfoMarket market;
    public final ServerSocket server;
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** What the server heard and did, in order (for tests): "login demo OK", "B10 5 [0005.HK] 3", ... */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public volatile long tickMillis = 1000;
    public volatile long heartbeatMillis = 10000;
    volatile boolean running;
    Thread ticker;
    Thread beater;
    Thread acceptor;

    /** One logged-in (or logging-in) client. */
    public class Session {
        public final Socket socket;
        final OutputStream out;
        public String user;
        public InfoMarket.User account;
        /** The credential given at login; the quote-quota request names the session by it. */
        public String credential;
        public volatile boolean loggedIn;
        /** Subscribed fields by symbol (as the client named it). */
        public final Map<String, Set<Integer>> subs = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Subscribed lists: filter -> template. */
        public final Map<String, Integer> lists = Collections.synchronizedMap(new LinkedHashMap<>());
        /** The quote version each symbol was last sent at. */
        final Map<String, Long> sent = Collections.synchronizedMap(new LinkedHashMap<>());
        /** The last list record sent for each subscribed list (without its target). */
        final Map<String, String> listSent = Collections.synchronizedMap(new LinkedHashMap<>());
        int newsSeen;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        void send(String record) throws IOException {
            InfoWire.write(out, record);
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public InfoServer(InfoMarket market, int port) throws IOException {
        this.market = market;
        this.server = new ServerSocket();
        this.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        market.onRest = this::publish;
    }

    /** Each session hears what changed of what it subscribed, the market unmoved (an order joined or left a queue: InfoMarket.rest). */
    void publish() {
        for (Session s : sessions) {
            try {
                if (s.loggedIn) {
                    push(s, new ArrayList<>());
                }
            } catch (IOException e) {
                s.close();
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        acceptor = new Thread(this::accept, "InfoServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        running = true;
        ticker = every("InfoServer-tick", () -> tickMillis, this::tick);
        beater = every("InfoServer-heartbeat", () -> heartbeatMillis, this::heartbeat);
    }

    /** A daemon thread that runs job every period (read again before each wait) until stop. */
    Thread every(String name, java.util.function.LongSupplier period, Runnable job) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Thread.sleep(period.getAsLong());
                } catch (InterruptedException e) {
                    return;
                }
                job.run();
            }
        }, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Changes how often the market ticks (and updates are pushed), from the next tick on. */
    public void setTickMillis(long millis) {
        tickMillis = millis;
        if (ticker != null) {
            ticker.interrupt();
            ticker = every("InfoServer-tick", () -> tickMillis, this::tick);
        }
    }

    public void stop() {
        running = false;
        if (ticker != null) {
            ticker.interrupt();
        }
        if (beater != null) {
            beater.interrupt();
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(() -> serve(s), "InfoServer-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Session s) {
        try (InputStream in = new BufferedInputStream(s.socket.getInputStream())) {
            String line;
            while ((line = InfoWire.readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                if (!s.loggedIn) {
                    if (!login(s, line)) {
                        break;
                    }
                    continue;
                }
                if (!handle(s, line)) {
                    break;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            s.close();
        }
    }

    /** Checks a login line; true when the session may go on. */
    boolean login(Session s, String line) throws IOException {
        Map<String, String> p = InfoWire.login(line);
        if (p == null || !p.containsKey("ver") || p.get("ver").isEmpty()) {
            log.add("login refused: bad request");
            s.send(InfoWire.loginRefused("FAIL", "Login request expected"));
            return false;
        }
        String id = p.getOrDefault("userid", "");
        InfoMarket.User u = user(id);
        boolean ok = false;
        if (u != null) {
            if (p.containsKey("sessionid")) {
                ok = id.equals(market.tokens.get(p.get("sessionid"))) || u.id.equals(market.tokens.get(p.get("sessionid")));
            } else if (p.containsKey("epass")) {
                ok = u.password.equals(p.get("epass"));
            } else if (p.containsKey("password")) {
                // the agent login sends the fixed word AFE instead of a password
                ok = "AFE".equals(p.get("password")) ? u.agentLogin : u.password.equals(p.get("password"));
            }
        }
        if (!ok) {
            log.add("login refused: " + id);
            s.send(InfoWire.loginRefused("INVALID REQUEST", "Invalid user id or password"));
            return false;
        }
        if (u.markets.isEmpty()) {
            log.add("login refused: no permission " + id);
            s.send(InfoWire.loginRefused("NOPERMISSION", "No info permission for " + u.id));
            return false;
        }
        int open = 0;
        for (Session o : sessions) {
            if (o != s && o.loggedIn && u.id.equals(o.account.id)) {
                open++;
            }
        }
        if (open >= u.maxSessions) {
            log.add("login refused: overflow " + id);
            s.send(InfoWire.loginRefused("CONNOVERFLOW", "Too many sessions for " + u.id));
            return false;
        }
        s.user = id;
        s.account = u;
        s.loggedIn = true;
        s.newsSeen = market.news.size() > 0 ? market.news.get(market.news.size() - 1).id : 0;
        String token = market.issueToken(u.id);
        log.add("login " + id + " OK");
        s.credential = "S" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        s.send(InfoWire.loginOk("OK", s.credential, u.pack(), u.id, token));
        s.send(systemRecord(true));
        return true;
    }

    /** The user a login id names: as given, or without the broker's login suffix (name@domain@suffix). */
    InfoMarket.User user(String id) {
        InfoMarket.User u = market.users.get(id);
        if (u == null) {
            for (BrokerData.Broker b : market.data.brokers) {
                if (!b.loginSuffix.isEmpty() && id.endsWith(b.loginSuffix)) {
                    u = market.users.get(id.substring(0, id.length() - b.loginSuffix.length()));
                    if (u != null) {
                        break;
                    }
                }
            }
        }
        return u;
    }

    /** An "SM" record: the server's date and time (and the session-open mark right after a login). */
    String systemRecord(boolean opening) {
        Map<Integer, String> v = new LinkedHashMap<>();
        v.put(InfoMarket.F_SERVER_DATE, market.date());
        v.put(InfoMarket.F_SERVER_TIME, market.time());
        if (opening) {
            v.put(InfoMarket.F_SESSION_OPEN, "1");
        }
        return InfoWire.quote(false, 0, "SM", v);
    }

    /** One request line of a logged-in session; false when the session ends. */
    boolean handle(Session s, String line) throws IOException {
        InfoWire.Request r = InfoWire.request(line);
        if (r == null) {
            log.add("ignored: " + line);
            return true;
        }
        log.add(r.kind + " " + r.id + " " + r.symbols + " " + r.template);
        switch (r.kind) {
            case "C3":
                s.send(systemRecord(false));
                return false;
            case "C2":
                for (String sym : r.symbols) {
                    s.subs.remove(sym);
                    s.lists.remove(sym);
                    s.listSent.remove(sym);
                    s.sent.remove(sym);
                }
                return true;
            case "C6": {
                String sym = r.symbols.get(0);
                Set<Integer> f = s.subs.get(sym);
                if (f != null) {
                    f.removeAll(r.fields);
                    if (f.isEmpty()) {
                        s.subs.remove(sym);
                        s.sent.remove(sym);
                    }
                }
                return true;
            }
            default:
                break;
        }
        boolean keep = r.kind.equals("B10") || r.kind.equals("L10") || r.kind.equals("Z10");
        int[] fields = market.template(r.template);
        // a lone symbol that is no quote but names a list (a ranking, an index list) is answered as a list
        boolean named = r.symbols.size() == 1 && market.find(r.symbols.get(0)) == null && market.list(r.symbols.get(0), 20) != null;
        if (r.filter || named || r.kind.equals("L10") || r.kind.equals("K10")) {
            String filter = String.join(";", r.symbols);
            List<InfoMarket.Quote> members = permitted(s, market.list(filter, 20));
            if (members == null) {
                s.send(InfoWire.error(r.id, filter, "E01"));
                return true;
            }
            // as a quote's snapshot: a push of the list's later state (push holds this server) can't go out before it
            synchronized (this) {
                if (keep) {
                    s.lists.put(filter, r.template);
                    s.listSent.put(filter, listRecord(false, 0, filter, members, fields));
                }
                s.send(listRecord(true, r.id, filter, members, fields));
            }
            return true;
        }
        for (String sym : r.symbols) {
            InfoMarket.Quote q = market.find(sym);
            if (q == null) {
                s.send(InfoWire.error(r.id, sym, "E01"));
                continue;
            }
            if (!s.account.markets.contains(q.exchange) && !(q.exchange.matches("HK[FG]") && s.account.markets.contains("HK"))) {
                s.send(InfoWire.error(r.id, sym, "E02"));
                continue;
            }
            // an index asked for alone also names its member stocks (the index constituents screen reads them),
            // ahead of its reply: a delayed-only user's screen copies the index as the reply comes (hasPlatform)
            List<InfoMarket.Quote> members = "I".equals(q.kind) && r.symbols.size() == 1 ? permitted(s, market.list(sym, 20)) : null;
            if (members != null && !members.isEmpty()) {
                synchronized (this) {
                    String record = listRecord(false, 0, sym, members, fields);
                    if (keep) {
                        s.lists.put(sym, r.template);
                        s.listSent.put(sym, record);
                    }
                    s.send(record);
                }
            }
            // the snapshot goes out before any push of a later state (push holds this server while it sends): a trade
            // pushed ahead of an older snapshot would reach the program out of its order
            synchronized (this) {
                Map<Integer, String> v;
                synchronized (market) {
                    v = values(q, fields);
                    if (keep) {
                        Set<Integer> f = s.subs.computeIfAbsent(sym, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
                        for (int fid : fields) {
                            f.add(fid);
                        }
                        s.sent.put(sym, q.version);
                    }
                }
                s.send(InfoWire.quote(true, r.id, sym, v));
            }
        }
        return true;
    }

    /** The quotes of a list the session may see; null stays null. */
    List<InfoMarket.Quote> permitted(Session s, List<InfoMarket.Quote> list) {
        if (list == null) {
            return null;
        }
        List<InfoMarket.Quote> out = new ArrayList<>();
        for (InfoMarket.Quote q : list) {
            if (s.account.markets.contains(q.exchange) || q.exchange.matches("HK[FG]") && s.account.markets.contains("HK")) {
                out.add(q);
            }
        }
        return out;
    }

    Map<Integer, String> values(InfoMarket.Quote q, int[] fields) {
        Map<Integer, String> v = new LinkedHashMap<>();
        for (int fid : fields) {
            String value = market.field(q, fid);
            if (value != null && !value.isEmpty()) {
                v.put(fid, value);
            }
        }
        return v;
    }

    String listRecord(boolean snapshot, int id, String filter, List<InfoMarket.Quote> members, int[] fields) {
        List<String> syms = new ArrayList<>();
        List<Map<Integer, String>> vals = new ArrayList<>();
        synchronized (market) {
            for (InfoMarket.Quote q : members) {
                // a VN broker names its stocks by their codes, as the VN screens ask for them (the rankings' rows show it)
                syms.add("VN".equals(market.data.region) && "S".equals(q.kind) ? q.code : q.ric);
                vals.add(values(q, fields));
            }
        }
        return InfoWire.list(snapshot, id, filter, syms, vals);
    }

    /** A tick: the market moves, and each session hears what changed of what it subscribed (tests may tick it themselves). */
    public void tick() {
        try {
            market.tick();
            List<InfoMarket.News> fresh = market.newsAfter(0);
            for (Session s : sessions) {
                if (!s.loggedIn) {
                    continue;
                }
                try {
                    push(s, fresh);
                } catch (IOException e) {
                    s.close();
                }
            }
        } catch (RuntimeException e) {
            log.add("tick failed: " + e);
        }
    }

    synchronized void push(Session s, List<InfoMarket.News> news) throws IOException {
        List<String> records = new ArrayList<>();
        synchronized (market) {
            synchronized (s.subs) {
                for (Map.Entry<String, Set<Integer>> e : s.subs.entrySet()) {
                    InfoMarket.Quote q = market.find(e.getKey());
                    Long at = s.sent.get(e.getKey());
                    if (q == null || at != null && at == q.version) {
                        continue;
                    }
                    int[] f;
                    synchronized (e.getValue()) {
                        f = e.getValue().stream().mapToInt(Integer::intValue).toArray();
                    }
                    Map<Integer, String> v = values(q, f);
                    v.remove(InfoMarket.F_NAME);
                    v.remove(InfoMarket.F_NAME_TC);
                    v.remove(InfoMarket.F_NAME_SC);
                    s.sent.put(e.getKey(), q.version);
                    if (!v.isEmpty()) {
                        records.add(InfoWire.quote(false, 0, e.getKey(), v));
                    }
                }
            }
        }
        synchronized (s.lists) {
            for (Map.Entry<String, Integer> l : s.lists.entrySet()) {
                List<InfoMarket.Quote> members = permitted(s, market.list(l.getKey(), 20));
                if (members != null) {
                    String record = listRecord(false, 0, l.getKey(), members, market.template(l.getValue()));
                    // a list goes out again only when its members or their values changed
                    if (!record.equals(s.listSent.put(l.getKey(), record))) {
                        records.add(record);
                    }
                }
            }
        }
        for (InfoMarket.News n : news) {
            InfoMarket.Quote q = market.find(n.symbol);
            if (n.id > s.newsSeen && (q == null || s.account.markets.contains(q.exchange))) {
                records.add(InfoWire.news(n.symbol, n.id + "|" + n.time + "|" + n.headline));
                s.newsSeen = n.id;
            }
        }
        for (String r : records) {
            s.send(r);
        }
    }

    /**
     * The quote-quota reply (QuoteMeterThread's request, read by StreamClient.onResponse) of the
     * logged-in session that user id and credential name: lines of the realtime symbols in use,
     * the delayed ones, the most it may hold, two charge levels, the refresh seconds, whether
     * realtime and delayed quotes are allowed. "-1" for no such session.
     */
    public String quota(String userId, String credential) {
        for (Session s : sessions) {
            if (s.loggedIn && s.credential != null && s.credential.equals(credential) && s.user.equals(userId)) {
                int used = s.subs.size() + s.lists.size();
                int limit = s.account.maxSymbols;
                return used + "\n0\n" + limit + "\n" + (used * 100 / Math.max(1, limit)) + "\n0\n"
                        + Math.max(1, tickMillis / 1000) + "\nY\nN\n";
            }
        }
        return "-1";
    }

    /** Every heartbeatMillis: an "SM" record to each logged-in session. */
    void heartbeat() {
        for (Session s : sessions) {
            if (!s.loggedIn) {
                continue;
            }
            try {
                s.send(systemRecord(false));
            } catch (IOException e) {
                s.close();
            }
        }
    }
}
