// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.data.model;

import app.series.Series;
import chart.scale.SearchMode;

/**
 * Loops over primitive arrays for the program's lists: value ranges, min and max, searches,
 * sort and spacing checks, and copies through an index list. The callers reach it through the
 * shared instance {@link #a}; the method names are the ones the callers use.
 *
 * <p>Ranges run from start (inclusive) to end (exclusive). NaN values are left out of every min,
 * max and range. A range is handed to the series with {@code setRange(min, max)}, boxed in the
 * array's own type; an empty range leaves the series as it was.
 */
public final class SciListUtil {
    public static final SciListUtil a = new SciListUtil();

    private SciListUtil() {
    }

    // ---- byte[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void A(byte[] data, int start, int end, Series series) {
        boolean found = false;
        byte min = 0, max = 0;
        for (int i = start; i < end; i++) {
            byte v = data[i];
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Byte.valueOf(min), Byte.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void V(byte[] data, int start, int end, Series series) {
        boolean found = false;
        byte min = 0, max = 0;
        for (int i = start; i < end; i++) {
            byte v = data[i];
            if (v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Byte.valueOf(min), Byte.valueOf(max));
    }

    /** The smallest value of data[start, end); Byte.MAX_VALUE when there is none. */
    public byte b(byte[] data, int start, int end) {
        byte result = Byte.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); Byte.MIN_VALUE when there is none. */
    public byte c0(byte[] data, int start, int end) {
        byte result = Byte.MIN_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean p(byte[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double E(byte[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = (double) data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs((double) data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int H(byte[] data, int start, int count, boolean sorted, byte value, SearchMode mode) {
        return find(i -> Long.compare(data[i], value), i -> Math.abs((double) data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void J(byte[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    // ---- short[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void K(short[] data, int start, int end, Series series) {
        boolean found = false;
        short min = 0, max = 0;
        for (int i = start; i < end; i++) {
            short v = data[i];
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Short.valueOf(min), Short.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void b0(short[] data, int start, int end, Series series) {
        boolean found = false;
        short min = 0, max = 0;
        for (int i = start; i < end; i++) {
            short v = data[i];
            if (v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Short.valueOf(min), Short.valueOf(max));
    }

    /** The smallest value of data[start, end); Short.MAX_VALUE when there is none. */
    public short I(short[] data, int start, int end) {
        short result = Short.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); Short.MIN_VALUE when there is none. */
    public short F(short[] data, int start, int end) {
        short result = Short.MIN_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean M(short[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double B(short[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = (double) data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs((double) data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int T(short[] data, int start, int count, boolean sorted, short value, SearchMode mode) {
        return find(i -> Long.compare(data[i], value), i -> Math.abs((double) data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void h(short[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    // ---- int[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void n(int[] data, int start, int end, Series series) {
        boolean found = false;
        int min = 0, max = 0;
        for (int i = start; i < end; i++) {
            int v = data[i];
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Integer.valueOf(min), Integer.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void q(int[] data, int start, int end, Series series) {
        boolean found = false;
        int min = 0, max = 0;
        for (int i = start; i < end; i++) {
            int v = data[i];
            if (v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Integer.valueOf(min), Integer.valueOf(max));
    }

    /** The smallest value of data[start, end); Integer.MAX_VALUE when there is none. */
    public int j(int[] data, int start, int end) {
        int result = Integer.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); Integer.MIN_VALUE when there is none. */
    public int f(int[] data, int start, int end) {
        int result = Integer.MIN_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean m(int[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double W(int[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = (double) data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs((double) data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int l(int[] data, int start, int count, boolean sorted, int value, SearchMode mode) {
        return find(i -> Long.compare(data[i], value), i -> Math.abs((double) data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void P(int[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    // ---- long[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void i(long[] data, int start, int end, Series series) {
        boolean found = false;
        long min = 0, max = 0;
        for (int i = start; i < end; i++) {
            long v = data[i];
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Long.valueOf(min), Long.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void s(long[] data, int start, int end, Series series) {
        boolean found = false;
        long min = 0, max = 0;
        for (int i = start; i < end; i++) {
            long v = data[i];
            if (v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Long.valueOf(min), Long.valueOf(max));
    }

    /** The smallest value of data[start, end); Long.MAX_VALUE when there is none. */
    public long D(long[] data, int start, int end) {
        long result = Long.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); Long.MIN_VALUE when there is none. */
    public long x(long[] data, int start, int end) {
        long result = Long.MIN_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean R(long[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double d(long[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = (double) data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs((double) data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int L(long[] data, int start, int count, boolean sorted, long value, SearchMode mode) {
        return find(i -> Long.compare(data[i], value), i -> Math.abs((double) data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void Y(long[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    // ---- float[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void forEachFloatRange(float[] data, int start, int end, Series series) {
        boolean found = false;
        float min = 0, max = 0;
        for (int i = start; i < end; i++) {
            float v = data[i];
            if (v != v)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Float.valueOf(min), Float.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void forEachFloatInPlace(float[] data, int start, int end, Series series) {
        boolean found = false;
        float min = 0, max = 0;
        for (int i = start; i < end; i++) {
            float v = data[i];
            if (v != v || v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Float.valueOf(min), Float.valueOf(max));
    }

    /** The smallest value of data[start, end); Float.MAX_VALUE when there is none. */
    // The name is the one its caller uses (getMinimum of the float list).
    public float maxFloat(float[] data, int start, int end) {
        float result = Float.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); -Float.MAX_VALUE when there is none. */
    // The name is the one its caller uses (getMaximum of the float list).
    public float sumFloats(float[] data, int start, int end) {
        float result = -Float.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean z(float[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double Z(float[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = (double) data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs((double) data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int N(float[] data, int start, int count, boolean sorted, float value, SearchMode mode) {
        return find(i -> Double.compare(data[i], value), i -> Math.abs((double) data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void e(float[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    // ---- double[] ----

    /** Hands the smallest and largest value of data[start, end) to the series. */
    public void forEachDoubleRange(double[] data, int start, int end, Series series) {
        boolean found = false;
        double min = 0, max = 0;
        for (int i = start; i < end; i++) {
            double v = data[i];
            if (v != v)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Double.valueOf(min), Double.valueOf(max));
    }

    /** Like the plain range, but only the values above zero count (what a logarithmic axis can show). */
    public void forEachDoubleInPlace(double[] data, int start, int end, Series series) {
        boolean found = false;
        double min = 0, max = 0;
        for (int i = start; i < end; i++) {
            double v = data[i];
            if (v != v || v <= 0)
                continue;
            if (!found) {
                min = max = v;
                found = true;
            } else if (v < min) {
                min = v;
            } else if (v > max) {
                max = v;
            }
        }
        if (found)
            series.setRange(Double.valueOf(min), Double.valueOf(max));
    }

    /** The smallest value of data[start, end); Double.MAX_VALUE when there is none. */
    public double minDouble(double[] data, int start, int end) {
        double result = Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] < result)
                result = data[i];
        }
        return result;
    }

    /** The largest value of data[start, end); -Double.MAX_VALUE when there is none. */
    // The name is the one its caller uses (getMaximum of the double list).
    public double sumDoubles(double[] data, int start, int end) {
        double result = -Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (data[i] > result)
                result = data[i];
        }
        return result;
    }

    /** Whether the count values from start never go down. */
    public boolean w(double[] data, int start, int count) {
        for (int i = start + 1; i < start + count; i++) {
            if (data[i] < data[i - 1])
                return false;
        }
        return true;
    }

    /**
     * The step between the count values from start when every step is that one within
     * tolerance; -1 when the steps differ, and 0 for fewer than two values.
     */
    public double t(double[] data, int start, int count, double tolerance) {
        if (count < 2)
            return 0;
        double step = data[start + 1] - data[start];
        for (int i = start + 2; i < start + count; i++) {
            if (!(Math.abs(data[i] - data[i - 1] - step) <= tolerance))
                return -1;
        }
        return step;
    }

    /** Index of value in data[start, start + count) by mode; see {@link #find}. */
    public int g(double[] data, int start, int count, boolean sorted, double value, SearchMode mode) {
        return find(i -> Double.compare(data[i], value), i -> Math.abs(data[i] - value), start, count, sorted, mode);
    }

    /**
     * values[i] = data[indexes[i]] for i below size. A head of -1 means data is in order from
     * slot 0; otherwise data is a full ring whose newest value is at head, and an index counts
     * from the oldest value.
     */
    public void k(double[] data, int head, double[] values, int[] indexes, int size) {
        for (int i = 0; i < size; i++) {
            int index = indexes[i];
            values[i] = data[head == -1 ? index : (head + 1 + index) % data.length];
        }
    }

    private interface IndexCompare {
        /** Sign of data[i] compared with the value looked for. */
        int compare(int i);
    }

    private interface IndexDistance {
        double distance(int i);
    }

    /**
     * Exact: the index of an equal value, or -1. Nearest: the index of the closest value.
     * RoundDown: the last value not above the one looked for (the first index when all are
     * above). RoundUp: the first value not below it (the last index when all are below). Sorted
     * data is searched by halving; unsorted data is scanned. -1 when count is 0.
     */
    private static int find(IndexCompare cmp, IndexDistance dist, int start, int count, boolean sorted, SearchMode mode) {
        if (count <= 0)
            return -1;
        int last = start + count - 1;
        if (!sorted) {
            int best = -1;
            for (int i = start; i <= last; i++) {
                int c = cmp.compare(i);
                switch (mode) {
                    case Exact:
                        if (c == 0)
                            return i;
                        break;
                    case Nearest:
                        if (best == -1 || dist.distance(i) < dist.distance(best))
                            best = i;
                        break;
                    case RoundDown:
                        if (c <= 0 && (best == -1 || dist.distance(i) < dist.distance(best)))
                            best = i;
                        break;
                    case RoundUp:
                        if (c >= 0 && (best == -1 || dist.distance(i) < dist.distance(best)))
                            best = i;
                        break;
                }
            }
            if (best == -1 && mode != SearchMode.Exact)
                return find(cmp, dist, start, count, false, SearchMode.Nearest);
            return best;
        }
        // lo: the first index whose value is not below the one looked for; above: the first index
        // whose value is above it (last + 1 when there is none).
        int lo = firstIndex(cmp, start, last, 0);
        switch (mode) {
            case Exact:
                return lo <= last && cmp.compare(lo) == 0 ? lo : -1;
            case RoundUp:
                return Math.min(lo, last);
            case RoundDown:
                return Math.max(firstIndex(cmp, start, last, 1) - 1, start);
            default:
                if (lo > last)
                    return last;
                if (lo == start)
                    return start;
                return dist.distance(lo - 1) <= dist.distance(lo) ? lo - 1 : lo;
        }
    }

    /** The first index in [start, last] whose compare result is at least atLeast; last + 1 if none. */
    private static int firstIndex(IndexCompare cmp, int start, int last, int atLeast) {
        int lo = start, hi = last + 1;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (cmp.compare(mid) < atLeast)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }
}
