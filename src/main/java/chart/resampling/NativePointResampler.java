/*
 * Resamples a slice of X/Y data into a Point2DSeries by handing primitive arrays to static methods
 * of NativePointResamplerFactory. The constructor fixes an integer mode. On each resample call,
 * that mode decides which container type the X series is cast to and which family of factory
 * methods receives its array. The Y series is cast to DoubleArrayFifo in every branch. Within a
 * branch, needsResampling is asked first, an Auto mode is then replaced by a concrete mode from
 * the sorted, cutOff and skipNans flags, and that mode's ordinal picks one factory call, with
 * unhandled ordinals ending in an exception raised through throwUnchecked.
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
 * Declares no field other than mode, so one instance can serve repeated resample calls for the X
 * container type it was built for. A caller whose X series has another container type needs an
 * instance built with another type value, or the casts in resample fail.
 */
public class NativePointResampler extends BasePointResampler {
    // Selects which X value container type this resampler handles
    public int mode;

    /**
     * Maps the requested type onto a mode. Values 1 to 6 are kept as they are, and any other value
     * becomes 0. For example, type 9 or type -1 gives mode 0, which resample treats as a byte X
     * series, while type 6 gives mode 6, which resample handles in its default branch.
     */
    public NativePointResampler(android.support.v4.media.SharedHelpers identifier, int type) {
        // This first assignment is replaced by every branch of the switch below, so after
        // construction mode always lies in 0 to 6.
        this.mode = type;
        switch (type) {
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
            // Type 0 also lands here, which gives the same result an explicit case would, since
            // mode is set to 0 either way.
            default:
                this.mode = 0;
        }
    }

    /**
     * Each outer case ends in an inner branch that returns or throws, so no outer case falls
     * through into the next despite having no break. range.min and range.max must hold boxed
     * Integer values: another boxed type makes the cast throw ClassCastException, and a null bound
     * throws NullPointerException on unboxing. FX must match the container type for the current
     * mode, and FY must be a DoubleArrayFifo, or a ClassCastException is thrown before any factory
     * call.
     */
    @Override
    public void resample(Point2DSeries destinationSeries, FifoList FX, FifoList FY, ResamplingMode resamplingMode, IntRange range, boolean cutOff, boolean skipNans, boolean sorted, int outputPointCount, double start, double end) {
        // Holds the effective mode once Auto is resolved. Every path that reaches an ordinal
        // switch assigns it, which the compiler requires.
        ResamplingMode resamplingMode2;
        // mode is public and can be changed after construction. Any value outside 0 to 5 reaches
        // the default branch, which reads X as shorts.
        switch (this.mode) {
            case 0:
                // Mode 0 reads X as a byte container. The constructor's fallback for unknown type
                // values also leads here.
                ByteFifo rX = (ByteFifo) FX;
                DoubleArrayFifo rY = (DoubleArrayFifo) FY;
                // range.min is passed as the first index argument and range.max as the second to
                // every factory call in this branch.
                int xOffset = ((Integer) range.min).intValue();
                int indexCount = ((Integer) range.max).intValue();
                // needsResampling runs before Auto is resolved. When it reports no need, the raw
                // points go through the same call as ordinal 0, and sorted and skipNans have no
                // effect on that path.
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.z1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    // Trace: sorted=false, cutOff=true gives MinMax. sorted=false, cutOff=false,
                    // skipNans=false gives None. The same with skipNans=true gives
                    // MinMaxWithUnevenSpacing. sorted=true wins regardless of skipNans.
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        // None is then dispatched by its ordinal like any explicitly requested
                        // mode. It is not returned early.
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    // Explicit modes pass through unchanged, including ones whose ordinal has no
                    // case below; those reach the throwing default.
                    resamplingMode2 = resamplingMode;
                }
                // Dispatch on the ordinal of the effective resampling mode
                switch (resamplingMode2.ordinal()) {
                    // Ordinal 0 calls the same method as the no-resampling path above and is the
                    // only resampled case that passes no outputPointCount.
                    case 0:
                        NativePointResamplerFactory.z1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, cutOff);
                        return;
                    // Ordinals 1 to 4 share one argument layout: both arrays, the two range
                    // bounds, outputPointCount, then cutOff.
                    case 1:
                        NativePointResamplerFactory.A1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.E1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.C1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.D1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, outputPointCount, cutOff);
                        return;
                    // Ordinal 7 is the only case that passes start and end. They sit between the
                    // range bounds and outputPointCount.
                    case 7:
                        NativePointResamplerFactory.B1(destinationSeries, rX.getBytes(), rY.getDoubleArray(), xOffset, indexCount, start, end, outputPointCount, cutOff);
                        return;
                    // Ordinals 5, 6 and any above 7 land here. The message names the mode through
                    // its string form.
                    default:
                        // throwUnchecked never returns normally. The outer throw only lets the
                        // compiler see that this path ends, so no break or return is needed after
                        // it.
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Mode 1 takes longs from a LongArrayFifo via getLongArray. Its v, w, A, y, z and x
            // calls are the same factory methods mode 5 uses.
            case 1:
                LongArrayFifo rX2 = (LongArrayFifo) FX;
                DoubleArrayFifo rY2 = (DoubleArrayFifo) FY;
                int xOffset2 = ((Integer) range.min).intValue();
                int indexCount2 = ((Integer) range.max).intValue();
                // The needsResampling check, the Auto resolution and the ordinal table match mode
                // 0 exactly. A change to one branch's mode rules has to be repeated in all seven
                // branches.
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.v(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.v(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.w(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.A(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.y(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.z(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, outputPointCount, cutOff);
                        return;
                    case 7:
                        NativePointResamplerFactory.x(destinationSeries, rX2.getLongArray(), rY2.getDoubleArray(), xOffset2, indexCount2, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Mode 2 reads X as a DoubleArrayFifo, so both the X and Y arrays come from
            // getDoubleArray on the same container type.
            case 2:
                DoubleArrayFifo rX3 = (DoubleArrayFifo) FX;
                DoubleArrayFifo rY3 = (DoubleArrayFifo) FY;
                int xOffset3 = ((Integer) range.min).intValue();
                int indexCount3 = ((Integer) range.max).intValue();
                // The j2 call here and at ordinal 0 receives identical arguments, so the
                // skip-resampling result matches an explicit request for the ordinal-0 mode.
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.j2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.j2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.k2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.o2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.m2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.n2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, outputPointCount, cutOff);
                        return;
                    case 7:
                        NativePointResamplerFactory.l2(destinationSeries, rX3.getDoubleArray(), rY3.getDoubleArray(), xOffset3, indexCount3, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Mode 3 reads X through FloatArrayAccess.getFloats while Y stays a double array. The
            // T2 to Y2 calls therefore take a float array and a double array together.
            case 3:
                FloatArrayAccess rX4 = (FloatArrayAccess) FX;
                DoubleArrayFifo rY4 = (DoubleArrayFifo) FY;
                int xOffset4 = ((Integer) range.min).intValue();
                int indexCount4 = ((Integer) range.max).intValue();
                // As in the other branches, the T2 call doubles as the output when needsResampling
                // returns false, so that decision happens before the flags are looked at.
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.T2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.T2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.U2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.Y2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.W2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.X2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, outputPointCount, cutOff);
                        return;
                    case 7:
                        NativePointResamplerFactory.V2(destinationSeries, rX4.getFloats(), rY4.getDoubleArray(), xOffset4, indexCount4, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Mode 4 reads X through IntArrayAccess.getInts. Its f0, g0, k0, i0, j0 and h0 calls
            // follow the same argument order as the other modes.
            case 4:
                IntArrayAccess rX5 = (IntArrayAccess) FX;
                DoubleArrayFifo rY5 = (DoubleArrayFifo) FY;
                int xOffset5 = ((Integer) range.min).intValue();
                int indexCount5 = ((Integer) range.max).intValue();
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.f0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.f0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.g0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.k0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.i0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.j0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, outputPointCount, cutOff);
                        return;
                    // Ordinal 7 again adds start and end, taken as doubles even though the X
                    // values here are ints.
                    case 7:
                        NativePointResamplerFactory.h0(destinationSeries, rX5.getInts(), rY5.getDoubleArray(), xOffset5, indexCount5, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Mode 5 differs from mode 1 only in the container: LongArrayAccess.getLongs supplies
            // the long array, and the same v, w, A, y, z and x calls run after it. A change to
            // mode 1's calls should be mirrored here to keep the two container types consistent.
            case 5:
                LongArrayAccess rX6 = (LongArrayAccess) FX;
                DoubleArrayFifo rY6 = (DoubleArrayFifo) FY;
                int xOffset6 = ((Integer) range.min).intValue();
                int indexCount6 = ((Integer) range.max).intValue();
                // With resampling not needed, v receives the same offset, bound and cutOff values
                // as in mode 1. The output can differ between the two modes only through the array
                // contents.
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    NativePointResamplerFactory.v(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.v(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.w(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.A(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.y(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.z(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, outputPointCount, cutOff);
                        return;
                    case 7:
                        NativePointResamplerFactory.x(destinationSeries, rX6.getLongs(), rY6.getDoubleArray(), xOffset6, indexCount6, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
            // Reached for mode 6 and for any mode value the constructor cannot produce, such as 7
            // or -2 written directly to the public field.
            default:
                // X is cast to ShortArrayProvider, so a mismatched container throws
                // ClassCastException here, before range is read.
                ShortArrayProvider rX7 = (ShortArrayProvider) FX;
                DoubleArrayFifo rY7 = (DoubleArrayFifo) FY;
                int xOffset7 = ((Integer) range.min).intValue();
                int indexCount7 = ((Integer) range.max).intValue();
                if (!BasePointResampler.needsResampling(resamplingMode, range, outputPointCount)) {
                    // P0 is used both when needsResampling returns false and for ordinal 0, as the
                    // first call in every other branch is.
                    NativePointResamplerFactory.P0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, cutOff);
                    return;
                } else if (resamplingMode == ResamplingMode.Auto) {
                    if (sorted || cutOff) {
                        resamplingMode2 = ResamplingMode.MinMax;
                    } else {
                        resamplingMode2 = ResamplingMode.None;
                        if (skipNans) {
                            resamplingMode2 = ResamplingMode.MinMaxWithUnevenSpacing;
                        }
                    }
                } else {
                    resamplingMode2 = resamplingMode;
                }
                switch (resamplingMode2.ordinal()) {
                    case 0:
                        NativePointResamplerFactory.P0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, cutOff);
                        return;
                    case 1:
                        NativePointResamplerFactory.Q0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, outputPointCount, cutOff);
                        return;
                    case 2:
                        NativePointResamplerFactory.U0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, outputPointCount, cutOff);
                        return;
                    case 3:
                        NativePointResamplerFactory.S0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, outputPointCount, cutOff);
                        return;
                    case 4:
                        NativePointResamplerFactory.T0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, outputPointCount, cutOff);
                        return;
                    // Ordinal 7 passes start and end to R0, in the same position every other
                    // branch uses.
                    case 7:
                        NativePointResamplerFactory.R0(destinationSeries, rX7.getArray(), rY7.getDoubleArray(), xOffset7, indexCount7, start, end, outputPointCount, cutOff);
                        return;
                    default:
                        throw throwUnchecked(new Exception(String.format("Resampling Mode %s has not been handled", resamplingMode2)));
                }
        }
    }

    // Throws a checked exception without declaring it on the caller
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable is rethrown
        // unchanged. At the call site T is inferred as RuntimeException, which lets a checked
        // Exception leave resample without a throws clause.
        throw (T) throwable;
    }
}
