package android.support.v4.media.session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import fix.FieldId;
import fix.FixDelimiters;
import fix.RecordGroup;
import fix.ValueStore;

/**
 * Shared helpers: reading and writing the fields of the JSON messages, argument checks, and the
 * first and last items of a list.
 */
public final class e_2 {

    /** The trade session's country code ("HK", "VN", "ID"), set by LoginSession.configure. */
    public static String j;

    private e_2() {}

    //region JSON

    /** Whether the object has any field. */
    public static boolean i1(JSONObject object) {
        return object.length() > 0;
    }

    /** Whether the object has the field. */
    public static boolean h1(JSONObject object, String key) {
        return object.has(key);
    }

    /** The text of the field, or null when it is missing or null. */
    public static String b1(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }

    /** The int value of the field, 0 when it is missing. */
    public static int W0(JSONObject object, String key) {
        return object.optInt(key);
    }

    /** The int value of the field, or defaultValue. */
    public static int X0(JSONObject object, String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    /** The short value of the field, 0 when it is missing. */
    public static short V0(JSONObject object, String key) {
        return (short) object.optInt(key);
    }

    /** The long value of the field, 0 when it is missing. */
    public static long Y0(JSONObject object, String key) {
        return object.optLong(key);
    }

    /** The long value of the field, 0 when it is missing. */
    public static long e1(JSONObject object, String key) {
        return object.optLong(key);
    }

    /** The double value of the field, NaN when it is missing. */
    public static double R0(JSONObject object, String key) {
        return object.optDouble(key);
    }

    /** The double value of the field, or defaultValue. */
    public static double S0(JSONObject object, String key, double defaultValue) {
        return object.optDouble(key, defaultValue);
    }

    /** The boolean value of the field, or defaultValue. */
    public static boolean N0(JSONObject object, String key, boolean defaultValue) {
        return object.optBoolean(key, defaultValue);
    }

    /** The array in the field, or null. */
    public static JSONArray L0(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /** Sets the text field. */
    public static void j0(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the int field. */
    public static void i0(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the double field. */
    public static void h0(JSONObject object, String key, double value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the array field. */
    public static void g0(JSONObject object, String key, JSONArray value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Checks

    /** Throws IllegalArgumentException with the message when the value is null. */
    public static void C1(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void w1(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The value when it is an instance of type, else null. */
    public static Object l0(Object value, Class<?> type) {
        return type.isInstance(value) ? value : null;
    }

    /**
     * The value when it is an instance of type; otherwise throws IllegalArgumentException with
     * the message, where %s stands for the type's name.
     */
    public static Object p1(Object value, Class<?> type, String message) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(String.format(message, type.getSimpleName()));
        }
        return value;
    }
    //endregion

    //region Lists

    /** The first item of the list; an empty list throws IndexOutOfBoundsException. */
    public static Object G0(List<?> list) {
        return list.get(0);
    }

    /** The last item of the list; an empty list throws IndexOutOfBoundsException. */
    public static Object z1(List<?> list) {
        return list.get(list.size() - 1);
    }
    //endregion

    /**
     * Writes one record group for a trade session message, as i_2.T reads it back: the group's
     * DataType code and 0x12, each record's fields as "tag=value" ended by 0x01 with 0x11 after
     * the record, each child group after 0x05, and 0x04 at the end. depth is the nesting level
     * (0 for a group of the message itself).
     */
    public static String K0(RecordGroup group, int depth) {
        StringBuilder sb = new StringBuilder();
        sb.append(group.type.code).append(FixDelimiters.tagValueSep);
        synchronized (group.items) {
            for (Object item : group.items) {
                ValueStore record = (ValueStore) item;
                synchronized (record.fields) {
                    for (Object key : record.fields.keySet()) {
                        FieldId fieldId = (FieldId) key;
                        String value = record.getText(fieldId, false);
                        sb.append(fieldId.tag).append('=').append(value == null ? "" : value).append(FixDelimiters.fieldDelimiter);
                    }
                }
                sb.append(FixDelimiters.ackMark);
            }
        }
        synchronized (group.groups) {
            for (Object child : group.groups) {
                sb.append(FixDelimiters.groupStart).append(K0((RecordGroup) child, depth + 1));
            }
        }
        sb.append(FixDelimiters.segmentEnd);
        return sb.toString();
    }

    /**
     * A session message's text made readable for the log: each separator of the trade message
     * format (see FixDelimiters) is shown as '|'. Null stays null.
     */
    public static String E1(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(content.length());
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            sb.append(c < 0x20 ? '|' : c);
        }
        return sb.toString();
    }

    //region Geometry

    /** The distance between the points (x1, y1) and (x2, y2). */
    public static float x0(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The distance from the point (x, y) to the segment from (x1, y1) to (x2, y2). */
    public static float z0(float x, float y, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return x0(x, y, x1, y1);
        }
        // The projection of the point on the line, kept within the segment
        float t = ((x - x1) * dx + (y - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return x0(x, y, x1 + t * dx, y1 + t * dy);
    }

    /** The distance from the point (x, y) to the segment from (x1, y1) to (x2, y2). */
    public static float y0(float x, float y, float x1, float y1, float x2, float y2) {
        return z0(x, y, x1, y1, x2, y2);
    }

    /** Whether the point lies in the rectangle, edges included. */
    public static boolean t1(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** The number of milliseconds in the given number of days. */
    public static double I0(double days) {
        return days * 86400000D;
    }
    //endregion
}
