package app.convert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.charmap.CharMapTable;
import app.chart.AbstractLabelLayout;
import app.chart.AbstractTickLayout;
import app.chart.ChartHost;
import app.chart.LayoutStrategy;
import app.binding.Lifecycle;
import app.service.ServicesProvider;
import app.fields.ItemFilter;
import app.util.DataUtils;
import app.lang.Language;
import org.json.JSONObject;
import trademodel.MessageType;
import trademodel.TradeMessage;

/**
 * Chinese text between its simplified and traditional forms (with the pair table of
 * {@link CharMapTable}), and the small conversions of chart values, dates, colours and lists that
 * share this class. An instance is the axis layout with the ticks on the left and the labels on
 * the right.
 */
public class ChineseConverter implements LayoutStrategy {

    // ---- Chinese text ----

    /** Simplified to traditional text: each character found as a key of the table gets its value. */
    public static String toTraditional(String text) {
        return DataUtils.translateWithTable(CharMapTable.DIGITS, null, text);
    }

    /** Traditional to simplified text. */
    public static String toSimplified(String text) {
        return DataUtils.toSimplified(text);
    }

    // ---- numbers and dates ----

    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /** The value as a double: a date gives its time in milliseconds. */
    public static double toDouble(Comparable value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return ((Number) value).doubleValue();
    }

    /** The value as a date: a number is a time in milliseconds. */
    public static Date toDate(Comparable value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        return new Date((long) ((Number) value).doubleValue());
    }

    public static Date toDate(double millis) {
        return new Date((long) millis);
    }

    /** Whether a range end is usable: not null, and finite when it is a number. */
    public static boolean isValid(Comparable value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Date) {
            return isSet((Date) value);
        }
        return isFinite(toDouble(value));
    }

    /** Whether the date holds a time other than the epoch. */
    public static boolean isSet(Date date) {
        return date != null && date.getTime() != 0L;
    }

    public static SimpleDateFormat createDateFormat(String pattern, Locale locale, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format;
    }

    public static SimpleDateFormat[] createDateFormats(String[] patterns, Locale locale, TimeZone timeZone) {
        SimpleDateFormat[] formats = new SimpleDateFormat[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            formats[i] = createDateFormat(patterns[i], locale, timeZone);
        }
        return formats;
    }

    // ---- colours ----

    /** The colour with its alpha multiplied by opacity (0 to 1). */
    public static int withAlpha(int color, float opacity) {
        return Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** An opacity from 0 to 1 as an alpha from 0 to 255. */
    public static int toAlpha(float opacity) {
        return Math.round(opacity * 255f);
    }

    // ---- lists ----

    public static boolean isEmpty(Collection items) {
        return items.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection items) {
        return items == null || items.isEmpty();
    }

    /** Whether some item passes the filter. */
    public static boolean any(Iterable items, ItemFilter filter) {
        for (Object item : items) {
            if (filter.accept(item)) {
                return true;
            }
        }
        return false;
    }

    public static void addToList(List list, Object item) {
        list.add(item);
    }

    // ---- chart parts ----

    /** Attaches the component to the surface's services; a null component is skipped. */
    public static void attach(ServicesProvider surface, Lifecycle component) {
        if (component != null) {
            component.attachSurface(surface.getServices());
        }
    }

    public static void detach(ServicesProvider surface, Lifecycle component) {
        if (component != null) {
            component.detachSurface();
        }
    }

    /** Adds the view to the collection, whose binder puts it in the layout. */
    public static void attach(List children, View view) {
        children.add(view);
    }

    /** coordinate moved by delta, kept from 0 to size. */
    public static float moveWithinBounds(Object owner, float coordinate, float delta, int size) {
        return Math.max(0f, Math.min(coordinate + delta, size));
    }

    // ---- devices ----

    /** Whether model starts with one of the prefixes in the string array resource. */
    public static boolean isModelInPrefixList(Context context, String model, int prefixesResId) {
        if (model == null) {
            return false;
        }
        for (String prefix : context.getResources().getStringArray(prefixesResId)) {
            if (model.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // ---- axis layout ----

    @Override
    public void layoutAxis(ChartHost axis, AbstractLabelLayout labels, AbstractTickLayout ticks, Rect labelRect, Rect tickRect, Rect parentFrame) {
        Gravity.apply(Gravity.FILL_VERTICAL | Gravity.LEFT, ticks.widthHint, ticks.heightHint, parentFrame, tickRect);
        Gravity.apply(Gravity.FILL_VERTICAL | Gravity.RIGHT, labels.widthHint, labels.heightHint, parentFrame, labelRect);
    }

    /**
     * The region code the G2FF messages are read for ("HK" for a user of type 2, else null); set by
     * G2ffClient.setConfig.
     */
    public static String region;

    /**
     * The "request" name of a G2FF message type: the type's own name, e.g. "Login" or
     * "MarketPrice".
     */
    public static String requestName(MessageType type) {
        return type.name();
    }

    /**
     * One G2FF reply read from its JSON object: the type from "response" (or "request"), the id
     * of the request it answers from "requestID", the result code from "result" (1 is success),
     * the session from "session" and the server's text from "message". An object without a known
     * type is read as Invalid; null gives null.
     */
    public static TradeMessage toMessage(JSONObject json) {
        if (json == null) {
            return null;
        }
        String name = json.optString("response", json.optString("request", ""));
        MessageType type = MessageType.Invalid;
        for (MessageType candidate : MessageType.values()) {
            if (candidate != MessageType.None && candidate.name().equals(name)) {
                type = candidate;
                break;
            }
        }
        TradeMessage msg = new TradeMessage(type, json.optInt("requestID", Integer.MIN_VALUE));
        msg.state = json.optInt("result", Integer.MIN_VALUE);
        msg.text = json.optString("session", "");
        String text = json.optString("message", "");
        if (text.length() > 0) {
            msg.attributes.setString(Language.English, text);
        }
        msg.json = json;
        return msg;
    }

    /** Base64 text of the bytes (no line breaks); null for null. */
    public static String encode(byte[] bytes) {
        return bytes == null ? null : java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /** The bytes of Base64 text; null for null or text that is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return java.util.Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes of Base64 text given as bytes (a reply body); null for null or bad text. */
    public static byte[] decodeBytes(byte[] text) {
        return text == null ? null : decode(new String(text, java.nio.charset.StandardCharsets.US_ASCII));
    }

    /** A session key as hexadecimal text, safe in a form field as it is. */
    public static String encodeKey(byte[] key) {
        StringBuilder sb = new StringBuilder(key.length * 2);
        for (byte b : key) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Encrypts the content with a key made from the password, the 8-byte salt sent beside the
     * cipher text and the iteration count (PBE with MD5 and DES); null on failure.
     */
    public static byte[] encrypt(byte[] content, String password, byte[] salt, int iterations) {
        return pbe(javax.crypto.Cipher.ENCRYPT_MODE, content, password, salt, iterations);
    }

    /** The reverse of encrypt; null when the content does not decrypt with these parameters. */
    public static byte[] decrypt(byte[] content, String password, byte[] salt, int iterations) {
        return pbe(javax.crypto.Cipher.DECRYPT_MODE, content, password, salt, iterations);
    }

    public static byte[] pbe(int mode, byte[] content, String password, byte[] salt, int iterations) {
        if (content == null || password == null || salt == null) {
            return null;
        }
        try {
            javax.crypto.SecretKey key = javax.crypto.SecretKeyFactory.getInstance("PBEWithMD5AndDES")
                    .generateSecret(new javax.crypto.spec.PBEKeySpec(password.toCharArray()));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(mode, key, new javax.crypto.spec.PBEParameterSpec(salt, iterations));
            return cipher.doFinal(content);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
