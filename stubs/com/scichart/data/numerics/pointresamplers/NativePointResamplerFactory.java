// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.data.numerics.pointresamplers;

import com.scichart.data.model.Point2DSeries;

import java.util.Date;

import chart.resampling.ChartResampler;
import chart.resampling.NativePointResampler;
import chart.resampling.PointResamplerDispatcher;
import chart.resampling.PointSeriesResampler;
import chart.resampling.ResamplerDispatcher;
import chart.resampling.ResamplerFactory;
import chart.resampling.SeriesResampler;

/**
 * Point resampling in plain Java. The program calls one entry point per pair of x and y array
 * types and per resampling mode; each one reads the points start..end (both inclusive) and
 * refills the Point2DSeries with the points kept, their x and y values and their source indices:
 * <ul>
 * <li>none (the plain copy): every point;</li>
 * <li>MinMax: the points are cut by index into {@code pixels} equal columns, and each column keeps
 * its lowest and its highest point, in their own order;</li>
 * <li>Mid: one point per column, at the column's first point, with y midway between the column's
 * lowest and highest value;</li>
 * <li>Max / Min: the highest / lowest point of each column;</li>
 * <li>MinMaxWithUnevenSpacing: like MinMax, but the columns cut the x range from..to into
 * {@code pixels} equal parts, for sorted x values that are not evenly spaced.</li>
 * </ul>
 * NaN y values are passed over when the lowest and highest are picked; a column with only NaN
 * values keeps its first point, so a gap stays a gap. The last argument tells that the x axis
 * counts points rather than values (a category axis): the x kept is then the point's index.
 */
public class NativePointResamplerFactory implements ResamplerFactory {
    /** The shared factory, made on first use by the renderable series. */
    public static NativePointResamplerFactory a;

    private final java.util.HashMap<Class, java.util.HashMap<Class, SeriesResampler>> resamplers = new java.util.HashMap<>();

    /**
     * The resampler for x values of keyType and y values of valueType, made on first use. The
     * y type picks the resampler; the x type picks the array it reads (the kind numbers of the
     * resamplers: 0 Byte, 1 Date, 2 Double, 3 Float, 4 Integer, 5 Long, 6 Short).
     */
    public synchronized SeriesResampler i3(Class keyType, Class valueType) {
        java.util.HashMap<Class, SeriesResampler> byKey = resamplers.computeIfAbsent(valueType, v -> new java.util.HashMap<>());
        SeriesResampler resampler = byKey.get(keyType);
        if (resampler == null) {
            int kind = kindOf(keyType);
            if (valueType == Double.class) resampler = new NativePointResampler(null, kind);
            else if (valueType == Date.class) resampler = new ChartResampler(null, kind);
            else if (valueType == Long.class) resampler = new PointResamplerDispatcher(null, kind);
            else if (valueType == Integer.class) resampler = new PointSeriesResampler(null, kind);
            else if (valueType == Byte.class) resampler = new ResamplerDispatcher(null, kind);
            else if (valueType == Float.class) resampler = byName("chart.resampling.SeriesResampler2", kind);
            else if (valueType == Short.class) resampler = byName("chart.resampling.TypedResampler", kind);
            else throw new UnsupportedOperationException("No resampler for " + valueType.getSimpleName() + " values");
            byKey.put(keyType, resampler);
        }
        return resampler;
    }

    /**
     * SeriesResampler2 and TypedResampler use lombok's @SneakyThrows, which the census compiles
     * without (-proc:none); naming them here directly would keep this stub, and so every census
     * round, from compiling. They are made through their (identifier, kind) constructor instead.
     */
    private static SeriesResampler byName(String className, int kind) {
        try {
            return (SeriesResampler) Class.forName(className)
                    .getConstructor(android.support.v4.media.SharedHelpers.class, int.class)
                    .newInstance(null, kind);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    private static int kindOf(Class keyType) {
        if (keyType == Byte.class) return 0;
        if (keyType == Date.class) return 1;
        if (keyType == Double.class) return 2;
        if (keyType == Float.class) return 3;
        if (keyType == Integer.class) return 4;
        if (keyType == Long.class) return 5;
        if (keyType == Short.class) return 6;
        throw new UnsupportedOperationException("No resampler for " + keyType.getSimpleName() + " keys");
    }

    private interface Column {
        double at(int i);
    }

    private static Column of(byte[] v) { return i -> v[i]; }
    private static Column of(short[] v) { return i -> v[i]; }
    private static Column of(int[] v) { return i -> v[i]; }
    private static Column of(long[] v) { return i -> v[i]; }
    private static Column of(float[] v) { return i -> v[i]; }
    private static Column of(double[] v) { return i -> v[i]; }

    private static double xAt(Column x, int i, boolean byIndex) {
        return byIndex ? i : x.at(i);
    }

    private static void none(Point2DSeries s, Column x, Column y, int start, int end, boolean byIndex) {
        s.clear();
        for (int i = start; i <= end; i++)
            s.add(xAt(x, i, byIndex), y.at(i), i);
    }

    private static final int MIN_MAX = 0, MID = 1, MAX = 2, MIN = 3;

    /** Columns cut by index: column c holds the points from start + c * count / pixels on. */
    private static void byIndexColumns(Point2DSeries s, Column x, Column y, int start, int end, int pixels, boolean byIndex, int keep) {
        s.clear();
        int count = end - start + 1;
        if (count <= 0)
            return;
        int columns = Math.max(1, Math.min(pixels, count));
        for (int c = 0; c < columns; c++) {
            int from = start + (int) ((long) c * count / columns);
            int to = start + (int) ((long) (c + 1) * count / columns) - 1;
            keepColumn(s, x, y, from, to, byIndex, keep);
        }
    }

    /** Columns cut by x value: column c holds the points whose x falls in the c-th part of min..max. */
    private static void byValueColumns(Point2DSeries s, Column x, Column y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        s.clear();
        if (end < start)
            return;
        int columns = Math.max(1, pixels);
        double width = (max - min) / columns;
        int from = start;
        int column = columnOf(xAt(x, start, byIndex), min, width, columns);
        for (int i = start + 1; i <= end; i++) {
            int c = columnOf(xAt(x, i, byIndex), min, width, columns);
            if (c != column) {
                keepColumn(s, x, y, from, i - 1, byIndex, MIN_MAX);
                from = i;
                column = c;
            }
        }
        keepColumn(s, x, y, from, end, byIndex, MIN_MAX);
    }

    private static int columnOf(double x, double min, double width, int columns) {
        if (!(width > 0))
            return 0;
        double c = Math.floor((x - min) / width);
        return (int) Math.max(0, Math.min(columns - 1, c));
    }

    private static void keepColumn(Point2DSeries s, Column x, Column y, int from, int to, boolean byIndex, int keep) {
        int low = -1, high = -1;
        for (int i = from; i <= to; i++) {
            double v = y.at(i);
            if (Double.isNaN(v))
                continue;
            if (low == -1 || v < y.at(low))
                low = i;
            if (high == -1 || v > y.at(high))
                high = i;
        }
        if (low == -1) {
            s.add(xAt(x, from, byIndex), y.at(from), from);
            return;
        }
        switch (keep) {
            case MID:
                s.add(xAt(x, from, byIndex), (y.at(low) + y.at(high)) / 2, from);
                break;
            case MAX:
                s.add(xAt(x, high, byIndex), y.at(high), high);
                break;
            case MIN:
                s.add(xAt(x, low, byIndex), y.at(low), low);
                break;
            default:
                int first = Math.min(low, high), second = Math.max(low, high);
                s.add(xAt(x, first, byIndex), y.at(first), first);
                if (second != first)
                    s.add(xAt(x, second, byIndex), y.at(second), second);
        }
    }

    // ---- x byte[], y byte[] ----

    public static void d2(Point2DSeries s, byte[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void e2(Point2DSeries s, byte[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void i2(Point2DSeries s, byte[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void g2(Point2DSeries s, byte[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void h2(Point2DSeries s, byte[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void f2(Point2DSeries s, byte[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x byte[], y short[] ----

    public static void X1(Point2DSeries s, byte[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void Y1(Point2DSeries s, byte[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void c2(Point2DSeries s, byte[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void a2(Point2DSeries s, byte[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void b2(Point2DSeries s, byte[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void Z1(Point2DSeries s, byte[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x byte[], y int[] ----

    public static void R1(Point2DSeries s, byte[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void S1(Point2DSeries s, byte[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void W1(Point2DSeries s, byte[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void U1(Point2DSeries s, byte[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void V1(Point2DSeries s, byte[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void T1(Point2DSeries s, byte[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x byte[], y long[] ----

    public static void L1(Point2DSeries s, byte[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void M1(Point2DSeries s, byte[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void Q1(Point2DSeries s, byte[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void O1(Point2DSeries s, byte[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void P1(Point2DSeries s, byte[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void N1(Point2DSeries s, byte[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x byte[], y float[] ----

    public static void F1(Point2DSeries s, byte[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void G1(Point2DSeries s, byte[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void K1(Point2DSeries s, byte[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void I1(Point2DSeries s, byte[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void J1(Point2DSeries s, byte[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void H1(Point2DSeries s, byte[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x byte[], y double[] ----

    public static void z1(Point2DSeries s, byte[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void A1(Point2DSeries s, byte[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void E1(Point2DSeries s, byte[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void C1(Point2DSeries s, byte[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void D1(Point2DSeries s, byte[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void B1(Point2DSeries s, byte[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y byte[] ----

    public static void t1(Point2DSeries s, short[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void u1(Point2DSeries s, short[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void y1(Point2DSeries s, short[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void w1(Point2DSeries s, short[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void x1(Point2DSeries s, short[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void v1(Point2DSeries s, short[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y short[] ----

    public static void n1(Point2DSeries s, short[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void o1(Point2DSeries s, short[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void s1(Point2DSeries s, short[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void q1(Point2DSeries s, short[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void r1(Point2DSeries s, short[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void p1(Point2DSeries s, short[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y int[] ----

    public static void h1(Point2DSeries s, short[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void i1(Point2DSeries s, short[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void m1(Point2DSeries s, short[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void k1(Point2DSeries s, short[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void l1(Point2DSeries s, short[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void j1(Point2DSeries s, short[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y long[] ----

    public static void b1(Point2DSeries s, short[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void c1(Point2DSeries s, short[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void g1(Point2DSeries s, short[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void e1(Point2DSeries s, short[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void f1(Point2DSeries s, short[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void d1(Point2DSeries s, short[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y float[] ----

    public static void V0(Point2DSeries s, short[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void W0(Point2DSeries s, short[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void a1(Point2DSeries s, short[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void Y0(Point2DSeries s, short[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void Z0(Point2DSeries s, short[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void X0(Point2DSeries s, short[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x short[], y double[] ----

    public static void P0(Point2DSeries s, short[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void Q0(Point2DSeries s, short[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void U0(Point2DSeries s, short[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void S0(Point2DSeries s, short[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void T0(Point2DSeries s, short[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void R0(Point2DSeries s, short[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y byte[] ----

    public static void J0(Point2DSeries s, int[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void K0(Point2DSeries s, int[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void O0(Point2DSeries s, int[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void M0(Point2DSeries s, int[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void N0(Point2DSeries s, int[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void L0(Point2DSeries s, int[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y short[] ----

    public static void D0(Point2DSeries s, int[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void E0(Point2DSeries s, int[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void I0(Point2DSeries s, int[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void G0(Point2DSeries s, int[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void H0(Point2DSeries s, int[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void F0(Point2DSeries s, int[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y int[] ----

    public static void x0(Point2DSeries s, int[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void y0(Point2DSeries s, int[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void C0(Point2DSeries s, int[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void A0(Point2DSeries s, int[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void B0(Point2DSeries s, int[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void z0(Point2DSeries s, int[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y long[] ----

    public static void r0(Point2DSeries s, int[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void s0(Point2DSeries s, int[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void w0(Point2DSeries s, int[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void u0(Point2DSeries s, int[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void v0(Point2DSeries s, int[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void t0(Point2DSeries s, int[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y float[] ----

    public static void l0(Point2DSeries s, int[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void m0(Point2DSeries s, int[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void q0(Point2DSeries s, int[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void o0(Point2DSeries s, int[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void p0(Point2DSeries s, int[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void n0(Point2DSeries s, int[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x int[], y double[] ----

    public static void f0(Point2DSeries s, int[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void g0(Point2DSeries s, int[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void k0(Point2DSeries s, int[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void i0(Point2DSeries s, int[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void j0(Point2DSeries s, int[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void h0(Point2DSeries s, int[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y byte[] ----

    public static void Z(Point2DSeries s, long[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void a0(Point2DSeries s, long[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void e0(Point2DSeries s, long[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void c0(Point2DSeries s, long[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void d0(Point2DSeries s, long[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void b0(Point2DSeries s, long[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y short[] ----

    public static void T(Point2DSeries s, long[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void U(Point2DSeries s, long[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void Y(Point2DSeries s, long[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void W(Point2DSeries s, long[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void X(Point2DSeries s, long[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void V(Point2DSeries s, long[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y int[] ----

    public static void N(Point2DSeries s, long[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void O(Point2DSeries s, long[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void S(Point2DSeries s, long[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void Q(Point2DSeries s, long[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void R(Point2DSeries s, long[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void P(Point2DSeries s, long[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y long[] ----

    public static void H(Point2DSeries s, long[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void I(Point2DSeries s, long[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void M(Point2DSeries s, long[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void K(Point2DSeries s, long[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void L(Point2DSeries s, long[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void J(Point2DSeries s, long[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y float[] ----

    public static void B(Point2DSeries s, long[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void C(Point2DSeries s, long[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void G(Point2DSeries s, long[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void E(Point2DSeries s, long[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void F(Point2DSeries s, long[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void D(Point2DSeries s, long[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x long[], y double[] ----

    public static void v(Point2DSeries s, long[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void w(Point2DSeries s, long[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void A(Point2DSeries s, long[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void y(Point2DSeries s, long[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void z(Point2DSeries s, long[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void x(Point2DSeries s, long[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y byte[] ----

    public static void p(Point2DSeries s, float[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void q(Point2DSeries s, float[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void u(Point2DSeries s, float[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void s(Point2DSeries s, float[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void t(Point2DSeries s, float[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void r(Point2DSeries s, float[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y short[] ----

    public static void j(Point2DSeries s, float[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void k(Point2DSeries s, float[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void o(Point2DSeries s, float[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void m(Point2DSeries s, float[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void n(Point2DSeries s, float[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void l(Point2DSeries s, float[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y int[] ----

    public static void d(Point2DSeries s, float[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void e(Point2DSeries s, float[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void i(Point2DSeries s, float[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void g(Point2DSeries s, float[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void h(Point2DSeries s, float[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void f(Point2DSeries s, float[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y long[] ----

    public static void f3(Point2DSeries s, float[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void g3(Point2DSeries s, float[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void c(Point2DSeries s, float[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void a(Point2DSeries s, float[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void b(Point2DSeries s, float[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void h3(Point2DSeries s, float[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y float[] ----

    public static void Z2(Point2DSeries s, float[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void a3(Point2DSeries s, float[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void e3(Point2DSeries s, float[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void c3(Point2DSeries s, float[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void d3(Point2DSeries s, float[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void b3(Point2DSeries s, float[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x float[], y double[] ----

    public static void T2(Point2DSeries s, float[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void U2(Point2DSeries s, float[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void Y2(Point2DSeries s, float[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void W2(Point2DSeries s, float[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void X2(Point2DSeries s, float[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void V2(Point2DSeries s, float[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y byte[] ----

    public static void N2(Point2DSeries s, double[] x, byte[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void O2(Point2DSeries s, double[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void S2(Point2DSeries s, double[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void Q2(Point2DSeries s, double[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void R2(Point2DSeries s, double[] x, byte[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void P2(Point2DSeries s, double[] x, byte[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y short[] ----

    public static void H2(Point2DSeries s, double[] x, short[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void I2(Point2DSeries s, double[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void M2(Point2DSeries s, double[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void K2(Point2DSeries s, double[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void L2(Point2DSeries s, double[] x, short[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void J2(Point2DSeries s, double[] x, short[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y int[] ----

    public static void B2(Point2DSeries s, double[] x, int[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void C2(Point2DSeries s, double[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void G2(Point2DSeries s, double[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void E2(Point2DSeries s, double[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void F2(Point2DSeries s, double[] x, int[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void D2(Point2DSeries s, double[] x, int[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y long[] ----

    public static void v2(Point2DSeries s, double[] x, long[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void w2(Point2DSeries s, double[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void A2(Point2DSeries s, double[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void y2(Point2DSeries s, double[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void z2(Point2DSeries s, double[] x, long[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void x2(Point2DSeries s, double[] x, long[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y float[] ----

    public static void p2(Point2DSeries s, double[] x, float[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void q2(Point2DSeries s, double[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void u2(Point2DSeries s, double[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void s2(Point2DSeries s, double[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void t2(Point2DSeries s, double[] x, float[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void r2(Point2DSeries s, double[] x, float[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }

    // ---- x double[], y double[] ----

    public static void j2(Point2DSeries s, double[] x, double[] y, int start, int end, boolean byIndex) {
        none(s, of(x), of(y), start, end, byIndex);
    }

    public static void k2(Point2DSeries s, double[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN_MAX);
    }

    public static void o2(Point2DSeries s, double[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MID);
    }

    public static void m2(Point2DSeries s, double[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MAX);
    }

    public static void n2(Point2DSeries s, double[] x, double[] y, int start, int end, int pixels, boolean byIndex) {
        byIndexColumns(s, of(x), of(y), start, end, pixels, byIndex, MIN);
    }

    public static void l2(Point2DSeries s, double[] x, double[] y, int start, int end, double min, double max, int pixels, boolean byIndex) {
        byValueColumns(s, of(x), of(y), start, end, min, max, pixels, byIndex);
    }
}
