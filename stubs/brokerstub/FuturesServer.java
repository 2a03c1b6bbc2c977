/*
 * Stand-in for the broker's servers, futures and options link part: the WebSocket
 * server that the program's futures session (app/g2ff/G2ffClient over websocket/WebSocketClient)
 * logs in to. Not the program's code. It listens on 127.0.0.1 on a port chosen at start (below
 * 32768: the program reads the <G2FFPort> of the trade config as a short), and BrokerStub names
 * it in the trade config (<G2FFDomain>, <G2FFPort>). The socket work is Java-WebSocket's.
 *
 * Each text frame is a JSON array of requests {"request": type, "requestID": n, ...}, as
 * G2ffClient.serializeRequest writes them; each answer is a JSON array of one object
 * {"response": type, "requestID": n, "result": 1 (done) or 0, "message": text, "session": ...,
 * fields...}, as ChineseConverter.toMessage reads it; pushes carry requestID -1. A Login is
 * checked against FuturesBook's users: refused, it is answered "Invalid" (the program reports a
 * failed login); a user without futures gets a Login with result 0 (no permission); accepted, the
 * user gets the Login with its session, a Rebuild (status 1), the accounts, parameters, contracts
 * and each account's books, then a Rebuild with status 2 (the program's session is then ready).
 * Requests before a login are answered "Invalid". MarketPrice / UnsubscribePrice change what a
 * connection watches; the rest goes to FuturesBook. Every tickMillis the book moves its prices
 * (fills, pushes to watchers and owners); every heartbeatMillis each logged-in connection gets an
 * SvrStatus with the server's time (the program drops a link silent for 30 s). A second login of
 * the same user gets the first connection a ForceLogout.
 */
package brokerstub;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Keeps one Session per connection, attached in onOpen, whose user is set by login and cleared by
 * Logout or by a later login of the same user, and deliver sends each FuturesBook envelope only to
 * connections with a logged-in user. Request handling, each tick and each heartbeat all run while
 * locked on the book, so the socket threads and the single timer thread take turns with
 * FuturesBook. begin must come after construction: it starts the socket, waits up to ten seconds
 * for onStart to release the latch, and only then schedules the timers, which setTickMillis
 * replaces once they run.
 */
public class FuturesServer extends WebSocketServer {
    public final FuturesBook book;
    /** What the server heard and did, in order (for tests): "login demo OK", "NewOrder demo 1", ... */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public long tickMillis = 1000;
    public long heartbeatMillis = 10000;
    final CountDownLatch started = new CountDownLatch(1);
    ScheduledExecutorService timer;
    ScheduledFuture<?> ticking;
    ScheduledFuture<?> beating;

    /** One connection: its user once logged in, and the products it watches. */
    public static class Session {
        public FuturesBook.User user;
        public final Set<String> watching = Collections.synchronizedSet(new LinkedHashSet<>());
    }

    public FuturesServer(FuturesBook book, int port) throws IOException {
        super(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port > 0 ? port : freePort()), 2);
        this.book = book;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** A free port on 127.0.0.1 from 10000 to 32767. */
    static int freePort() throws IOException {
        Random r = new Random();
        for (int i = 0; i < 200; i++) {
            int port = 10000 + r.nextInt(22768);
            try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                return port;
            } catch (IOException busy) {
                // try another
            }
        }
        throw new IOException("no free port below 32768");
    }

    /** Starts listening (waits until the socket is bound) and the timers. */
    public void begin() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("futures server did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "FuturesServer-timer");
            t.setDaemon(true);
            return t;
        });
        ticking = timer.scheduleAtFixedRate(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        beating = timer.scheduleAtFixedRate(this::heartbeat, heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS);
    }

    /** Changes how often the prices move, from now on. */
    public synchronized void setTickMillis(long millis) {
        tickMillis = millis;
        if (ticking != null) {
            ticking.cancel(false);
            ticking = timer.scheduleAtFixedRate(this::tick, millis, millis, TimeUnit.MILLISECONDS);
        }
    }

    public void end() {
        if (timer != null) {
            timer.shutdownNow();
        }
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        setConnectionLostTimeout(60);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = conn.getAttachment();
        log.add("closed " + (s != null && s.user != null ? s.user.id : "-"));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log.add("error " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        Object parsed;
        try {
            parsed = Json.parse(text);
        } catch (IllegalArgumentException e) {
            send(conn, FuturesBook.msg("Invalid", -1, 0, "Unreadable request: " + e.getMessage()));
            return;
        }
        List<?> requests = parsed instanceof List ? (List<?>) parsed : List.of(parsed);
        for (Object r : requests) {
            if (r instanceof Map) {
                serve(conn, s, (Map<String, Object>) r);
            }
        }
    }

    void serve(WebSocket conn, Session s, Map<String, Object> q) {
        String request = FuturesBook.str(q, "request");
        double id = FuturesBook.num(q, "requestID");
        int requestId = Double.isNaN(id) ? -1 : (int) id;
        synchronized (book) {
            if (request.equals("Login")) {
                login(conn, s, requestId, q);
                return;
            }
            String who = FuturesBook.str(q, q.containsKey("userID") ? "userID" : "custodianID");
            String session = FuturesBook.str(q, "session");
            if (s.user == null || (!who.isEmpty() && !who.equals(s.user.id))
                    || (!session.isEmpty() && !session.equals(s.user.session))) {
                log.add(request + " refused: not logged in");
                send(conn, FuturesBook.msg("Invalid", requestId, 0, "Not logged in"));
                return;
            }
            log.add(request + " " + s.user.id);
            switch (request) {
                case "Logout":
                    s.user = null;
                    conn.close();
                    break;
                case "MarketPrice": {
                    List<String> ids = book.known(q);
                    Map<String, Object> reply = FuturesBook.msg("MarketPrice", requestId, ids.isEmpty() ? 0 : 1,
                            ids.isEmpty() ? "No such contract" : null);
                    reply.put("productList", productList(ids));
                    send(conn, reply);
                    for (String p : ids) {
                        s.watching.add(p);
                        send(conn, book.price(p));
                        send(conn, book.depth(p));
                    }
                    break;
                }
                case "UnsubscribePrice": {
                    List<String> ids = book.known(q);
                    s.watching.removeAll(ids);
                    Map<String, Object> reply = FuturesBook.msg("UnsubscribePrice", requestId, 1, null);
                    reply.put("productList", productList(ids));
                    send(conn, reply);
                    break;
                }
                default:
                    deliver(book.handle(s.user, request, requestId, q));
                    break;
            }
        }
    }

    static List<Object> productList(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String p : ids) {
            list.add(Map.of("productID", p));
        }
        return list;
    }

    void login(WebSocket conn, Session s, int requestId, Map<String, Object> q) {
        String userId = FuturesBook.str(q, q.containsKey("userID") ? "userID" : "custodianID");
        FuturesBook.Login login = book.login(userId, FuturesBook.str(q, "password"), FuturesBook.str(q, "session"));
        if (login.user == null) {
            log.add("login " + userId + " refused");
            send(conn, FuturesBook.msg("Invalid", requestId, 0, login.refusal));
            return;
        }
        if (login.noPermission) {
            log.add("login " + userId + " no permission");
            send(conn, FuturesBook.msg("Login", requestId, 0, login.refusal));
            return;
        }
        for (WebSocket other : getConnections()) {
            Session o = other.getAttachment();
            if (other != conn && o != null && o.user == login.user) {
                o.user = null;
                send(other, FuturesBook.msg("ForceLogout", -1, 1, "Logged in elsewhere"));
            }
        }
        s.user = login.user;
        log.add("login " + userId + " OK");
        Map<String, Object> reply = FuturesBook.msg("Login", requestId, 1, null);
        reply.put("session", login.user.session);
        reply.put("userID", login.user.id);
        reply.put("forceChgPsw", false);
        send(conn, reply);
        Map<String, Object> rebuilding = FuturesBook.push("Rebuild");
        rebuilding.put("status", 1);
        send(conn, rebuilding);
        deliverTo(conn, book.rebuild(login.user));
        Map<String, Object> done = FuturesBook.push("Rebuild");
        done.put("status", 2);
        send(conn, done);
    }

    /** Sends the envelopes meant for this connection's user only (the rebuild of a login). */
    void deliverTo(WebSocket conn, List<FuturesBook.Out> outs) {
        for (FuturesBook.Out o : outs) {
            send(conn, o.msg);
        }
    }

    /** Sends each envelope to the sessions of its user, or to those watching its product. */
    void deliver(List<FuturesBook.Out> outs) {
        for (FuturesBook.Out o : outs) {
            for (WebSocket conn : getConnections()) {
                Session s = conn.getAttachment();
                if (s != null && s.user != null
                        && (o.user != null ? o.user.equals(s.user.id) : s.watching.contains(o.product))) {
                    send(conn, o.msg);
                }
            }
        }
    }

    void send(WebSocket conn, Map<String, Object> msg) {
        if (conn.isOpen()) {
            conn.send(Json.write(List.of(msg)));
        }
    }

    public void tick() {
        try {
            synchronized (book) {
                deliver(book.tick());
            }
        } catch (RuntimeException e) {
            log.add("tick failed " + e);
        }
    }

    void heartbeat() {
        synchronized (book) {
            Map<String, Object> status = book.heartbeat();
            for (WebSocket conn : getConnections()) {
                Session s = conn.getAttachment();
                if (s != null && s.user != null) {
                    send(conn, status);
                }
            }
        }
    }

    /** The JSON the link speaks: objects as maps, arrays as lists, numbers as Long or Double. */
    public static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        public static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i != text.length()) {
                throw new IllegalArgumentException("text after the value at " + j.i);
            }
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private IllegalArgumentException bad(String what) {
            return new IllegalArgumentException(what + " at " + i);
        }

        private Object value() {
            space();
            if (i >= s.length()) {
                throw bad("value expected");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (i < s.length() && s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    if (i >= s.length() || s.charAt(i) != '"') {
                        throw bad("name expected");
                    }
                    String k = string();
                    space();
                    if (i >= s.length() || s.charAt(i++) != ':') {
                        throw bad("':' expected");
                    }
                    m.put(k, value());
                    space();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                    } else if (i < s.length() && s.charAt(i) == '}') {
                        i++;
                        return m;
                    } else {
                        throw bad("',' or '}' expected");
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                    } else if (i < s.length() && s.charAt(i) == ']') {
                        i++;
                        return l;
                    } else {
                        throw bad("',' or ']' expected");
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            // The scan takes any run of signs, digits, dots and exponent letters and lets
            // Long.valueOf or Double.valueOf judge it, so forms the JSON standard rejects are read
            // here: "+5" gives 5.0, "01" gives 1 and "1." gives 1.0. A run that neither accepts,
            // such as "1-2", or an integer too long for a long, rewinds to its start and fails,
            // where JSON would accept the long integer.
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                i = start;
                throw bad("value expected");
            }
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    break;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n':
                        b.append('\n');
                        break;
                    case 't':
                        b.append('\t');
                        break;
                    case 'r':
                        b.append('\r');
                        break;
                    case 'b':
                        b.append('\b');
                        break;
                    case 'f':
                        b.append('\f');
                        break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw bad("bad escape");
                        }
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    // An escape letter that the JSON standard does not define, such as \x, is kept
                    // as that letter rather than refused. The escapes \", \\ and \/ also reach
                    // this branch and give their own character.
                    default:
                        b.append(e);
                        break;
                }
            }
            throw bad("unterminated string");
        }

        public static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                b.append(Double.isFinite(d) ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : "null");
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, String.valueOf(v));
            }
        }

        private static void quote(StringBuilder b, String t) {
            b.append('"');
            for (int k = 0; k < t.length(); k++) {
                char c = t.charAt(k);
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
