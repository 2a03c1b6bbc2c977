/*
 * Stand-in for the broker's servers, trade service part: the trade service's wire
 * format and crypto. Not the program's code. Written from what the program's session
 * (app/charmap/LoginSession, ResponseThread) sends and reads:
 *
 * - A message's text: header fields "tag=value" each ended by 0x01 (8, 35 the type code, 142, 347,
 *   7800, 34, 369), 0x15, 0x05, then the record groups: the group's type code, 0x12, each record's
 *   fields "tag=value" ended by 0x01 with 0x11 after the record, each child group after 0x05, and
 *   0x04 at the group's end (what the program writes with CommonHelpers.formatRecordGroup and reads with SharedHelpers.parseSessionMessage).
 * - The login: the form field clm is Base64 of an RSA (ECB, PKCS#1) cipher of
 *   "channel=..&country=..&lang=..&lid=..&pwd=..[&otp=..]&key=<hex DESede key>&ip=..&remark=..";
 *   the reply is Base64 of a DESede (ECB, PKCS#5) cipher of "tag^value|tag^value" pairs.
 * - The session cipher: PBE with MD5 and DES, the password the session key followed by the login
 *   id, an 8-byte salt and 1000 iterations. A request's param (and the stream login's msg) is
 *   Base64 of the salt (12 characters) followed by Base64 of the cipher text.
 * - A reply to a request: a flag (encrypted), the plain text's length, the salt when encrypted,
 *   then segments, each an int length and the cipher (or plain) bytes of a part of the text.
 * - A message on the trade stream: an int length, then the salt's and the cipher's Base64 text.
 */
package brokerstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TradeWire {
    static final char FIELD_END = 0x01;
    static final char SEGMENT_END = 0x04;
    static final char GROUP_START = 0x05;
    static final char RECORD_END = 0x11;
    static final char TYPE_END = 0x12;
    static final char HEADER_END = 0x15;

    /** The group type code of a message's body (fix.DataType.DEFAULT). */
    public static final int BODY = Integer.MIN_VALUE;

    /** Field tags (fix.FieldId) the session itself reads and writes. */
    public static final int RETURN_ERROR_CODE = 40;
    public static final int RETURN_ERROR_MSG = 41;
    public static final int LOGIN_ID = 60;
    public static final int REQ_TRAN_ID = 112;
    public static final int RETURN_STATUS = 147;
    public static final int SEND_TIME = 172;
    public static final int SERVER_ID = 173;
    public static final int SESSION_KEY = 174;
    public static final int OTP_LOGIN_FLAG = 328;

    /** The header tags after 8 and 35, in the order the program writes them. */
    static final int[] HEADER_TAGS = {142, 347, 7800, 34, 369};

    /** The iteration count of the session cipher (LoginSession.cipherParam). */
    public static final int ITERATIONS = 1000;
    /** Plain text per segment of a reply. */
    static final int SEGMENT = 16384;

    static final SecureRandom RANDOM = new SecureRandom();

    private TradeWire() {
    }

    // ---- messages ----

    /** The message in the text, or null when the text has no header. */
    public static TradeMsg parse(byte[] data) {
        if (data == null) {
            return null;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        int headerEnd = text.indexOf(HEADER_END);
        if (headerEnd < 0) {
            return null;
        }
        TradeMsg msg = new TradeMsg("");
        for (String field : text.substring(0, headerEnd).split(String.valueOf(FIELD_END))) {
            int eq = field.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            int tag = tagOf(field.substring(0, eq));
            if (tag == 35) {
                msg.type = field.substring(eq + 1);
            } else if (tag != Integer.MIN_VALUE) {
                msg.header.put(tag, field.substring(eq + 1));
            }
        }
        int[] pos = {headerEnd + 1};
        if (pos[0] < text.length() && text.charAt(pos[0]) == GROUP_START) {
            pos[0]++;
        }
        while (pos[0] < text.length()) {
            TradeMsg.Group g = readGroup(text, pos);
            if (g == null) {
                break;
            }
            msg.groups.add(g);
        }
        return msg;
    }

    /** One group from pos[0] (its type code, 0x12, records and child groups, up to 0x04); null when none starts there. */
    static TradeMsg.Group readGroup(String text, int[] pos) {
        int sep = text.indexOf(TYPE_END, pos[0]);
        if (sep < 0) {
            return null;
        }
        int code;
        try {
            code = Integer.parseInt(text.substring(pos[0], sep).trim());
        } catch (NumberFormatException e) {
            code = 0;
        }
        TradeMsg.Group group = new TradeMsg.Group(code);
        int i = sep + 1;
        Map<Integer, String> record = new LinkedHashMap<>();
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == SEGMENT_END) {
                i++;
                break;
            } else if (c == GROUP_START) {
                pos[0] = i + 1;
                TradeMsg.Group child = readGroup(text, pos);
                i = pos[0];
                if (child == null) {
                    break;
                }
                group.children.add(child);
            } else if (c == RECORD_END) {
                group.records.add(record);
                record = new LinkedHashMap<>();
                i++;
            } else {
                int end = i;
                while (end < text.length() && text.charAt(end) != FIELD_END && text.charAt(end) != RECORD_END
                        && text.charAt(end) != SEGMENT_END) {
                    end++;
                }
                int eq = text.indexOf('=', i);
                if (eq >= 0 && eq < end) {
                    int tag = tagOf(text.substring(i, eq));
                    if (tag != Integer.MIN_VALUE) {
                        record.put(tag, text.substring(eq + 1, end));
                    }
                }
                i = end < text.length() && text.charAt(end) == FIELD_END ? end + 1 : end;
            }
        }
        pos[0] = i;
        return group;
    }

    static int tagOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** The message's text, as the program's parser reads it. */
    public static String write(TradeMsg msg) {
        StringBuilder b = new StringBuilder();
        b.append("8=").append(msg.header.getOrDefault(8, "")).append(FIELD_END);
        b.append("35=").append(msg.type == null ? "" : msg.type).append(FIELD_END);
        for (int tag : HEADER_TAGS) {
            b.append(tag).append('=').append(msg.header.getOrDefault(tag, tag == 34 || tag == 369 ? "0" : ""))
                    .append(FIELD_END);
        }
        b.append(HEADER_END).append(GROUP_START);
        for (TradeMsg.Group g : msg.groups) {
            writeGroup(b, g);
        }
        return b.toString();
    }

    static void writeGroup(StringBuilder b, TradeMsg.Group g) {
        b.append(g.type).append(TYPE_END);
        for (Map<Integer, String> record : g.records) {
            for (Map.Entry<Integer, String> f : record.entrySet()) {
                b.append(f.getKey()).append('=').append(f.getValue() == null ? "" : clean(f.getValue())).append(FIELD_END);
            }
            b.append(RECORD_END);
        }
        for (TradeMsg.Group child : g.children) {
            b.append(GROUP_START);
            writeGroup(b, child);
        }
        b.append(SEGMENT_END);
    }

    /** A value without the format's control characters (they would end the field). */
    static String clean(String value) {
        StringBuilder b = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            b.append(c < 0x20 ? ' ' : c);
        }
        return b.toString();
    }

    /** A reply to the request: its type and header, and a body record with the return status (1 done, 0 refused). */
    public static TradeMsg reply(TradeMsg request, boolean ok) {
        TradeMsg reply = new TradeMsg(request.type);
        reply.header.putAll(request.header);
        Map<Integer, String> body = reply.groupOrAdd(BODY).add();
        body.put(RETURN_STATUS, ok ? "1" : "0");
        String tranId = request.first(BODY).get(REQ_TRAN_ID);
        if (tranId != null) {
            body.put(REQ_TRAN_ID, tranId);
        }
        return reply;
    }

    /** A refusal of the request: return status 0 with the error code and text. */
    public static TradeMsg error(TradeMsg request, String code, String text) {
        TradeMsg reply = reply(request, false);
        Map<Integer, String> body = reply.first(BODY);
        body.put(RETURN_ERROR_CODE, code);
        body.put(RETURN_ERROR_MSG, text);
        return reply;
    }

    // ---- the login ----

    /** A new RSA key pair: 3072 bits, room for a login form of up to 373 bytes, made in well under a second. */
    public static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(3072, RANDOM);
            return g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login form's fields (the clm value decrypted with the private key, each value URL-decoded), or null when it doesn't decrypt. */
    public static Map<String, String> openLogin(String clm, PrivateKey key) {
        byte[] cipherText = decode(clm);
        if (cipherText == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            String text = new String(c.doFinal(cipherText), StandardCharsets.UTF_8);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return fields;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The login data as HK reads it: "tag^value|tag^value". */
    public static byte[] pairs(Map<Integer, String> pairs) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, String> p : pairs.entrySet()) {
            if (b.length() > 0) {
                b.append('|');
            }
            b.append(p.getKey()).append('^').append(p.getValue().replace('|', ' '));
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The login reply: the plain text DESede-encrypted with the key (hex text) and Base64 encoded; null for a bad key. */
    public static byte[] loginReply(byte[] plain, String hexKey) {
        byte[] key = unhex(hexKey);
        if (key == null || key.length != 24) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return Base64.getEncoder().encode(c.doFinal(plain));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    static byte[] unhex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    // ---- the session cipher ----

    /** PBE (MD5, DES) of the content with the password and salt; null when it fails (for decryption: a wrong password). */
    public static byte[] pbe(int mode, byte[] content, String password, byte[] salt) {
        if (content == null || password == null || salt == null) {
            return null;
        }
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            Cipher c = Cipher.getInstance("PBEWithMD5AndDES");
            c.init(mode, f.generateSecret(new PBEKeySpec(password.toCharArray())), new PBEParameterSpec(salt, ITERATIONS));
            return c.doFinal(content);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The plain text of a param (Base64 salt of 12 characters, then Base64 cipher), or null when it doesn't decrypt with the password. */
    public static byte[] openParam(String param, String password) {
        if (param == null || param.length() <= 12) {
            return null;
        }
        byte[] salt = decode(param.substring(0, 12));
        byte[] cipherText = decode(param.substring(12));
        if (salt == null || salt.length != 8 || cipherText == null) {
            return null;
        }
        return pbe(Cipher.DECRYPT_MODE, cipherText, password, salt);
    }

    /** The text encrypted as a param or a stream message: Base64 salt, then Base64 cipher. */
    public static String sealParam(byte[] plain, String password) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt)
                + Base64.getEncoder().encodeToString(pbe(Cipher.ENCRYPT_MODE, plain, password, salt));
    }

    /** A reply body as LoginSession.decodeContent reads it; encrypted with the password unless it is null. */
    public static byte[] replyBody(byte[] plain, String password) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBoolean(password != null);
            out.writeInt(plain.length);
            if (password != null) {
                out.write(salt);
            }
            for (int at = 0; at < plain.length; at += SEGMENT) {
                byte[] part = Arrays.copyOfRange(plain, at, Math.min(plain.length, at + SEGMENT));
                if (password != null) {
                    part = pbe(Cipher.ENCRYPT_MODE, part, password, salt);
                }
                out.writeInt(part.length);
                out.write(part);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** One message of the trade stream: its length, then its (sealed) text. */
    public static byte[] streamFrame(byte[] text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(text.length);
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The bytes of Base64 text (line breaks allowed), or null when it isn't Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
