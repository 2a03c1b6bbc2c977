package app.util;

import android.content.Context;
import android.graphics.Color;

import app.charmap.CharMapTable;
import app.model4.OrderSide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for the data the program reads and sends: text and numbers parsed with a
 * fallback, byte arrays cut and searched, dates in a fixed hour offset, files and URL text.
 * Parsers never throw: a value that can't be read gives the fallback the caller passes.
 */
public final class DataUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    private DataUtils() {
    }

    // ---- text <-> bytes ----

    /** UTF-8 text of the whole array; null for null. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF8);
    }

    /** UTF-8 text from offset to the end; null when the offset is outside the array. */
    public static String bytesToStringFrom(byte[] bytes, int offset) {
        if (bytes == null || offset < 0 || offset > bytes.length) {
            return null;
        }
        return new String(bytes, offset, bytes.length - offset, UTF8);
    }

    /** UTF-8 text of length bytes from offset; null when the range is outside the array. */
    public static String bytesToStringRange(byte[] bytes, int offset, int length) {
        if (bytes == null || offset < 0 || length < 0 || offset + length > bytes.length) {
            return null;
        }
        return new String(bytes, offset, length, UTF8);
    }

    public static String textOf(byte[] bytes, int offset, int length) {
        return bytesToStringRange(bytes, offset, length);
    }

    public static String toText(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(UTF8);
    }

    public static byte[] toUtf8Bytes(String text) {
        return toBytes(text);
    }

    // ---- byte arrays ----

    /** Index of the first b in bytes, or -1. */
    public static int indexOf(byte[] bytes, byte b) {
        return indexOfFrom(bytes, b, 0);
    }

    /** Index of the first b at or after start, or -1. */
    public static int indexOfFrom(byte[] bytes, byte b, int start) {
        if (bytes == null) {
            return -1;
        }
        for (int i = Math.max(start, 0); i < bytes.length; i++) {
            if (bytes[i] == b) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfByte(byte[] bytes, byte b) {
        return indexOfFrom(bytes, b, 0);
    }

    public static int indexOfByte(byte[] bytes, byte b, int start) {
        return indexOfFrom(bytes, b, start);
    }

    public static int indexOfByteFrom(byte[] bytes, byte b, int start) {
        return indexOfFrom(bytes, b, start);
    }

    /** A copy of length bytes from offset; null when the range is outside the array. */
    public static byte[] copyRange(byte[] bytes, int offset, int length) {
        if (bytes == null || offset < 0 || length < 0 || offset + length > bytes.length) {
            return null;
        }
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    public static byte[] copyBytesRange(byte[] bytes, int offset, int length) {
        return copyRange(bytes, offset, length);
    }

    public static byte[] slice(byte[] bytes, int offset, int length) {
        return copyRange(bytes, offset, length);
    }

    /** A copy from offset to the end. */
    public static byte[] copyFrom(byte[] bytes, int offset) {
        return bytes == null ? null : copyRange(bytes, offset, bytes.length - offset);
    }

    public static byte[] sliceFrom(byte[] bytes, int offset) {
        return copyFrom(bytes, offset);
    }

    /** The number written in the bytes as decimal digits; MIN_VALUE when there is none. */
    public static int toInt(byte[] bytes) {
        return parseIntOr(bytesToString(bytes), Integer.MIN_VALUE);
    }

    /**
     * Reads a packed decimal amount: two digits a byte (high nibble first); a nibble above 9 ends
     * the number.
     */
    public static long decodePackedAmount(byte[] bytes) {
        long value = 0;
        if (bytes == null) {
            return value;
        }
        for (byte b : bytes) {
            int high = (b >> 4) & 0x0F;
            int low = b & 0x0F;
            if (high > 9) {
                break;
            }
            value = value * 10 + high;
            if (low > 9) {
                break;
            }
            value = value * 10 + low;
        }
        return value;
    }

    // ---- numbers ----

    private static String clean(String text, boolean lenient) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (lenient) {
            // lenient parsing drops thousands separators and a leading plus sign
            s = s.replace(",", "");
            if (s.startsWith("+")) {
                s = s.substring(1);
            }
        }
        return s;
    }

    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }

    public static int parseInt(String text, int fallback) {
        return parseIntOr(text, fallback);
    }

    public static int parseIntOr(String text, int fallback) {
        return parseIntLenient(text, fallback, false);
    }

    public static int parseIntLenient(String text, int fallback, boolean lenient) {
        String s = clean(text, lenient);
        if (s == null || s.length() == 0) {
            return fallback;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static short parseShort(String text) {
        return parseShortOr(text, (short) 0);
    }

    public static short parseShortOr(String text, short fallback) {
        String s = clean(text, false);
        if (s == null || s.length() == 0) {
            return fallback;
        }
        try {
            return Short.parseShort(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long parseLong(String text) {
        return parseLongOr(text, 0L);
    }

    public static long parseLong(String text, long fallback, boolean lenient) {
        return parseLongLenient(text, fallback, lenient);
    }

    public static long parseLongOr(String text, long fallback) {
        return parseLongLenient(text, fallback, false);
    }

    public static long parseLongOr(String text, long fallback, boolean lenient) {
        return parseLongLenient(text, fallback, lenient);
    }

    public static long parseLongLenient(String text, long fallback, boolean lenient) {
        String s = clean(text, lenient);
        if (s == null || s.length() == 0) {
            return fallback;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            if (lenient) {
                // "1,000.00" style quantities: the whole part counts
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return fallback;
                }
            }
            return fallback;
        }
    }

    public static double parseDouble(String text) {
        return parseDoubleOr(text, 0.0);
    }

    public static double parseDoubleOr(String text, double fallback) {
        return parseDoubleLenient(text, fallback, false);
    }

    public static double parseDoubleLenient(String text, double fallback, boolean lenient) {
        String s = clean(text, lenient);
        if (s == null || s.length() == 0) {
            return fallback;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True when the number is null, NaN or infinite. */
    public static boolean isInvalidNumber(Number value) {
        if (value == null) {
            return true;
        }
        double d = value.doubleValue();
        return Double.isNaN(d) || Double.isInfinite(d);
    }

    /** True when the text is a number in decimal digits, with at most one decimal point inside. */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // digits, with at most one decimal point between them (a trade number, a bar's open price)
        int point = text.indexOf('.');
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) && !(i == point && i > 0 && i < text.length() - 1)) {
                return false;
            }
        }
        return true;
    }

    /** A quantity typed on a pad: digits with optional separators; 0 when none. */
    public static long toQuantity(String text) {
        return parseLongLenient(text, 0L, true);
    }

    /** Compares two values of the same Comparable type; nulls sort first. */
    public static int compareValues(Object left, Object right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return ((Comparable) left).compareTo(right);
    }

    // ---- flags ----

    /** "1" or "true" (any case) is true, "0" or "false" false, anything else the fallback. */
    public static boolean parseBoolean(String text, boolean fallback) {
        if (text == null) {
            return fallback;
        }
        String s = text.trim();
        if (s.equals("1") || s.equalsIgnoreCase("true")) {
            return true;
        }
        if (s.equals("0") || s.equalsIgnoreCase("false")) {
            return false;
        }
        return fallback;
    }

    /** "T" is true, "F" false, anything else the fallback. */
    public static boolean parseTrueFalse(String text, boolean fallback) {
        if (text == null) {
            return fallback;
        }
        String s = text.trim();
        if (s.equalsIgnoreCase("T")) {
            return true;
        }
        if (s.equalsIgnoreCase("F")) {
            return false;
        }
        return fallback;
    }

    /** "Y" (or "YES") is true, "N" (or "NO") false, anything else the fallback. */
    public static boolean parseYesNoOr(String text, boolean fallback) {
        if (text == null) {
            return fallback;
        }
        String s = text.trim();
        if (s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES")) {
            return true;
        }
        if (s.equalsIgnoreCase("N") || s.equalsIgnoreCase("NO")) {
            return false;
        }
        return fallback;
    }

    public static boolean parseYesNo(String text) {
        return parseYesNoOr(text, false);
    }

    /** A flag sent as "Y"/"N", "T"/"F" or "1"/"0". */
    public static boolean parseFlag(String text, boolean fallback) {
        return parseYesNoOr(text, parseTrueFalse(text, parseBoolean(text, fallback)));
    }

    /** "B" is a buy, "S" a sell; anything else is None, or Buy when buyByDefault is set. */
    public static OrderSide parseSide(String text, boolean buyByDefault) {
        if (text != null) {
            String s = text.trim();
            if (s.equalsIgnoreCase("B")) {
                return OrderSide.Buy;
            }
            if (s.equalsIgnoreCase("S")) {
                return OrderSide.Sell;
            }
        }
        return buyByDefault ? OrderSide.Buy : OrderSide.None;
    }

    /** The constant of that name, or null. */
    public static <T extends Enum<T>> T parseEnum(Class<T> type, String name) {
        return parseEnumOr(type, name, null);
    }

    public static <T extends Enum<T>> T parseEnum(Class<T> type, String name, T fallback) {
        return parseEnumOr(type, name, fallback);
    }

    /** The constant of that name, or the fallback. */
    public static <T extends Enum<T>> T parseEnumOr(Class<T> type, String name, T fallback) {
        if (name == null || name.length() == 0) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, name.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** A colour written as "#RRGGBB", "#AARRGGBB" or a colour name; the fallback otherwise. */
    public static int parseColor(String text, int fallback) {
        if (text == null || text.trim().length() == 0) {
            return fallback;
        }
        String s = text.trim();
        if (!s.startsWith("#") && (s.length() == 6 || s.length() == 8) && s.matches("[0-9A-Fa-f]+")) {
            s = "#" + s;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // ---- strings ----

    /** Removes every copy of suffix from the end of text. */
    public static String trimTrailing(String text, String suffix) {
        if (text == null || suffix == null || suffix.length() == 0) {
            return text;
        }
        String s = text;
        while (s.endsWith(suffix)) {
            s = s.substring(0, s.length() - suffix.length());
        }
        return s;
    }

    /** Removes every copy of prefix from the start of text. */
    public static String trimLeading(String text, String prefix) {
        if (text == null || prefix == null || prefix.length() == 0) {
            return text;
        }
        String s = text;
        while (s.startsWith(prefix)) {
            s = s.substring(prefix.length());
        }
        return s;
    }

    /** Text inside one pair of braces: "{a,b}" gives "a,b"; text without them stays. */
    public static String stripBraces(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        if (s.endsWith("}")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static String joinStrings(String separator, Collection items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                Object item = it.next();
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static String join(String separator, Collection items) {
        return joinStrings(separator, items);
    }

    /** The text with every letter in upper case and the spaces removed. */
    public static String normalize(String text) {
        return text == null ? null : text.replace(" ", "").toUpperCase(Locale.US);
    }

    /** Keeps a text set on a pad; empty text is left as it is. */
    public static String checkText(String text) {
        return text == null ? "" : text;
    }

    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encodeUrl(String text) {
        return urlEncode(text);
    }

    public static String encode(String text) {
        return urlEncode(text);
    }

    /**
     * Replaces each character of text found in a pair table (key, value, key, value ...) by its
     * value; the first table is looked in before the second, and a value of '\u25a1' (no
     * counterpart) keeps the character.
     */
    public static String translateWithTable(char[] first, char[] second, String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char mapped = lookup(first, c, false);
            if (mapped == 0) {
                mapped = lookup(second, c, false);
            }
            builder.append(mapped == 0 || mapped == '\u25a1' ? c : mapped);
        }
        return builder.toString();
    }

    /** Traditional to simplified text: the table of app.charmap.CharMapTable read backwards. */
    public static String translateWithDefaultTable(String text) {
        if (text == null) {
            return null;
        }
        char[] table = CharMapTable.DIGITS;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char mapped = lookup(table, c, true);
            builder.append(mapped == 0 ? c : mapped);
        }
        return builder.toString();
    }

    public static String toSimplified(String text) {
        return translateWithDefaultTable(text);
    }

    private static char lookup(char[] table, char c, boolean backwards) {
        if (table == null) {
            return 0;
        }
        for (int i = 0; i + 1 < table.length; i += 2) {
            if (backwards ? table[i + 1] == c : table[i] == c) {
                return backwards ? table[i] : table[i + 1];
            }
        }
        return 0;
    }

    // ---- dates ----

    private static SimpleDateFormat format(String pattern, int hourOffset) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", hourOffset)));
        return format;
    }

    /** The date written in text by pattern, read in the zone hourOffset hours from GMT; null if unreadable. */
    public static Date parseDate(String text, String pattern, int hourOffset) {
        if (text == null || text.trim().length() == 0 || pattern == null) {
            return null;
        }
        try {
            return format(pattern, hourOffset).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date written by pattern in the zone hourOffset hours from GMT; "" for null. */
    public static String formatDate(Date date, String pattern, int hourOffset) {
        if (date == null || pattern == null) {
            return "";
        }
        return format(pattern, hourOffset).format(date);
    }

    /** The time of day of date as the number HHmmss, in the zone hourOffset hours from GMT; 0 for null. */
    public static int formatTimeAsInt(Date date, int hourOffset) {
        return parseIntOr(formatDate(date, "HHmmss", hourOffset), 0);
    }

    // ---- files ----

    public static byte[] readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The bytes of a file, or null when it can't be read. */
    public static byte[] readFileBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readFile(String path) {
        return readFileBytes(path);
    }

    /** The lines of a text file, or null. */
    public static String[] readTextFile(String path) {
        byte[] data = readFileBytes(path);
        if (data == null) {
            return null;
        }
        return bytesToString(data).split("\r?\n");
    }

    /** The bytes of a raw resource, or null. */
    public static byte[] readRawResource(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return readStream(context.getResources().openRawResource(resId));
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes text as UTF-8, replacing the file; false when it can't be written. */
    public static boolean writeStringToFile(String path, String text) {
        if (path == null || text == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes(UTF8));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean writeFile(String path, String text) {
        return writeStringToFile(path, text);
    }

    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Deletes the cached file at path. */
    public static boolean clearCache(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    // ---- network ----

    /** The first IPv4 address of this device that is not a loopback one, or "". */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> addrs = nif.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network: no address
        }
        return "";
    }
}
