package android.support.v4.media.session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

import chart.hittest.HitTestInfo;
import chart.model.XySeriesModel;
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

    /** An instance is a key object: the cache of a renderer factory keeps its entries by identity. */
    public e_2() {}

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

    /** The text of the field, "" when it is missing or null. */
    public static String M0(JSONObject object, String key) {
        String text = b1(object, key);
        return text == null ? "" : text;
    }

    /** The date of a "yyyyMMdd" field in the device's time zone, or null when missing or unreadable. */
    public static Date O0(JSONObject object, String key) {
        return readDate(b1(object, key), "yyyyMMdd", TimeZone.getDefault());
    }

    /**
     * The day of a "yyyyMMdd" field, read in the server's zone timeOffset hours from GMT, or null
     * when missing or unreadable.
     */
    public static Date P0(JSONObject object, String key, int timeOffset) {
        return Q0(object, key, timeOffset, "yyyyMMdd");
    }

    /**
     * The time of a field written with the pattern, read in the server's zone timeOffset hours
     * from GMT, or null when missing or unreadable.
     */
    public static Date Q0(JSONObject object, String key, int timeOffset, String pattern) {
        TimeZone zone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timeOffset));
        return readDate(b1(object, key), pattern, zone);
    }

    private static Date readDate(String text, String pattern, TimeZone zone) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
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
     * The value when it is an instance of type; otherwise (null included) throws
     * IllegalArgumentException.
     */
    public static Object o1(Object value, Class<?> type) {
        return p1(value, type, "Expected an instance of the %s type.");
    }

    /** The value cast to type: null stays null, another type throws ClassCastException. */
    public static Object q1(Object value, Class<?> type) {
        return type.cast(value);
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
     * Writes one record group for a trade session message, as SharedHelpers.parseSessionMessage reads it back: the group's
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

    /** The value times the factor, e.g. r1(60, 1000) gives 60 seconds in milliseconds. */
    public static double r1(double value, int factor) {
        return value * factor;
    }

    /**
     * The value rounded to the number of decimals; halves go away from zero when awayFromZero is
     * set, else to the even neighbour.
     */
    public static double F1(double value, int decimals, boolean awayFromZero) {
        double scale = Math.pow(10, decimals);
        double scaled = value * scale;
        double rounded = awayFromZero ? Math.signum(scaled) * Math.floor(Math.abs(scaled) + 0.5D) : Math.rint(scaled);
        return rounded / scale;
    }

    /** Whether the value is zero. */
    public static boolean y1(double value) {
        return value == 0D;
    }

    /** Whether the value is zero. */
    public static boolean y1(float value) {
        return value == 0F;
    }

    /** The number of milliseconds in the given number of months (a twelfth of 365.2425 days). */
    public static double J0(double months) {
        return I0(months * 365.2425D / 12D);
    }

    /**
     * The index of the point nearest to (x, y), or -1 when there is none. On sorted x values only
     * the points within hitRadius of x are looked at.
     */
    public static int D0(FloatValues xValues, FloatValues yValues, boolean sorted, float x, float y, float hitRadius) {
        float[] xs = xValues.getItemsArray();
        float[] ys = yValues.getItemsArray();
        int index = -1;
        float min = Float.MAX_VALUE;
        for (int i = 0, size = xValues.size(); i < size; i++) {
            if (sorted && Math.abs(xs[i] - x) > hitRadius) {
                continue;
            }
            float dist = x0(x, y, xs[i], ys[i]);
            if (dist < min) {
                min = dist;
                index = i;
            }
        }
        return index;
    }

    /**
     * The index of the last point at or before x among the searchRange points on each side of
     * start, skipping points without a y value (NaN); -1 when there is none.
     */
    public static int F0(FloatValues xValues, FloatValues yValues, float x, int start, int searchRange) {
        int index = -1;
        int to = Math.min(xValues.size() - 1, start + searchRange);
        for (int i = Math.max(0, start - searchRange); i <= to; i++) {
            if (xValues.get(i) <= x && !Float.isNaN(yValues.get(i)) && (index == -1 || xValues.get(i) >= xValues.get(index))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The index of the first point at or after x among the searchRange points on each side of
     * start, skipping points without a y value (NaN); -1 when there is none.
     */
    public static int E0(FloatValues xValues, FloatValues yValues, float x, int start, int searchRange) {
        int index = -1;
        int to = Math.min(xValues.size() - 1, start + searchRange);
        for (int i = Math.max(0, start - searchRange); i <= to; i++) {
            if (xValues.get(i) >= x && !Float.isNaN(yValues.get(i)) && (index == -1 || xValues.get(i) < xValues.get(index))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Records a hit test at the point (x, y) whose nearest data point is index: the point, the
     * radius and the index are kept for the coarse and fine tests. Index -1 (no point) clears
     * the info.
     */
    public static void R1(HitTestInfo info, float x, float y, float hitRadius, XySeriesModel model, int index) {
        if (index < 0 || index >= model.xValues.size()) {
            info.clear();
            return;
        }
        info.cleared = false;
        info.point.set(x, y);
        info.hitRadius = hitRadius;
        info.pointIndex = index;
    }

    /**
     * Whether the tested point lies within halfWidth of its data point along the x axis (the
     * vertical axis on a transposed chart).
     */
    public static boolean v1(HitTestInfo info, XySeriesModel model, float halfWidth) {
        float value = model.xValues.get(info.pointIndex);
        float position = model.isTransposed() ? info.point.y : info.point.x;
        return Math.abs(position - value) <= halfWidth;
    }

    /** Whether the value is a finite number (neither NaN nor infinite). */
    public static boolean k0(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Adds to values the multiples of delta from min to max, both included. When delta is not
     * majorDelta (minor ticks), the multiples of majorDelta are left out: the major ticks stand
     * there.
     */
    public static void T1(DoubleValues values, double min, double max, double delta, double majorDelta) {
        double first = Math.ceil(min / delta) * delta;
        for (int i = 0; ; i++) {
            double value = first + i * delta;
            if (value > max) {
                break;
            }
            if (delta != majorDelta) {
                double majors = value / majorDelta;
                if (Math.abs(majors - Math.rint(majors)) < 1E-10D) {
                    continue;
                }
            }
            values.add(value);
        }
    }

    /** The number of milliseconds in the given number of days. */
    public static double I0(double days) {
        return days * 86400000D;
    }
    //endregion
}
