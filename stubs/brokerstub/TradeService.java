/*
 * Stand-in for the broker's servers, trade service part: the trade service's
 * transport, login and sessions, served by BrokerStub under /G2/ (the Login, ReqG2 and
 * LoginG2Stream URLs of the <Config> reply). Not the program's code. Written from what the
 * program's session (app/charmap/LoginSession, StreamReader, ResponseThread) sends and reads; the
 * wire format and crypto are TradeWire's, the state (clients, accounts, orders) is TradeBook's.
 *
 * - Login.aspx: the login form, RSA-wrapped with this stand-in's own public key (publicKey(),
 *   which the setting broker.key gives the program). The login is checked against TradeBook's
 *   clients: a wrong login id or password is refused (SEE502); a client that needs an OTP is
 *   first told so (OTP flag) and the OTP is made here (otpFor(loginId), and the log); a login
 *   with a wrong OTP is refused with the OTP step still open (SEE509 and the flag), one with an
 *   expired OTP gets a new one. A login opens a session with a new session key and names the
 *   client's first account (VN's reply lists them all); an older
 *   session of the same client ends (its stream and its requests are told SEE520).
 * - Req.aspx: a session's request, PBE-encrypted with its session key and login id (the session
 *   is found by the key that opens it). The session check (UQ09) and the logout (5) are answered
 *   here; every other request of a client that must change its password first is refused
 *   (SEW002) except the password change itself; the rest goes to TradeBook.handle. A request on
 *   no session, or on one that ended, is refused unencrypted (SEE505, SEE520).
 * - ResetPassword.aspx: a forgotten password (resetPassword): login id and id number checked,
 *   a new password given, to be changed at the next login.
 * - Stream.aspx: the session's trade stream, opened with the client's address sealed with the
 *   session key; it stays open: a login message (A, listing the client's accounts) first, the
 *   client's order book rebuilt (TradeBook.rebuild: SU01, SU02), then what TradeBook pushes to
 *   the client, and a heartbeat
 *   with the server's time (SU99) whenever nothing has been sent for heartbeatMillis; a replaced
 *   session's stream is told so (a logout, SEE520) and closed. A stream login that doesn't match a
 *   session gets KO3.
 */
package brokerstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class TradeService {
    /** A session refused as unknown or logged out. */
    public static final String INVALID_SESSION = "SEE505";
    /** A session that a newer login of the same client replaced. */
    public static final String REPLACED = "SEE520";
    public static final String INVALID_USER = "SEE502";
    public static final String INVALID_OTP = "SEE509";
    public static final String CHANGE_PASSWORD = "SEW002";
    /** Ended sessions kept so that their requests are told why. */
    static final int ENDED_KEPT = 100;

    public final TradeBook book;
    final KeyPair keys;
    /** The live sessions, by session key. */
    final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Ended sessions, oldest first. */
    final List<Session> ended = Collections.synchronizedList(new ArrayList<>());
    /** OTPs given out and not yet used, by login id. */
    final Map<String, Otp> otps = Collections.synchronizedMap(new LinkedHashMap<>());
    /** What the service heard and did, in order (for tests and the console). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** A stream is sent a heartbeat when nothing else went out for this long (the program's stream times out at 30 s). */
    public volatile long heartbeatMillis = 10000;
    /** How long an OTP stays good. */
    public volatile long otpMillis = 300000;
    volatile boolean stopped;

    /** A logged-in session. */
    public class Session {
        public final String loginId;
        public final String key;
        /** The client's address from the login form: the stream login must bring it. */
        public final String ip;
        /** The password of the session cipher: the session key followed by the login id. */
        final String token;
        /** Why the session ended (REPLACED, INVALID_SESSION), null while it lives. */
        volatile String endCode;
        volatile Stream stream;

        Session(String loginId, String key, String ip) {
            this.loginId = loginId;
            this.key = key;
            this.ip = ip;
            this.token = key + loginId;
        }
    }

    /** An open trade stream: the messages waiting to go out. */
    class Stream {
        final Session session;
        final BlockingQueue<TradeMsg> queue = new LinkedBlockingQueue<>();
        volatile boolean closed;

        Stream(Session session) {
            this.session = session;
        }

        void close() {
            closed = true;
            queue.add(new TradeMsg(""));
        }
    }

    /** An OTP and when it stops being good. */
    static class Otp {
        final String code;
        final long until;

        Otp(String code, long until) {
            this.code = code;
            this.until = until;
        }
    }

    public TradeService(TradeBook book) {
        this.book = book;
        this.keys = TradeWire.newKeyPair();
        book.push = this::push;
    }

    /** The public key (Base64 of its X.509 form) that the program wraps the login with: the value of the setting broker.key. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The OTP last given to a client and not yet used, or null. */
    public String otpFor(String loginId) {
        Otp otp = otps.get(loginId);
        return otp == null ? null : otp.code;
    }

    void note(String line) {
        log.add(line);
    }

    // ---- Login.aspx ----

    /** The reply to a login form (re=1&clm=...). */
    public BrokerStub.Reply login(Map<String, String> form) {
        Map<String, String> f = form.containsKey("clm") ? TradeWire.openLogin(form.get("clm"), keys.getPrivate()) : null;
        if (f == null || TradeWire.unhex(f.get("key")) == null || TradeWire.unhex(f.get("key")).length != 24) {
            note("login ? BAD_FORM");
            return new BrokerStub.Reply(400, "text/plain; charset=utf-8", "BAD_LOGIN_FORM");
        }
        String lid = f.getOrDefault("lid", "");
        Map<Integer, String> out = new LinkedHashMap<>();
        TradeBook.Client client = null;
        synchronized (book) {
            TradeBook.Client c = book.clients.get(lid);
            String otp = f.getOrDefault("otp", "");
            if (c == null || !c.password.equals(f.get("pwd"))) {
                refuse(out, INVALID_USER, "Invalid login ID or password");
                note("login " + lid + " " + INVALID_USER);
            } else if (c.otpRequired && (otp.isEmpty() || otps.get(lid) == null || otps.get(lid).until < System.currentTimeMillis())) {
                String code = String.format("%06d", TradeWire.RANDOM.nextInt(1000000));
                otps.put(lid, new Otp(code, System.currentTimeMillis() + otpMillis));
                out.put(TradeWire.RETURN_STATUS, otp.isEmpty() ? "1" : "0");
                if (!otp.isEmpty()) {
                    out.put(TradeWire.RETURN_ERROR_CODE, INVALID_OTP);
                }
                out.put(otpFlag(f), "1");
                // when it was asked (the broker's time of day), which the OTP screen shows
                out.put(TradeAccounts.SERVER_TIME, book.accounts.now("HH:mm:ss"));
                // and how long the OTP stays good, which the OTP screen's request key counts down
                out.put(TradeAccounts.OTP_WAIT_TIME, String.valueOf(otpMillis / 1000));
                out.put(TradeWire.RETURN_ERROR_MSG, "An OTP has been sent to the registered device");
                note("login " + lid + " OTP " + code);
                System.out.println("trade service: OTP for " + lid + ": " + code);
            } else if (c.otpRequired && !otps.get(lid).code.equals(otp)) {
                // refused, and the OTP step stays open
                refuse(out, INVALID_OTP, "Invalid OTP");
                out.put(otpFlag(f), "1");
                note("login " + lid + " " + INVALID_OTP);
            } else {
                otps.remove(lid);
                Session s = open(lid, f.getOrDefault("ip", ""));
                out.put(TradeWire.RETURN_STATUS, "1");
                out.put(TradeWire.SESSION_KEY, s.key);
                out.put(TradeWire.LOGIN_ID, lid);
                out.put(TradeAccounts.CLIENT_ID, c.accounts.get(0).accountNo);
                client = c;
                note("login " + lid + " OK");
            }
        }
        byte[] plain;
        if ("VN".equals(f.get("country"))) {
            // VN reads a whole message, Base64 encoded, under the DESede cipher
            TradeMsg msg = new TradeMsg("A");
            msg.groupOrAdd(TradeWire.BODY).add().putAll(out);
            if (client != null) {
                accounts(client, msg);
            }
            if ("1".equals(out.get(TradeWire.RETURN_STATUS))) {
                tradeDates(msg);
            }
            plain = Base64.getEncoder().encode(TradeWire.write(msg).getBytes(StandardCharsets.UTF_8));
        } else {
            plain = TradeWire.pairs(out);
        }
        byte[] body = TradeWire.loginReply(plain, f.get("key"));
        return new BrokerStub.Reply(200, "text/plain; charset=utf-8", body);
    }

    // ---- ResetPassword.aspx ----

    /**
     * The reply to a forgotten password (hex=T&lid=..&ssid=..): the login id and the id number
     * (TradeBook.Client.idNumber) must match a client's; then the client gets a new password,
     * sent to it (the log: "reset LID NEWPASSWORD"), which it must change at its next login.
     * Base64 text of one message (US3), as the program reads the reset's reply (WebDataHandler).
     */
    public BrokerStub.Reply resetPassword(Map<String, String> q) {
        String lid = q.getOrDefault("lid", "");
        TradeMsg reply;
        synchronized (book) {
            TradeBook.Client c = book.clients.get(lid);
            if (c == null || !c.idNumber.equalsIgnoreCase(q.getOrDefault("ssid", "").trim())) {
                reply = TradeWire.error(new TradeMsg("US3"), INVALID_USER, "Login ID and ID number do not match");
                note("reset " + lid + " " + INVALID_USER);
            } else {
                String next = String.format("%08d", TradeWire.RANDOM.nextInt(100000000));
                c.password = next;
                c.mustChangePassword = true;
                book.setInfoPassword(lid, next);
                reply = TradeWire.reply(new TradeMsg("US3"), true);
                reply.first(TradeWire.BODY).put(TradeWire.RETURN_ERROR_MSG, "A new password has been sent to the registered email");
                note("reset " + lid + " " + next);
                System.out.println("trade service: new password for " + lid + ": " + next);
            }
        }
        return new BrokerStub.Reply(200, "text/plain; charset=utf-8",
                Base64.getEncoder().encodeToString(TradeWire.write(reply).getBytes(StandardCharsets.UTF_8)));
    }

    /** The exchanges' trade date group of VN's login reply (fix.DataType.EXCHG_GOOD_TILL_DATE) and its fields. */
    static final int EXCHG_GOOD_TILL_DATE = 25;
    static final int COUNTRY = 27;
    static final int CURR_TRADE_DATE = 29;
    static final int EXCHANGE_ID = 42;

    /** Today's trade date of each VN exchange (the stand-in's clock, in the broker's time zone), as VN's login reply carries it. */
    static void tradeDates(TradeMsg msg) {
        String today = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(7)) + " 00:00:00";
        TradeMsg.Group dates = msg.groupOrAdd(EXCHG_GOOD_TILL_DATE);
        for (String exchange : BrokerData.VN_EXCHANGES) {
            Map<Integer, String> r = dates.add();
            r.put(COUNTRY, "VN");
            r.put(EXCHANGE_ID, exchange);
            r.put(CURR_TRADE_DATE, today);
        }
    }

    /** The group of a login message that lists the client's accounts (fix.DataType.GROUP_CLIENT_LIST). */
    static final int GROUP_CLIENT_LIST = 57;
    /** A client row's flags: cash transfer, rights subscription (fix.FieldId.CLIENT_FLAG4, CLIENT_FLAG5). */
    static final int CLIENT_FLAG4 = 496;
    static final int CLIENT_FLAG5 = 497;

    /**
     * Lists the client's accounts in a login message, one row each: the program makes them the
     * accounts it can switch between (its login field CLIENT_ID is the account it starts on).
     */
    static void accounts(TradeBook.Client client, TradeMsg msg) {
        TradeMsg.Group list = msg.groupOrAdd(GROUP_CLIENT_LIST);
        for (TradeBook.Account a : client.accounts) {
            Map<Integer, String> row = list.add();
            row.put(TradeAccounts.CLIENT_ID, a.accountNo);
            // what the account may do (fix.FieldId.CLIENT_FLAG4, CLIENT_FLAG5): transfer cash when
            // it holds some, subscribe to rights when it holds a stock that earns them
            boolean hasCash = a.cash.values().stream().anyMatch(c -> c > 0);
            boolean earnsRights = a.holdings.values().stream().anyMatch(q -> q >= TradeAccounts.RIGHTS_FROM);
            row.put(CLIENT_FLAG4, hasCash ? "1" : "0");
            row.put(CLIENT_FLAG5, earnsRights ? "1" : "0");
        }
    }

    /** The order type fields of a login message (fix.FieldId.ORDER_TYPE_SUPPORT, ORDER_TYPE_SYS). */
    static final int ORDER_TYPE_SUPPORT = 85;
    static final int ORDER_TYPE_SYS = 86;

    /**
     * The broker's order types in a login message, as FixMessage.parseEntries reads them: entries
     * "code~English~Chinese", the ones it takes (the first is the program's default)
     * and the names of all.
     */
    static void orderTypes(BrokerData data, Map<Integer, String> body) {
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, String[]> t : data.orderTypes.entrySet()) {
            // each entry ends with '^'
            all.append(t.getKey()).append('~').append(t.getValue()[0]).append('~').append(t.getValue()[1]).append('^');
        }
        if (all.length() > 0) {
            body.put(ORDER_TYPE_SUPPORT, all.toString());
            body.put(ORDER_TYPE_SYS, all.toString());
        }
    }

    /** The flag of an OTP step in VN's login reply (fix.FieldId.OTP_LOGIN_FLAG_VN). */
    static final int OTP_LOGIN_FLAG_VN = 329;

    static void refuse(Map<Integer, String> out, String code, String text) {
        out.put(TradeWire.RETURN_STATUS, "0");
        out.put(TradeWire.RETURN_ERROR_CODE, code);
        out.put(TradeWire.RETURN_ERROR_MSG, text);
    }

    /** The OTP step's flag: VN reads its own field. */
    static int otpFlag(Map<String, String> form) {
        return "VN".equals(form.get("country")) ? OTP_LOGIN_FLAG_VN : TradeWire.OTP_LOGIN_FLAG;
    }

    /** A new session for the client; its older ones end as replaced. */
    Session open(String lid, String ip) {
        byte[] raw = new byte[12];
        TradeWire.RANDOM.nextBytes(raw);
        StringBuilder key = new StringBuilder();
        for (byte b : raw) {
            key.append(String.format("%02X", b & 0xFF));
        }
        List<Session> older = new ArrayList<>();
        synchronized (sessions) {
            for (Session s : sessions.values()) {
                if (s.loginId.equals(lid)) {
                    older.add(s);
                }
            }
        }
        for (Session s : older) {
            end(s, REPLACED);
        }
        Session s = new Session(lid, key.toString(), ip);
        sessions.put(s.key, s);
        return s;
    }

    /** Ends a session: its stream is told (when replaced) and closed, its requests refused from now on. */
    void end(Session s, String code) {
        s.endCode = code;
        sessions.remove(s.key);
        ended.add(s);
        while (ended.size() > ENDED_KEPT) {
            ended.remove(0);
        }
        Stream st = s.stream;
        if (st != null) {
            st.close();
        }
        note("end " + s.loginId + " " + code);
    }

    // ---- Req.aspx ----

    /** The reply to a request form (encrypt=1&channel&lang&param=...). */
    public BrokerStub.Reply request(Map<String, String> form) {
        String param = form.get("param");
        Session found = null;
        TradeMsg msg = null;
        List<Session> candidates = new ArrayList<>();
        synchronized (sessions) {
            candidates.addAll(sessions.values());
        }
        synchronized (ended) {
            for (int i = ended.size() - 1; i >= 0; i--) {
                candidates.add(ended.get(i));
            }
        }
        for (Session s : candidates) {
            TradeMsg m = TradeWire.parse(TradeWire.openParam(param, s.token));
            if (m != null && s.loginId.equals(m.first(TradeWire.BODY).get(TradeWire.LOGIN_ID))
                    && s.key.equals(m.first(TradeWire.BODY).get(TradeWire.SESSION_KEY))) {
                found = s;
                msg = m;
                break;
            }
        }
        if (found == null || found.endCode != null) {
            TradeMsg refusal = TradeWire.error(msg != null ? msg : new TradeMsg(""),
                    found == null ? INVALID_SESSION : found.endCode,
                    found == null || INVALID_SESSION.equals(found.endCode) ? "Invalid session" : "Logged in elsewhere");
            note("req " + (found == null ? "?" : found.loginId) + " " + (msg == null ? "?" : msg.type) + " "
                    + refusal.first(TradeWire.BODY).get(TradeWire.RETURN_ERROR_CODE));
            return bytes(TradeWire.replyBody(TradeWire.write(refusal).getBytes(StandardCharsets.UTF_8), null));
        }
        TradeMsg reply = serve(found, msg);
        note("req " + found.loginId + " " + msg.type + " " + reply.type + " " + reply.first(TradeWire.BODY).getOrDefault(TradeWire.RETURN_STATUS, "")
                + " " + reply.first(TradeWire.BODY).getOrDefault(TradeWire.RETURN_ERROR_CODE, ""));
        return bytes(TradeWire.replyBody(TradeWire.write(reply).getBytes(StandardCharsets.UTF_8), found.token));
    }

    static BrokerStub.Reply bytes(byte[] body) {
        return new BrokerStub.Reply(200, "application/octet-stream", body);
    }

    /** The reply to a request of a live session. */
    TradeMsg serve(Session s, TradeMsg msg) {
        switch (msg.type) {
            case "UQ09":
                return TradeWire.reply(msg, true);
            case "5":
                end(s, INVALID_SESSION);
                return TradeWire.reply(msg, true);
            default:
                break;
        }
        boolean mustChange;
        synchronized (book) {
            TradeBook.Client c = book.clients.get(s.loginId);
            mustChange = c != null && c.mustChangePassword;
        }
        // until the password is changed, only the change itself (and its check) is served
        if (mustChange && !msg.type.equals("US1") && !msg.type.equals("UQ185")) {
            return TradeWire.error(msg, CHANGE_PASSWORD, "The password must be changed first");
        }
        TradeMsg reply = book.handle(s.loginId, msg);
        return reply != null ? reply : TradeWire.error(msg, "SEE599", "Request not served: " + msg.type);
    }

    // ---- Stream.aspx ----

    /**
     * Serves a stream login (param=login&channel&lid&[rebuildSeq]&msg=...) on the exchange: the
     * stream stays open, on this thread, until the session ends, the stream is replaced, the
     * client goes away or the service stops.
     */
    public void stream(Map<String, String> form, HttpExchange ex) throws IOException {
        Session s = null;
        if ("login".equals(form.get("param"))) {
            synchronized (sessions) {
                for (Session x : sessions.values()) {
                    if (x.loginId.equals(form.get("lid"))) {
                        s = x;
                    }
                }
            }
        }
        byte[] ip = s == null ? null : TradeWire.openParam(form.get("msg"), s.token);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        if (s == null || ip == null || !new String(ip, StandardCharsets.UTF_8).equals(s.ip)) {
            note("stream " + form.get("lid") + " KO3");
            byte[] ko3 = TradeWire.streamFrame("KO3".getBytes(StandardCharsets.US_ASCII));
            try {
                out.write(ko3);
                out.flush();
                linger(out, () -> ko3);
            } catch (IOException e) {
                // the client went away
            }
            out.close();
            return;
        }
        Stream st = new Stream(s);
        Stream old = s.stream;
        s.stream = st;
        if (old != null) {
            old.close();
        }
        note("stream " + s.loginId + " open");
        TradeMsg hello = new TradeMsg("A");
        Map<Integer, String> body = hello.groupOrAdd(TradeWire.BODY).add();
        body.put(TradeWire.RETURN_STATUS, "1");
        body.put(TradeWire.LOGIN_ID, s.loginId);
        TradeBook.Client client;
        synchronized (book) {
            client = book.clients.get(s.loginId);
            body.put(TradeAccounts.CLIENT_ID, client.accounts.get(0).accountNo);
            accounts(client, hello);
            orderTypes(book.market.data, body);
        }
        try {
            send(out, s, hello);
            // the client's order book, rebuilt (SU01, SU02)
            for (TradeMsg m : book.rebuild(s.loginId)) {
                send(out, s, m);
            }
            while (!stopped && !st.closed && s.endCode == null) {
                TradeMsg m = st.queue.poll(heartbeatMillis, TimeUnit.MILLISECONDS);
                if (st.closed || stopped || s.endCode != null) {
                    break;
                }
                send(out, s, m != null ? m : heartbeat());
            }
            if (REPLACED.equals(s.endCode) && s.stream == st) {
                // the session is logged out: logged in elsewhere
                TradeMsg ko = new TradeMsg("5");
                Map<Integer, String> why = ko.groupOrAdd(TradeWire.BODY).add();
                why.put(TradeWire.RETURN_STATUS, "0");
                why.put(TradeWire.RETURN_ERROR_CODE, REPLACED);
                why.put(TradeWire.RETURN_ERROR_MSG, "Logged in elsewhere");
                send(out, s, ko);
                Session gone = s;
                linger(out, () -> frame(gone, heartbeat()));
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            if (s.stream == st) {
                s.stream = null;
            }
            note("stream " + s.loginId + " closed");
            try {
                out.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    /**
     * Holds a stream open after its last message, with a frame every heartbeatMillis: the program
     * drops what it hasn't read when a stream ends, and may leave a message queued until another
     * one follows it (ResponseThread stops once its queue is empty). It ends when the program has
     * closed its side (a write fails), after the program's own read timeout (30 s), or when the
     * service stops.
     */
    void linger(OutputStream out, Supplier<byte[]> frame) throws IOException {
        long until = System.currentTimeMillis() + 30000;
        try {
            while (!stopped && System.currentTimeMillis() < until) {
                Thread.sleep(heartbeatMillis);
                out.write(frame.get());
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The heartbeat (SU99): the server's id and its time, in the broker's time zone. */
    TradeMsg heartbeat() {
        TradeMsg hb = new TradeMsg("SU99");
        Map<Integer, String> body = hb.groupOrAdd(TradeWire.BODY).add();
        body.put(TradeWire.SERVER_ID, "STANDIN");
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(ZoneOffset.ofHours(book.market.data.brokers.get(0).timeZone)));
        body.put(TradeWire.SEND_TIME, f.format(new Date()));
        return hb;
    }

    void send(OutputStream out, Session s, TradeMsg m) throws IOException {
        out.write(frame(s, m));
        out.flush();
    }

    /** A message as a stream frame, sealed with the session's key. */
    static byte[] frame(Session s, TradeMsg m) {
        String sealed = TradeWire.sealParam(TradeWire.write(m).getBytes(StandardCharsets.UTF_8), s.token);
        return TradeWire.streamFrame(sealed.getBytes(StandardCharsets.US_ASCII));
    }

    /** Delivers a message on the client's open trade stream (TradeBook.Push); dropped when none is open. */
    public void push(String loginId, TradeMsg msg) {
        List<Stream> open = new ArrayList<>();
        synchronized (sessions) {
            for (Session s : sessions.values()) {
                Stream st = s.stream;
                if (s.loginId.equals(loginId) && st != null && !st.closed) {
                    open.add(st);
                }
            }
        }
        for (Stream st : open) {
            st.queue.add(msg);
        }
    }

    /** Ends every stream; the service answers no more. */
    public void stop() {
        stopped = true;
        synchronized (sessions) {
            for (Session s : sessions.values()) {
                Stream st = s.stream;
                if (st != null) {
                    st.close();
                }
            }
        }
    }
}
