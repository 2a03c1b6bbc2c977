/*
 * Sends a point-resampling request to one native routine in NativePointResamplerFactory. The
 * routine is chosen first by the constructor's mode, which fixes the container type expected for x
 * values, and then by an effective resampling mode worked out from the caller's request and the
 * data flags. Every branch reads start and end indices from the IntRange, asks the base class
 * whether resampling is needed, resolves Auto, and writes into the caller's Point2DSeries. The y
 * values come from a ByteFifo in every branch. An effective mode with no routine is thrown as a
 * checked exception through sneakyThrow.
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

// Resamples a series with the native resampler that matches the x-value type selected by mode
public class ResamplerDispatcher extends BasePointResampler {
    /**
     * Chooses the x container branch in resample. The constructor limits it to 0 through 6, but
     * the field is public, and resample sends any value outside 0 to 5 to its last branch.
     */
    public int mode;

    /**
     * Accepts any int: 1 through 6 are kept and everything else becomes 0, so a mode of 9 or -1
     * selects the byte-x branch.
     */
    public ResamplerDispatcher(android.support.v4.media.SharedHelpers argProvider, int mode) {
        super();
        this.mode = mode;
        // The assignment above is overwritten by this switch in every case.
        switch (mode) {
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
            default:
                this.mode = 0;
                break;
        }
    }

    /**
     * xValues and yValues must be the concrete containers for the current mode, or the casts throw
     * ClassCastException. sorted reaches every native call, widthInPixels reaches every resampling
     * call except ordinal 0, and maxEllipseSize and windowSize reach only ordinal 7.
     */
    public void resample(Point2DSeries outSeries, final FifoList xValues, final FifoList yValues, ResamplingMode resamplingMode, final IntRange inputIndexRange, boolean sorted, boolean usePlain, boolean dense, int widthInPixels, double maxEllipseSize, double windowSize) {
        ResamplingMode effectiveMode;
        // Holds the range end in every branch after the byte-x branch.
        int yBytePointer;
        // Holds the range start in every branch after the byte-x branch, next to yBytePointer.
        int xLongPointer;
        // One case per x container type; the y values are a ByteFifo in all of them.
        switch (mode) {
            case 0:
                // Mode 0 reads both x and y from byte FIFOs.
                ByteFifo xCasted = (ByteFifo) xValues;
                ByteFifo yCasted = (ByteFifo) yValues;
                // These are unboxing casts: a null bound throws NullPointerException and a
                // non-Integer bound throws ClassCastException.
                int inputStartIndexInclusive = (Integer) inputIndexRange.min;
                int inputBackIndexExclusive = (Integer) inputIndexRange.max;

                // When the base check says no resampling is needed, the else branch below calls
                // d2, the same routine as ordinal 0, with no width.
                if (BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    // This default survives only when Auto is asked for with dense and sorted both
                    // false and usePlain true.
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    // base on density
                    if (resamplingMode == ResamplingMode.Auto) {
                        // For example, Auto with dense false and sorted true gives MinMax, while
                        // Auto with all three flags false gives None.
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        // A request other than Auto is used as given, so Auto itself never reaches
                        // the ordinal switch.
                        effectiveMode = resamplingMode;
                    }

                    // The switch works on the enum position, so reordering the ResamplingMode
                    // constants would change which native routine runs.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            // Ordinal 0 is the only resampling routine called without
                            // widthInPixels, matching the no-resampling path.
                            NativePointResamplerFactory.d2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.e2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.i2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.g2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.h2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, widthInPixels, sorted);
                            break;
                        // Ordinal 7 is the only routine that also takes maxEllipseSize and
                        // windowSize.
                        case 7:
                            NativePointResamplerFactory.f2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            // Ordinals 5 and 6, and any above 7, end up here; the checked
                            // Exception names the effective mode and leaves the method without
                            // being declared.
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }

                } else {
                    // There is no need to resample
                    NativePointResamplerFactory.d2(outSeries, xCasted.getBytes(), yCasted.getBytes(), inputStartIndexInclusive, inputBackIndexExclusive, sorted);
                }
                // Each case ends with a break, so one resample call makes at most one factory
                // call.
                break;
            // Mode 1 reads x from a LongArrayFifo and uses the Z, a0, e0, c0, d0 and b0 routines,
            // which mode 5 shares.
            case 1:
                LongArrayFifo xLongCasted = (LongArrayFifo) xValues;
                ByteFifo yLongCasted = (ByteFifo) yValues;

                // xLongPointer takes the range start and yBytePointer the range end, here and in
                // every later branch.
                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                // The test here is the negation of mode 0's, so the no-resampling call comes
                // first; it is the same routine as ordinal 0.
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    NativePointResamplerFactory.Z(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    // This is the same Auto resolution as in mode 0, written out again in each of
                    // the seven branches, so a change to the rule must be made in all of them.
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    // Same layout by ordinal as mode 0: ordinal 0 takes no width, 1 to 4 take
                    // widthInPixels, and 7 also takes the ellipse and window sizes.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.Z(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.a0(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.e0(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.c0(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.d0(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.b0(outSeries, xLongCasted.getLongArray(), yLongCasted.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
            // Mode 2 reads x as an array from DoubleArrayFifo and uses routines N2 through S2.
            case 2:
                DoubleArrayFifo xDoubleArrayFifo = (DoubleArrayFifo) xValues;
                ByteFifo yByteFifo = (ByteFifo) yValues;

                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    NativePointResamplerFactory.N2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    // N2 is the ordinal-0 routine and the no-resampling routine; P2 is the only
                    // one with ellipse and window sizes.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.N2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.O2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.S2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.Q2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.R2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.P2(outSeries, xDoubleArrayFifo.getDoubleArray(), yByteFifo.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
            // Mode 3 reads x from FloatArrayAccess.getFloats and uses routines p through u.
            case 3:
                FloatArrayAccess xFloatArrayAccess = (FloatArrayAccess) xValues;
                ByteFifo yByteFifo2 = (ByteFifo) yValues;

                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    NativePointResamplerFactory.p(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    // p serves both ordinal 0 and the no-resampling path; r is the ordinal-7
                    // routine.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.p(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.q(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.u(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.s(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.t(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.r(outSeries, xFloatArrayAccess.getFloats(), yByteFifo2.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
            // Mode 4 reads x from IntArrayAccess.getInts and uses routines J0 through O0.
            case 4:
                IntArrayAccess xIntArrayAccess = (IntArrayAccess) xValues;
                ByteFifo yIntByteFifo = (ByteFifo) yValues;

                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    NativePointResamplerFactory.J0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    // J0 serves both ordinal 0 and the no-resampling path; L0 is the ordinal-7
                    // routine.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.J0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.K0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.O0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.M0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.N0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.L0(outSeries, xIntArrayAccess.getInts(), yIntByteFifo.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
            // Mode 5 reads x from LongArrayAccess.getLongs and passes it to the same routines mode
            // 1 uses with getLongArray.
            case 5:
                LongArrayAccess xLongArrayAccess = (LongArrayAccess) xValues;
                ByteFifo yLongByteFifo = (ByteFifo) yValues;

                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    // Z is also mode 1's no-resampling routine.
                    NativePointResamplerFactory.Z(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.Z(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.a0(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.e0(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.c0(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.d0(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.b0(outSeries, xLongArrayAccess.getLongs(), yLongByteFifo.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
            // Reached for mode 6 and for any value outside 0 to 5 that was written into the public
            // field; x comes from ShortArrayProvider.getArray.
            default:
                ShortArrayProvider xShortArrayProvider = (ShortArrayProvider) xValues;
                ByteFifo yShortByteFifo = (ByteFifo) yValues;

                xLongPointer = (Integer) inputIndexRange.min;
                yBytePointer = (Integer) inputIndexRange.max;
                // t1 serves both this no-resampling path and ordinal 0.
                if (!BasePointResampler.needsResampling(resamplingMode, inputIndexRange, widthInPixels)) {
                    NativePointResamplerFactory.t1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                } else {
                    effectiveMode = ResamplingMode.MinMaxWithUnevenSpacing;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (dense || sorted) {
                            effectiveMode = ResamplingMode.MinMax;
                        } else if (!usePlain) {
                            effectiveMode = ResamplingMode.None;
                        }
                    } else {
                        effectiveMode = resamplingMode;
                    }

                    // Routines t1 through y1 follow the same layout by ordinal, with v1 at ordinal
                    // 7.
                    switch (effectiveMode.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.t1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, sorted);
                            break;
                        case 1:
                            NativePointResamplerFactory.u1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 2:
                            NativePointResamplerFactory.y1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 3:
                            NativePointResamplerFactory.w1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 4:
                            NativePointResamplerFactory.x1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, widthInPixels, sorted);
                            break;
                        case 7:
                            NativePointResamplerFactory.v1(outSeries, xShortArrayProvider.getArray(), yShortByteFifo.getBytes(), xLongPointer, yBytePointer, maxEllipseSize, windowSize, widthInPixels, sorted);
                            break;
                        default:
                            throw sneakyThrow(new Exception(String.format("Resampling Mode %s has not been handled", effectiveMode)));
                    }
                }
                break;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged.
        // Callers write throw sneakyThrow(...) so the compiler treats the branch as ended, and the
        // return type is never actually produced.
        throw (T) thrown;
    }
}
