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
public final class CommonHelpers {

    /** The trade session's country code ("HK", "VN", "ID"), set by LoginSession.configure. */
    public static String tradeCountryCode;

    /** An instance is a key object: the cache of a renderer factory keeps its entries by identity. */
    public CommonHelpers() {}

    //region JSON

    /** Whether the object has any field. */
    public static boolean hasAnyField(JSONObject object) {
        return object.length() > 0;
    }

    /** Whether the object has the field. */
    public static boolean hasField(JSONObject object, String key) {
        return object.has(key);
    }

    /** The text of the field, or null when it is missing or null. */
    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }

    /** The int value of the field, 0 when it is missing. */
    public static int getInt(JSONObject object, String key) {
        return object.optInt(key);
    }

    /** The int value of the field, or defaultValue. */
    public static int getInt(JSONObject object, String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    /** The short value of the field, 0 when it is missing. */
    public static short getShort(JSONObject object, String key) {
        return (short) object.optInt(key);
    }

    /** The long value of the field, 0 when it is missing. */
    public static long getLong(JSONObject object, String key) {
        return object.optLong(key);
    }

    /** The long value of the field (a time in seconds), 0 when it is missing. */
    public static long getTimeSeconds(JSONObject object, String key) {
        return object.optLong(key);
    }

    /** The double value of the field, NaN when it is missing. */
    public static double getDouble(JSONObject object, String key) {
        return object.optDouble(key);
    }

    /** The double value of the field, or defaultValue. */
    public static double getDouble(JSONObject object, String key, double defaultValue) {
        return object.optDouble(key, defaultValue);
    }

    /** The boolean value of the field, or defaultValue. */
    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        return object.optBoolean(key, defaultValue);
    }

    /** The array in the field, or null. */
    public static JSONArray getArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /** The text of the field, "" when it is missing or null. */
    public static String getStringOrEmpty(JSONObject object, String key) {
        String text = getString(object, key);
        return text == null ? "" : text;
    }

    /** The date of a "yyyyMMdd" field in the device's time zone, or null when missing or unreadable. */
    public static Date getLocalDate(JSONObject object, String key) {
        return readDate(getString(object, key), "yyyyMMdd", TimeZone.getDefault());
    }

    /**
     * The day of a "yyyyMMdd" field, read in the server's zone timeOffset hours from GMT, or null
     * when missing or unreadable.
     */
    public static Date getServerDate(JSONObject object, String key, int timeOffset) {
        return getServerTime(object, key, timeOffset, "yyyyMMdd");
    }

    /**
     * The time of a field written with the pattern, read in the server's zone timeOffset hours
     * from GMT, or null when missing or unreadable.
     */
    public static Date getServerTime(JSONObject object, String key, int timeOffset, String pattern) {
        TimeZone zone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timeOffset));
        return readDate(getString(object, key), pattern, zone);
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
    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the int field. */
    public static void putInt(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the double field. */
    public static void putDouble(JSONObject object, String key, double value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sets the array field. */
    public static void putArray(JSONObject object, String key, JSONArray value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Checks

    /** Throws IllegalArgumentException with the message when the value is null. */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The value when it is an instance of type, else null. */
    public static Object castOrNull(Object value, Class<?> type) {
        return type.isInstance(value) ? value : null;
    }

    /**
     * The value when it is an instance of type; otherwise (null included) throws
     * IllegalArgumentException.
     */
    public static Object requireInstance(Object value, Class<?> type) {
        return requireInstance(value, type, "Expected an instance of the %s type.");
    }

    /** The value cast to type: null stays null, another type throws ClassCastException. */
    public static Object cast(Object value, Class<?> type) {
        return type.cast(value);
    }

    /**
     * The value when it is an instance of type; otherwise throws IllegalArgumentException with
     * the message, where %s stands for the type's name.
     */
    public static Object requireInstance(Object value, Class<?> type, String message) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(String.format(message, type.getSimpleName()));
        }
        return value;
    }
    //endregion

    //region Lists

    /** The first item of the list; an empty list throws IndexOutOfBoundsException. */
    public static Object firstItem(List<?> list) {
        return list.get(0);
    }

    /** The last item of the list; an empty list throws IndexOutOfBoundsException. */
    public static Object lastItem(List<?> list) {
        return list.get(list.size() - 1);
    }
    //endregion

    /**
     * Writes one record group for a trade session message, as SharedHelpers.parseSessionMessage reads it back: the group's
     * DataType code and 0x12, each record's fields as "tag=value" ended by 0x01 with 0x11 after
     * the record, each child group after 0x05, and 0x04 at the end. depth is the nesting level
     * (0 for a group of the message itself).
     */
    public static String formatRecordGroup(RecordGroup group, int depth) {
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
                sb.append(FixDelimiters.groupStart).append(formatRecordGroup((RecordGroup) child, depth + 1));
            }
        }
        sb.append(FixDelimiters.segmentEnd);
        return sb.toString();
    }

    /**
     * A session message's text made readable for the log: each separator of the trade message
     * format (see FixDelimiters) is shown as '|'. Null stays null.
     */
    public static String toLogText(String content) {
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
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The distance from the point (x, y) to the segment from (x1, y1) to (x2, y2). */
    public static float distanceToSegment(float x, float y, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return distance(x, y, x1, y1);
        }
        // The projection of the point on the line, kept within the segment
        float t = ((x - x1) * dx + (y - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return distance(x, y, x1 + t * dx, y1 + t * dy);
    }

    /** The distance from the point (x, y) to the segment from (x1, y1) to (x2, y2). */
    public static float segmentDistance(float x, float y, float x1, float y1, float x2, float y2) {
        return distanceToSegment(x, y, x1, y1, x2, y2);
    }

    /** Whether the point lies in the rectangle, edges included. */
    public static boolean isInRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** The value times the factor, e.g. multiply(60, 1000) gives 60 seconds in milliseconds. */
    public static double multiply(double value, int factor) {
        return value * factor;
    }

    /**
     * The value rounded to the number of decimals; halves go away from zero when awayFromZero is
     * set, else to the even neighbour.
     */
    public static double round(double value, int decimals, boolean awayFromZero) {
        double scale = Math.pow(10, decimals);
        double scaled = value * scale;
        double rounded = awayFromZero ? Math.signum(scaled) * Math.floor(Math.abs(scaled) + 0.5D) : Math.rint(scaled);
        return rounded / scale;
    }

    /** Whether the value is zero. */
    public static boolean isZero(double value) {
        return value == 0D;
    }

    /** Whether the value is zero. */
    public static boolean isZero(float value) {
        return value == 0F;
    }

    /** The number of milliseconds in the given number of months (a twelfth of 365.2425 days). */
    public static double monthsToMillis(double months) {
        return daysToMillis(months * 365.2425D / 12D);
    }

    /**
     * The index of the point nearest to (x, y), or -1 when there is none. On sorted x values only
     * the points within hitRadius of x are looked at.
     */
    public static int nearestPointIndex(FloatValues xValues, FloatValues yValues, boolean sorted, float x, float y, float hitRadius) {
        float[] xs = xValues.getItemsArray();
        float[] ys = yValues.getItemsArray();
        int index = -1;
        float min = Float.MAX_VALUE;
        for (int i = 0, size = xValues.size(); i < size; i++) {
            if (sorted && Math.abs(xs[i] - x) > hitRadius) {
                continue;
            }
            float dist = distance(x, y, xs[i], ys[i]);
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
    public static int lastIndexAtOrBefore(FloatValues xValues, FloatValues yValues, float x, int start, int searchRange) {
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
    public static int firstIndexAtOrAfter(FloatValues xValues, FloatValues yValues, float x, int start, int searchRange) {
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
    public static void recordHit(HitTestInfo info, float x, float y, float hitRadius, XySeriesModel model, int index) {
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
    public static boolean isWithinHalfWidth(HitTestInfo info, XySeriesModel model, float halfWidth) {
        float value = model.xValues.get(info.pointIndex);
        float position = model.isTransposed() ? info.point.y : info.point.x;
        return Math.abs(position - value) <= halfWidth;
    }

    /** Whether the value is a finite number (neither NaN nor infinite). */
    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Adds to values the multiples of delta from min to max, both included. When delta is not
     * majorDelta (minor ticks), the multiples of majorDelta are left out: the major ticks stand
     * there.
     */
    public static void addTicks(DoubleValues values, double min, double max, double delta, double majorDelta) {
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
    public static double daysToMillis(double days) {
        return days * 86400000D;
    }
    //endregion
}
