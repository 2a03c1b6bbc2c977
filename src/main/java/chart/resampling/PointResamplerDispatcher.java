/*
 * Routes one resampling request to a native routine chosen by two keys: the x buffer type fixed at
 * construction and the ResamplingMode resolved on each call. resample casts the x and y FIFOs to
 * typed buffers and unboxes the source index range from sizeRange. It then asks needsResampling
 * whether reduction applies; if so, getResamplingMode turns Auto into a concrete mode whose
 * ordinal selects one of six NativePointResamplerFactory calls, and if not, the ordinal 0 call for
 * that type runs. Every call writes into pointSeries, and every Throwable raised on the way is
 * rethrown unchanged through sneakyThrow.
 */
package chart.resampling;

import android.support.v4.media.SharedHelpers;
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
import com.scichart.data.model.Point2DSeries;
import com.scichart.data.numerics.pointresamplers.NativePointResamplerFactory;

/**
 * One instance serves one x element type for its whole life, chosen by the constructor.
 * BasePointResampler supplies the static needsResampling check that gates every branch of
 * resample.
 */
public class PointResamplerDispatcher extends BasePointResampler {

    /**
     * Picks the branch resample takes: 0 byte x, 1 LongArrayFifo x, 2 double x, 3 float x, 4 int
     * x, 5 LongArrayAccess x, and any other value the ShortArrayProvider branch. The field is
     * public and not final, so assigning it later changes which cast resample attempts. A value
     * that does not match the real x FIFO type ends in a ClassCastException at that cast.
     */
    public int mode;

    /**
     * dataType must match the x FIFO type later passed to resample, because it is stored unchanged
     * for 0 through 6; for example, dataType 3 gives mode 3 and the float branch. The marker
     * argument is not read here.
     */
    public PointResamplerDispatcher(SharedHelpers marker, int dataType) {
        super();

        switch (dataType) {
            case 0:
                this.mode = 0;
                break;
            case 1:
                this.mode = 1;
                break;
            case 2:
                this.mode = 2;
                break;
            case 3:
                this.mode = 3;
                break;
            case 4:
                this.mode = 4;
                break;
            case 5:
                this.mode = 5;
                break;
            case 6:
                this.mode = 6;
                break;
            // A dataType outside 0 to 6, such as -1 or 9, falls back to 0 and selects the byte x
            // branch instead of failing, so a wrong code only shows up later as a cast error in
            // resample. The return just ends the constructor.
            default:
                this.mode = 0;
                return;
        }
    }

    /**
     * The mode parameter is the requested ResamplingMode and shadows the int field, which is why
     * the outer switch reads this.mode. samplesWidth reaches every call except the ordinal 0 one
     * and the no-resampling one, while from and to reach only the ordinal 7 call. sorted is
     * forwarded to every native call and also feeds mode resolution together with uneven and
     * strict.
     */
    @Override
    public void resample(Point2DSeries pointSeries, FifoList xFifo, FifoList yFifo,
                         ResamplingMode mode, IntRange sizeRange, boolean sorted,
                         boolean strict, boolean uneven, int samplesWidth,
                         double from, double to) {
        // The try covers the casts, the unboxing of the range, the native calls and the Exception
        // thrown for unhandled modes. Each of them leaves through sneakyThrow with its original
        // type, even though resample declares no checked exceptions.
        try {
            // Each case ends right after a single native call, by return or, in case 5, by break.
            // No branch can fall through into the next x type.
            switch (this.mode) {
                case 0: {
                    // Fails with ClassCastException when the x FIFO is not a ByteFifo. The y side
                    // is cast to LongArrayAccess in every branch, so y data is always read through
                    // getLongs.
                    ByteFifo xByteFifo = (ByteFifo) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    // sizeRange.min and max are cast to Integer and unboxed. A null bound throws
                    // NullPointerException and a bound of another type throws ClassCastException,
                    // and the catch below rethrows either one. Both bounds are read before
                    // needsResampling, so they are checked even when no resampling follows.
                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;
                    // needsResampling receives the requested mode, not the resolved one, together
                    // with the range and samplesWidth. When it returns false, the else branch
                    // makes the same L1 call as resolved ordinal 0.
                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        // Resolution runs only after needsResampling has agreed, so the flags
                        // cannot influence that check. A requested mode other than Auto passes
                        // straight through, so asking for MinMax ignores uneven, sorted and
                        // strict.
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven, sorted, strict);
                        // Cases are ordinal numbers rather than enum constants, so reordering
                        // ResamplingMode changes which native routine each mode reaches without
                        // any compile error. Only ordinals 0 to 4 and 7 have a call here; ordinal
                        // 5, 6 or anything above 7 reaches the default and throws.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                // The ordinal 0 call is the only resampling call without
                                // samplesWidth; it takes just the source bounds and the sorted
                                // flag.
                                NativePointResamplerFactory.L1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                // Returning here skips the rest of the try, so the catch runs only
                                // if L1 itself threw.
                                return;
                            case 1:
                                // Ordinals 1 through 4 share one argument order, bounds then
                                // samplesWidth then sorted, and differ only in the native method
                                // called.
                                NativePointResamplerFactory.M1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.Q1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.O1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.P1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            // Ordinal 7 is the only call that receives from and to, and they come
                            // before samplesWidth in its argument list.
                            case 7:
                                NativePointResamplerFactory.N1(pointSeries,
                                        xByteFifo.getBytes(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                // The message names the resolved mode through its toString, not
                                // the requested one, so an Auto request shows the mode it became.
                                // The checked Exception is caught below and rethrown unchanged.
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // Used when needsResampling is false: the same L1 call as ordinal 0, with
                        // the full source range and no samplesWidth.
                        NativePointResamplerFactory.L1(pointSeries,
                                xByteFifo.getBytes(), yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                        return;
                    }
                }

                case 1: {
                    // A LongArrayFifo exposes its data through getLongArray. This branch calls the
                    // H, I, M, K, L and J routines, the same set case 5 uses with its x read
                    // through LongArrayAccess.getLongs, so both long x wrappers reach identical
                    // native code.
                    LongArrayFifo xLongFifo = (LongArrayFifo) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;
                    // The same gate as the byte branch: the requested mode, the range and
                    // samplesWidth decide whether resolution and the ordinal switch run at all.
                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven, sorted, strict);
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                // H is used both for ordinal 0 and for the no-resampling path
                                // below, so a change to one of these calls should be mirrored in
                                // the other.
                                NativePointResamplerFactory.H(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                return;
                            case 1:
                                NativePointResamplerFactory.I(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.M(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.K(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.L(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 7:
                                // J is the long x variant of the ordinal 7 call and takes the from
                                // and to doubles ahead of samplesWidth.
                                NativePointResamplerFactory.J(pointSeries,
                                        xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                // Unhandled ordinals fail the same way in every branch, which
                                // keeps the set of supported modes identical across x types.
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        NativePointResamplerFactory.H(pointSeries,
                                xLongFifo.getLongArray(), yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                        return;
                    }
                }

                case 2: {
                    // Fails with ClassCastException unless the x FIFO is a DoubleArrayFifo, whose
                    // values are read through getDoubleArray.
                    DoubleArrayFifo xDoubleFifo = (DoubleArrayFifo) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;

                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven,
                                sorted, strict);
                        // Native names here do not follow ordinal order: ordinal 2 calls A2 and
                        // ordinal 3 calls y2. Match calls by case label, not by name.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                NativePointResamplerFactory.v2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                return;
                            case 1:
                                NativePointResamplerFactory.w2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.A2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.y2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.z2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 7:
                                // x2 is the double x variant of the ordinal 7 call, taking from
                                // and to before samplesWidth.
                                NativePointResamplerFactory.x2(pointSeries,
                                        xDoubleFifo.getDoubleArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // The no-resampling path reuses v2, the ordinal 0 routine for double x,
                        // without samplesWidth.
                        NativePointResamplerFactory.v2(pointSeries,
                                xDoubleFifo.getDoubleArray(),
                                yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                        return;
                    }
                }

                case 3: {
                    // Float x values are read through FloatArrayAccess.getFloats, and y is still
                    // read through getLongs.
                    FloatArrayAccess xFloatFifo = (FloatArrayAccess) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;

                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven,
                                sorted, strict);
                        // Ordinals 2, 3 and 4 map to c, a and b respectively, so names and
                        // ordinals run in different orders in this branch as well.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                NativePointResamplerFactory.f3(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                return;
                            case 1:
                                NativePointResamplerFactory.g3(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.c(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.a(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.b(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 7:
                                // h3 is the only float call that takes from and to, again ahead of
                                // samplesWidth.
                                NativePointResamplerFactory.h3(pointSeries,
                                        xFloatFifo.getFloats(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // The no-resampling path makes the same f3 call as ordinal 0.
                        NativePointResamplerFactory.f3(pointSeries,
                                xFloatFifo.getFloats(),
                                yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                        return;
                    }
                }

                case 4: {
                    // Int x values are read through IntArrayAccess.getInts; any other FIFO type
                    // fails this cast.
                    IntArrayAccess xIntFifo = (IntArrayAccess) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;

                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven,
                                sorted, strict);
                        // Ordinal 2 maps to w0, 3 to u0 and 4 to v0, so the native names again do
                        // not line up with the case order.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                NativePointResamplerFactory.r0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                return;
                            case 1:
                                NativePointResamplerFactory.s0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.w0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.u0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.v0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 7:
                                NativePointResamplerFactory.t0(pointSeries,
                                        xIntFifo.getInts(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // The no-resampling path reuses r0, the ordinal 0 routine for int x, and
                        // passes no samplesWidth.
                        NativePointResamplerFactory.r0(pointSeries,
                                xIntFifo.getInts(),
                                yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd,
                                sorted);
                        return;
                    }
                }

                case 5: {
                    // Unlike case 1, x is read through LongArrayAccess.getLongs, the same
                    // interface used for y, so a single long-backed FIFO type can serve both axes
                    // here.
                    LongArrayAccess xLongFifo = (LongArrayAccess) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;
                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven, sorted, strict);
                        // Every case in this switch ends with break instead of return. Breaking
                        // out of both switches still leaves nothing to run after the try, so the
                        // method ends exactly as with return.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                NativePointResamplerFactory.H(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                break;
                            case 1:
                                NativePointResamplerFactory.I(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                break;
                            case 2:
                                NativePointResamplerFactory.M(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                break;
                            case 3:
                                NativePointResamplerFactory.K(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                break;
                            case 4:
                                NativePointResamplerFactory.L(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                break;
                            case 7:
                                NativePointResamplerFactory.J(pointSeries,
                                        xLongFifo.getLongs(), yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                break;
                            default:
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // The no-resampling path makes the same H call as ordinal 0 and then falls
                        // to the break below.
                        NativePointResamplerFactory.H(pointSeries,
                                xLongFifo.getLongs(), yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                    }
                    // Leaves the outer switch, after which resample ends because no statement
                    // follows the try.
                    break;
                }
                // Taken for mode 6 and for any value the public field might hold outside 0 to 5.
                // The x FIFO must then be a ShortArrayProvider, whose data is read through
                // getArray.
                default: {
                    ShortArrayProvider xShortFifo = (ShortArrayProvider) xFifo;
                    LongArrayAccess yLongFifo = (LongArrayAccess) yFifo;

                    int sourceStart = (Integer) sizeRange.min;
                    int sourceEnd = (Integer) sizeRange.max;

                    if (BasePointResampler.needsResampling(mode, sizeRange, samplesWidth)) {
                        ResamplingMode resolvedMode = getResamplingMode(mode, uneven,
                                sorted, strict);
                        // Ordinals 1 to 4 map to c1, g1, e1 and f1; only ordinal 7, which calls
                        // d1, receives from and to.
                        switch (resolvedMode.ordinal()) {
                            case 0:
                                NativePointResamplerFactory.b1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        sorted);
                                return;
                            case 1:
                                NativePointResamplerFactory.c1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 2:
                                NativePointResamplerFactory.g1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 3:
                                NativePointResamplerFactory.e1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 4:
                                NativePointResamplerFactory.f1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        samplesWidth,
                                        sorted);
                                return;
                            case 7:
                                NativePointResamplerFactory.d1(pointSeries,
                                        xShortFifo.getArray(),
                                        yLongFifo.getLongs(),
                                        sourceStart,
                                        sourceEnd,
                                        from,
                                        to,
                                        samplesWidth,
                                        sorted);
                                return;
                            default:
                                throw new Exception(String.format("Resampling Mode %s has not been handled", resolvedMode));
                        }
                    } else {
                        // The no-resampling path makes the same b1 call as ordinal 0.
                        NativePointResamplerFactory.b1(pointSeries,
                                xShortFifo.getArray(),
                                yLongFifo.getLongs(),
                                sourceStart,
                                sourceEnd, sorted);
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw in front of it only lets the compiler see that
            // the catch block cannot complete normally.
            throw sneakyThrow(thrown);
        }
    }

    // Resolves Auto to a concrete mode; the switches on the result use ResamplingMode ordinals.
    private static ResamplingMode getResamplingMode(ResamplingMode mode, boolean uneven,
                                                    boolean sorted, boolean strict) {
        // Any explicit request, including None, is returned unchanged whatever the three flags
        // hold.
        if (mode != ResamplingMode.Auto) {
            return mode;
        }
        // Auto becomes MinMax when either uneven or sorted is true; for example uneven false,
        // sorted true, strict false still gives MinMax, so strict matters only when both are
        // false.
        if (uneven || sorted) {
            return ResamplingMode.MinMax;
        }
        // Reached only for Auto with uneven and sorted both false: strict true gives
        // MinMaxWithUnevenSpacing and strict false gives None. Whether the result reaches a native
        // call depends on its ordinal being one of 0 to 4 or 7 in the switches above.
        return strict ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call in resample, T is inferred as RuntimeException, and the cast to T is erased
        // at runtime, so the original Throwable, checked or not, is thrown as it is. The declared
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
