/*
 * Stand-in for the broker's servers, info socket part: the stand-in's own encoder and
 * decoder of the info stream's wire format. Not the program's code; written from what the
 * program's client writes and reads (app/quote/session/StreamClient, ReceiveThread,
 * app/layout2/SocketClient, ReaderThread, app/charmap/CharMapTable.parseEntries):
 *
 * Client to server: ASCII lines ended by CR LF.
 *   login        userid=U&password=P|epass=E|sessionid=T[&prodrangeid=R]&ver=V
 *   request      K,ID=SYM1;SYM2;...,TPL          K: B10 subscribe, D10 snapshot
 *                K,ID=FILTER,1385,TPL            K: L10 subscribe a list, K10 list snapshot
 *   unsubscribe  C2=SYM1,SYM2,...                 (whole symbols)
 *                C6=SYM,FID1,FID2,...             (some fields of a symbol)
 *   logout       C3=1
 *
 * Server to client: packets of a 2-byte little-endian length and that many bytes (a body that
 * starts "Z99" is gzip after those 3 bytes). A packet holds "CODE,TARGET=BODY" and one last
 * byte (CR) that the client drops:
 *   R0,1=STATUS<US>CREDENTIAL<US>PACK<RS>USER<RS>TOKEN   login accepted (R0,0=STATUS|DETAIL refused);
 *                                                    PACK the user's info pack id (TradeSettings.packId)
 *   R14,R<id>=SYM<ESC>FID<FS>VALUE<ESC>...           a snapshot (R) or a pushed update (U0)
 *   R31,R<id>=FILTER,{FILTER},{SYM<ESC>FID<FS>VALUE...},{...}   a list
 *   R15,E<id>=SYM,E01                                an unknown symbol (E02: not permitted)
 *   R1,U0=SYM,TEXT                                   a news item
 */
package brokerstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class InfoWire {
    public static final char ESC = 0x1B;
    public static final char FS = 0x1C;
    public static final char RS = 0x1E;
    public static final char US = 0x1F;
    /** The largest body a 2-byte length can carry. */
    public static final int MAX_PACKET = 0xFFFF;
    /** Bodies longer than this go gzipped (behind "Z99"), as the client's reader accepts. */
    public static final int ZIP_OVER = 4096;

    private InfoWire() {}

    // ---- server to client ----

    /** The packet of a record text: 2-byte little-endian length, then the bytes (gzipped behind "Z99" when long). */
    public static byte[] packet(String record) throws IOException {
        byte[] body = (record + "\r").getBytes(StandardCharsets.UTF_8);
        if (body.length > ZIP_OVER) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            zipped.write(new byte[]{'Z', '9', '9'});
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(body);
            }
            body = zipped.toByteArray();
        }
        if (body.length > MAX_PACKET) {
            throw new IOException("record too long for one packet: " + body.length);
        }
        byte[] out = new byte[body.length + 2];
        out[0] = (byte) (body.length & 0xFF);
        out[1] = (byte) ((body.length >> 8) & 0xFF);
        System.arraycopy(body, 0, out, 2, body.length);
        return out;
    }

    /** Login accepted: status, the credential of the session, the user's info pack, and the token to log in again with. */
    public static String loginOk(String status, String credential, int pack, String user, String token) {
        return "R0,1=" + status + US + credential + US + pack + RS + user + RS + token;
    }

    /** Login refused: a status the client matches (INVALID REQUEST, FAIL, NOPERMISSION, CONNOVERFLOW) and a detail. */
    public static String loginRefused(String status, String detail) {
        return "R0,0=" + status + "|" + detail;
    }

    /** The fields of a record: FID FS VALUE, each after ESC. */
    public static String fields(Map<Integer, String> values) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            b.append(ESC).append(e.getKey()).append(FS).append(clean(e.getValue()));
        }
        return b.toString();
    }

    /** A quote record (tag 14): a snapshot answering request id (R) or a pushed update (U0). */
    public static String quote(boolean snapshot, int requestId, String symbol, Map<Integer, String> values) {
        return "R14," + (snapshot ? "R" + requestId : "U0") + "=" + symbol + fields(values);
    }

    /** A list record (tag 31): the filter, its block, then one block per member. */
    public static String list(boolean snapshot, int requestId, String filter, List<String> members, List<Map<Integer, String>> values) {
        StringBuilder b = new StringBuilder("R31," + (snapshot ? "R" + requestId : "U0") + "=" + filter + ",{" + filter + "}");
        for (int i = 0; i < members.size(); i++) {
            b.append(",{").append(members.get(i)).append(fields(values.get(i))).append('}');
        }
        return b.toString();
    }

    /** An error record (tag 15) about a symbol of request id: E01 unknown, E02 not permitted. */
    public static String error(int requestId, String symbol, String code) {
        return "R15,E" + requestId + "=" + symbol + "," + code;
    }

    /** A news record (tag 1) about a symbol. */
    public static String news(String symbol, String text) {
        return "R1,U0=" + symbol + "," + text;
    }

    /** Values may not hold the separators. */
    static String clean(String v) {
        StringBuilder b = new StringBuilder(v.length());
        for (char c : v.toCharArray()) {
            if (c >= 0x1B && c <= 0x1F || c == '\r' || c == '\n' || c == '}') {
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    // ---- client to server ----

    /** One line of the client, ended by CR LF (or LF); null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > 1 << 20) {
                throw new IOException("line too long");
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** A login line's parameters (userid, password, epass, sessionid, prodrangeid, ver); null for another line. */
    public static Map<String, String> login(String line) {
        if (!line.startsWith("userid=")) {
            return null;
        }
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
            }
        }
        return p;
    }

    /** A request line: its kind code, request id, symbols (or filter), template id and whether it carries a filter (1385). */
    public static class Request {
        public String kind;
        public int id;
        public List<String> symbols = new ArrayList<>();
        public int template;
        public boolean filter;
        /** C6: the field ids to drop. */
        public List<Integer> fields = new ArrayList<>();
    }

    /** The request a line holds; null for a line that is none. */
    public static Request request(String line) {
        int eq = line.indexOf('=');
        if (eq <= 0) {
            return null;
        }
        String head = line.substring(0, eq);
        String body = line.substring(eq + 1);
        Request r = new Request();
        String[] h = head.split(",");
        r.kind = h[0].trim().toUpperCase();
        switch (r.kind) {
            case "B10":
            case "D10":
            case "Z10":
            case "S10":
            case "L10":
            case "K10": {
                if (h.length < 2) {
                    return null;
                }
                r.id = parse(h[1]);
                String[] parts = body.split(",");
                if (parts.length < 2 || r.id < 1) {
                    return null;
                }
                r.template = parse(parts[parts.length - 1]);
                r.filter = parts.length >= 3 && parts[parts.length - 2].trim().equals(String.valueOf(InfoMarket.F_FILTER));
                String syms = String.join(",", Arrays.copyOfRange(parts, 0, parts.length - (r.filter ? 2 : 1)));
                for (String s : syms.split(";")) {
                    if (!s.trim().isEmpty()) {
                        r.symbols.add(s.trim());
                    }
                }
                return r;
            }
            case "C2":
                for (String s : body.split(",")) {
                    if (!s.trim().isEmpty()) {
                        r.symbols.add(s.trim());
                    }
                }
                return r;
            case "C6": {
                String[] parts = body.split(",");
                r.symbols.add(parts[0].trim());
                for (int i = 1; i < parts.length; i++) {
                    int f = parse(parts[i]);
                    if (f > 0) {
                        r.fields.add(f);
                    }
                }
                return r;
            }
            case "C3":
                return r;
            default:
                return null;
        }
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Writes one packet, whole, under the stream's lock. */
    public static void write(OutputStream out, String record) throws IOException {
        byte[] p = packet(record);
        synchronized (out) {
            out.write(p);
            out.flush();
        }
    }
}
