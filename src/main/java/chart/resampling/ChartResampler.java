/*
 * Builds a resampled point buffer from an x column and a y column by handing both to native
 * resampler routines, with one family of routines for each x element type. The constructor fixes
 * the x type through the kind field. Each resample call resolves an Auto mode from the caller's
 * spacing, duplicate and sorting flags, then unboxes the visible index range and casts the columns
 * to the array types for that kind. It then runs either the six-argument routine that takes no
 * point count, or a routine picked by the ordinal of the resolved mode. The y column is always
 * read as a long array, and an ordinal with no routine escapes as an undeclared checked exception
 * through sneakyThrow.
 */
package chart.resampling;

import com.scichart.data.model.Point2DSeries;
import com.scichart.data.numerics.pointresamplers.NativePointResamplerFactory;

import app.series.ByteFifo;
import app.series.DoubleArrayFifo;
import app.series.FifoList;
import app.series.FloatArrayAccess;
import app.series.IntArrayAccess;
import app.series.IntRange;
import app.series.LongArrayAccess;
import app.series.LongArrayFifo;
import app.series.ShortArrayProvider;
import chart.scale.ResamplingMode;

/**
 * Wraps the native point resamplers as a Java point resampler. The kind field selects the type of the x column.
 * ResamplingMode.Auto becomes MinMax for equally spaced x values or when containsXDuplicates is set,
 * MinMaxWithUnevenSpacing for sorted x values and None otherwise.
 */
public class ChartResampler extends BasePointResampler {

    /**
     * Maps format 1 through 6 to the same kind and every other value, including 0 and negatives,
     * to kind 0, which reads x as bytes. For example, format 4 gives kind 4 (int x read through
     * IntArrayAccess) and format 9 gives kind 0.
     */
    public ChartResampler(android.support.v4.media.SharedHelpers realizedPaletteProvider, int format) {
        super();
        switch (format) {
            case 1: this.kind = 1; break;
            case 2: this.kind = 2; break;
            case 3: this.kind = 3; break;
            case 4: this.kind = 4; break;
            case 5: this.kind = 5; break;
            case 6: this.kind = 6; break;
            default: this.kind = 0; break;
        }
    }

    /**
     * Fills resampledBuffer with whatever the chosen native routine produces for the rows between
     * the visible range bounds. The x column must match the type required by kind and the y column
     * must be a LongArrayFifo; otherwise a ClassCastException is thrown before any native call.
     * minX and maxX reach only the routine chosen for ordinal 7.
     */
    @Override
    public void resample(Point2DSeries resampledBuffer, FifoList xColumn, FifoList yColumn, ResamplingMode resamplingMode,
        IntRange visibleRange, boolean containsXDuplicates, boolean isXSorted, boolean isXEquallySpaced,
        int minimumPointCount, double minX, double maxX) {
        // mode starts as the requested mode and is replaced only for Auto, so an explicit mode
        // passes through unchanged even when the flags would favour another one.
        ResamplingMode mode = resamplingMode;
        if (resamplingMode == ResamplingMode.Auto) {
            // Equal spacing or duplicate x values win over sortedness. A series flagged both
            // equally spaced and sorted, or sorted with duplicates, becomes MinMax.
            if (isXEquallySpaced || containsXDuplicates) {
                mode = ResamplingMode.MinMax;
            } else if (isXSorted) {
                // Reached only when x is sorted with neither equal spacing nor duplicates; for
                // example, flags false, false, true give MinMaxWithUnevenSpacing.
                mode = ResamplingMode.MinMaxWithUnevenSpacing;
            } else {
                // Unsorted x with neither flag falls through to None, so Auto itself never reaches
                // the ordinal switches below.
                mode = ResamplingMode.None;
            }
        }
        // Both bounds are unboxed through an Integer cast. A bound of another boxed type throws
        // ClassCastException and a null bound throws NullPointerException. The values go to the
        // native routines as given, with no check here that start is at most end.
        int startIndex = (Integer) visibleRange.min;
        int endIndex = (Integer) visibleRange.max;


        // the native call is chosen by the declaration position of the effective mode
        switch (kind) {

            // Kind 0 reads x as a byte array taken from a ByteFifo.
            case 0: {
                // The cast fails with ClassCastException unless the caller built the x column to
                // match the format given to the constructor.
                ByteFifo x = (ByteFifo) xColumn;
                // Every kind casts the y column to LongArrayFifo, so y values reach the native
                // side as longs whatever the x type.
                LongArrayFifo y = (LongArrayFifo) yColumn;
                // needsResampling receives the caller's original mode, not the resolved one,
                // together with the range and the minimum point count. When it returns false, the
                // same six-argument routine used for ordinal 0 runs, taking neither the point
                // count nor the x bounds.
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.L1(
                    resampledBuffer,
                    x.getBytes(),
                    y.getLongArray(),
                    startIndex,
                    endIndex,
                    containsXDuplicates
                );
            } else {
                // Ordinals 0, 1, 2, 3, 4 and 7 each have a routine. Any other ordinal, for example
                // 5, reaches the default branch and throws.
                switch (mode.ordinal()) {
                    // Ordinal 7 is the only branch that passes minX and maxX, giving its routine
                    // the x bounds in addition to the index range, the point count and the
                    // duplicate flag.
                    case 7:
                        NativePointResamplerFactory.N1(
                            resampledBuffer,
                            x.getBytes(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minX,
                            maxX,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    // Ordinals 1, 3, 4 and 2 share one argument list (index range, minimum point
                    // count, duplicate flag) and differ only in which native routine runs.
                    case 1:
                        NativePointResamplerFactory.M1(
                            resampledBuffer,
                            x.getBytes(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.O1(
                            resampledBuffer,
                            x.getBytes(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 4:
                            NativePointResamplerFactory.P1(
                                resampledBuffer,
                                x.getBytes(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                            break;
                    case 2:
                            NativePointResamplerFactory.Q1(
                                resampledBuffer,
                                x.getBytes(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                            break;
                    // Ordinal 0 makes exactly the same call as the no-resampling path above, so
                    // both paths reach one routine with identical arguments.
                    case 0:
                        NativePointResamplerFactory.L1(
                            resampledBuffer,
                            x.getBytes(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            containsXDuplicates
                        );
                        break;
                    default:
                        // sneakyThrow always throws. The throw keyword lets the compiler treat the
                        // branch as ending, and the message names the resolved mode.
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                // Without this break, control would fall into the kind 1 block and cast the byte
                // column to LongArrayFifo, which fails.
                break;
            }

            // Kind 1 reads x as a long array from a LongArrayFifo; kind 5 later calls the same
            // native routines H through M with x taken from LongArrayAccess instead.
            case 1: {
                LongArrayFifo x = (LongArrayFifo) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                // Same decision as in kind 0, again made with the caller's original mode rather
                // than the resolved one.
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.H(
                        resampledBuffer,
                        x.getLongArray(),
                        y.getLongArray(),
                        startIndex,
                        endIndex,
                        containsXDuplicates
                );
            } else {
                switch (mode.ordinal()) {
                    case 7:
                        NativePointResamplerFactory.J(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minX,
                                maxX,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.I(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.K(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.L(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.M(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 0:
                        NativePointResamplerFactory.H(
                                resampledBuffer,
                                x.getLongArray(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                containsXDuplicates
                        );
                        break;
                    default:
                        // As in every kind, an unmatched ordinal throws here instead of leaving
                        // the buffer untouched without notice.
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }

            // Kind 2 reads x as a double array from a DoubleArrayFifo, with the same
            // ordinal-to-argument pattern as kind 0.
            case 2: {
                DoubleArrayFifo x = (DoubleArrayFifo) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                // A false result from needsResampling sends double x to v2, the same routine
                // ordinal 0 uses.
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.v2(
                    resampledBuffer,
                    x.getDoubleArray(),
                    y.getLongArray(),
                    startIndex,
                    endIndex,
                    containsXDuplicates
                );
            } else {
                switch (mode.ordinal()) {
                    case 7:
                        // Only this double-x routine takes minX and maxX.
                        NativePointResamplerFactory.x2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minX,
                            maxX,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.w2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.y2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.z2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.A2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 0:
                        NativePointResamplerFactory.v2(
                            resampledBuffer,
                            x.getDoubleArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            containsXDuplicates
                        );
                        break;
                    default:
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }

            // Kind 3 reads x through FloatArrayAccess as a float array.
            case 3: {
                FloatArrayAccess x = (FloatArrayAccess) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.f3(
                    resampledBuffer,
                    x.getFloats(),
                    y.getLongArray(),
                    startIndex,
                    endIndex,
                    containsXDuplicates
                );
            } else {
                switch (mode.ordinal()) {
                    case 7:
                        NativePointResamplerFactory.h3(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minX,
                            maxX,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.g3(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    // For float x, ordinals 3, 4 and 2 go to routines a, b and c, while ordinals
                    // 7, 1 and 0 use h3, g3 and f3.
                    case 3:
                        NativePointResamplerFactory.a(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.b(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.c(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 0:
                        NativePointResamplerFactory.f3(
                            resampledBuffer,
                            x.getFloats(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            containsXDuplicates
                        );
                        break;
                    default:
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }

            // Kind 4 reads x through IntArrayAccess as an int array.
            case 4: {
                IntArrayAccess x = (IntArrayAccess) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.r0(
                    resampledBuffer,
                    x.getInts(),
                    y.getLongArray(),
                    startIndex,
                    endIndex,
                    containsXDuplicates
                );
            } else {
                // The int-x routines follow the shared layout: t0 alone receives minX and maxX,
                // and r0 serves both ordinal 0 and the no-resampling path.
                switch (mode.ordinal()) {
                    case 7:
                        NativePointResamplerFactory.t0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minX,
                            maxX,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.s0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.u0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.v0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.w0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 0:
                        NativePointResamplerFactory.r0(
                            resampledBuffer,
                            x.getInts(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            containsXDuplicates
                        );
                        break;
                    default:
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }

            // Kind 5 reads x through LongArrayAccess.getLongs and hands it to the same native
            // routines as kind 1, so both long-backed column types resample alike.
            case 5: {
                LongArrayAccess x = (LongArrayAccess) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                // A false result here calls H, exactly as kind 1 does for its own column type.
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.H(
                        resampledBuffer,
                        x.getLongs(),
                        y.getLongArray(),
                        startIndex,
                        endIndex,
                        containsXDuplicates
                );
            } else {
                switch (mode.ordinal()) {
                    case 7:
                        NativePointResamplerFactory.J(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minX,
                                maxX,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.I(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.K(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.L(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.M(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                minimumPointCount,
                                containsXDuplicates);
                        break;
                    case 0:
                        NativePointResamplerFactory.H(
                                resampledBuffer,
                                x.getLongs(),
                                y.getLongArray(),
                                startIndex,
                                endIndex,
                                containsXDuplicates
                        );
                        break;
                    default:
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }

            // Reached for kind 6 and for any kind outside 0 to 5, because kind is a public field
            // that can be reassigned after construction. For example, kind 9 set directly still
            // reads x as a short array from a ShortArrayProvider.
            default: {
                ShortArrayProvider x = (ShortArrayProvider) xColumn;
                LongArrayFifo y = (LongArrayFifo) yColumn;
                if (!needsResampling(resamplingMode, visibleRange, minimumPointCount)) {
                NativePointResamplerFactory.b1(
                    resampledBuffer,
                    x.getArray(),
                    y.getLongArray(),
                    startIndex,
                    endIndex,
                    containsXDuplicates
                );
            } else {
                // Short-x routines b1 through g1 use the same ordinal layout as the other kinds,
                // with d1 alone taking minX and maxX.
                switch (mode.ordinal()) {
                    case 7:
                        NativePointResamplerFactory.d1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minX,
                            maxX,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 1:
                        NativePointResamplerFactory.c1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 3:
                        NativePointResamplerFactory.e1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 4:
                        NativePointResamplerFactory.f1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 2:
                        NativePointResamplerFactory.g1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            minimumPointCount,
                            containsXDuplicates);
                        break;
                    case 0:
                        // Ordinal 0 and the no-resampling path share b1 here too.
                        NativePointResamplerFactory.b1(
                            resampledBuffer,
                            x.getArray(),
                            y.getLongArray(),
                            startIndex,
                            endIndex,
                            containsXDuplicates
                        );
                        break;
                    default:
                        throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", mode)));
                }
            }
                break;
            }
        }
    }

    // throws the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
        // checked Exception without a throws clause. The cast is erased at runtime, so the
        // original exception object propagates unchanged and no value is ever returned.
        throw (T) thrown;
    }

    /**
     * Selects the x column type and native routine family: 0 byte, 1 long from LongArrayFifo, 2
     * double, 3 float, 4 int, 5 long from LongArrayAccess, and anything else short. The
     * constructor sets it, but it stays public and mutable and is read on every resample call.
     */
    public int kind;

}
