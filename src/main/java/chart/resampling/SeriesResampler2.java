/*
 * Builds the point series to draw from a window of x/y values held in typed array containers. Each
 * window is either copied straight across or reduced by a native resampler, chosen by the x
 * storage type and the resampling mode. The constructor fixes one storage mode. Each resample call
 * then casts the x container to the matching array type, reads the window bounds from xSize, and
 * asks the inherited needsResampling whether any reduction is wanted. If not, the plain copy call
 * runs; otherwise Auto is resolved from the axis, overlap and visibility flags, and the mode's
 * ordinal selects one native call that writes into dst.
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
import lombok.SneakyThrows;

/**
 * Keeps a single storage mode of its own and dispatches every resample request on it, so one
 * instance always takes the same typed branch for every call unless the public mode field is
 * changed.
 */
public class SeriesResampler2 extends BasePointResampler {
    // Selects the storage type of the x values and with it the native resampler family.
    public int mode;

    /**
     * The first argument is never read; only the mode number affects the instance.
     */
    public SeriesResampler2(android.support.v4.media.SharedHelpers ignored, int mode) {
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
            // Every value outside 1 to 6, including 0 and negatives, is stored as 0, which
            // resample treats as byte x values; for example a mode of 9 ends up as 0.
            default:
                this.mode = 0;
                break;
        }
    }

    @Override
    @SneakyThrows
    public void resample(final Point2DSeries dst, final FifoList xValues, final FifoList yValues, final ResamplingMode resamplingMode,
                         final IntRange xSize, final boolean isCategoryAxis, final boolean isVisible, final boolean isOverlap,
                         final int chartWidth, final double xVisibleMin, final double xVisibleMax) {
        // Every branch ends in return or throw, so no case falls into the next; that is why
        // default can sit before case 0 without running into it. Mode 6, and any value put into
        // the public field other than 0 to 5, lands in default.
        switch (mode) {
            case 1:
                // Mode 1 needs x in a LongArrayFifo; a container of any other class fails this
                // cast with ClassCastException before any native call.
                final LongArrayFifo lArrayFifo = (LongArrayFifo) xValues;
                // In every mode y is read as floats through FloatArrayAccess, so only the x
                // container's type changes between branches.
                final FloatArrayAccess fArrayFifo_l = (FloatArrayAccess) yValues;
                // The bounds are passed on unchanged; nothing here checks that min is below max or
                // that either lies inside the arrays.
                final int minIndex = (Integer) xSize.min;
                final int size = (Integer) xSize.max;
                // When the inherited needsResampling reports no reduction is needed, the same call
                // as ordinal 0 copies the window, so any explicitly requested mode is not
                // consulted on this path.
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.B(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, isCategoryAxis);
                    return;
                } else {
                    // Only Auto is rewritten; any other requested mode reaches the ordinal switch
                    // exactly as given.
                    ResamplingMode rm = resamplingMode;
                    // Auto resolves in order: a category axis or overlap gives MinMax, otherwise a
                    // visible series gets MinMaxWithUnevenSpacing, otherwise None. For example
                    // isCategoryAxis false, isOverlap false and isVisible true gives
                    // MinMaxWithUnevenSpacing, while isOverlap true gives MinMax whatever
                    // isVisible is.
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // Ordinal 0 copies the points without reduction.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.B(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, isCategoryAxis);
                            return;
                        // Ordinals 1 to 4 each map to one reducing call that also receives
                        // chartWidth; the ordinal order of ResamplingMode therefore decides which
                        // call runs, so reordering that enum changes the dispatch here.
                        case 1:
                            NativePointResamplerFactory.C(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.G(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.E(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.F(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, chartWidth, isCategoryAxis);
                            return;
                        // Ordinal 7 is the only case that also receives the visible x range,
                        // passed as xVisibleMin then xVisibleMax ahead of chartWidth.
                        case 7:
                            NativePointResamplerFactory.D(dst, lArrayFifo.getLongArray(), fArrayFifo_l.getFloats(), minIndex, size, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        // Ordinals 5 and 6, and any above 7, have no call and throw an Exception
                        // naming the resolved mode, leaving dst untouched by this method.
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // Mode 2 follows the same flow with double x values taken from a DoubleArrayFifo,
            // using its own family of native calls.
            case 2:
                final DoubleArrayFifo dbArrayFifo = (DoubleArrayFifo) xValues;
                final FloatArrayAccess fArrayFifo_d = (FloatArrayAccess) yValues;
                final int minIndex2 = (Integer) xSize.min;
                final int size2 = (Integer) xSize.max;
                // As in mode 1, a window that needs no reduction goes to the same call as ordinal
                // 0.
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.p2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // Same ordinal table as mode 1: 0 copies, 1 to 4 reduce using chartWidth, 7
                    // adds the visible range and the rest throw.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.p2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.q2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.u2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.s2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.t2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.r2(dst, dbArrayFifo.getDoubleArray(), fArrayFifo_d.getFloats(), minIndex2, size2, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // Mode 3 holds x as floats as well, so both containers are cast to FloatArrayAccess
            // and the x and y arrays are both float arrays.
            case 3:
                final FloatArrayAccess fArrayFifo_f2 = (FloatArrayAccess) xValues;
                final FloatArrayAccess fArrayFifo_f = (FloatArrayAccess) yValues;
                final int minIndex3 = (Integer) xSize.min;
                final int size3 = (Integer) xSize.max;
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.Z2(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // The ordinal dispatch again matches the other branches, each ordinal routed
                    // to the float-x variant.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.Z2(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.a3(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.e3(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.c3(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.d3(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.b3(dst, fArrayFifo_f2.getFloats(), fArrayFifo_f.getFloats(), minIndex3, size3, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // Mode 4 takes x as ints through IntArrayAccess.getInts; the Auto rules and ordinal
            // table are unchanged.
            case 4:
                final IntArrayAccess intAccess = (IntArrayAccess) xValues;
                final FloatArrayAccess fArrayFifo_l2 = (FloatArrayAccess) yValues;
                final int minIndex4 = (Integer) xSize.min;
                final int size4 = (Integer) xSize.max;
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.l0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // Ordinals 0 to 4 and 7 map to the int-x calls; any other ordinal throws
                    // below.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.l0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.m0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.q0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.o0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.p0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.n0(dst, intAccess.getInts(), fArrayFifo_l2.getFloats(), minIndex4, size4, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // Mode 5 uses the same native overloads as mode 1 and differs only in reaching the
            // long array through LongArrayAccess.getLongs, so the object passed as x must be a
            // LongArrayAccess.
            case 5:
                final LongArrayAccess longAccess = (LongArrayAccess) xValues;
                final FloatArrayAccess fArrayFifo_l3 = (FloatArrayAccess) yValues;
                final int minIndex5 = (Integer) xSize.min;
                final int size5 = (Integer) xSize.max;
                // The copy path here is the same call as mode 1's, fed from the other accessor.
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.B(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.B(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.C(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.G(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.E(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.F(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.D(dst, longAccess.getLongs(), fArrayFifo_l3.getFloats(), minIndex5, size5, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // The default branch serves mode 6 and any other stray value of the public field
            // outside 0 to 5, taking x from ShortArrayProvider.getArray.
            default:
                final ShortArrayProvider shortAccess = (ShortArrayProvider) xValues;
                final FloatArrayAccess fArrayFifo_l4 = (FloatArrayAccess) yValues;
                final int minIndex6 = (Integer) xSize.min;
                final int size6 = (Integer) xSize.max;
                // A window needing no reduction is copied with the short-x variant of the plain
                // copy call.
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.V0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // Short-x ordinal dispatch, laid out like the other branches.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.V0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.W0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.a1(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.Y0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.Z0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.X0(dst, shortAccess.getArray(), fArrayFifo_l4.getFloats(), minIndex6, size6, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        // An ordinal with no short-x call ends here with the same formatted
                        // Exception.
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
            // Mode 0 is the constructor's fallback for every unlisted mode number and reads x as
            // bytes from a ByteFifo.
            case 0:
                final ByteFifo bFifo = (ByteFifo) xValues;
                final FloatArrayAccess fArrayFifo_l5 = (FloatArrayAccess) yValues;
                final int minIndex7 = (Integer) xSize.min;
                final int size7 = (Integer) xSize.max;
                // For byte x values the plain copy path is taken whenever needsResampling reports
                // no reduction is needed.
                if (!needsResampling(resamplingMode, xSize, chartWidth)) {
                    NativePointResamplerFactory.F1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, isCategoryAxis);
                    return;
                } else {
                    ResamplingMode rm = resamplingMode;
                    if (resamplingMode == ResamplingMode.Auto) {
                        if (isCategoryAxis || isOverlap) {
                            rm = ResamplingMode.MinMax;
                        } else if (isVisible) {
                            rm = ResamplingMode.MinMaxWithUnevenSpacing;
                        } else {
                            rm = ResamplingMode.None;
                        }
                    }

                    // The byte-x ordinal dispatch mirrors the other branches, so adding a
                    // resampling mode means adding a matching case to all six switches.
                    switch (rm.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.F1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, isCategoryAxis);
                            return;
                        case 1:
                            NativePointResamplerFactory.G1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, chartWidth, isCategoryAxis);
                            return;
                        case 2:
                            NativePointResamplerFactory.K1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, chartWidth, isCategoryAxis);
                            return;
                        case 3:
                            NativePointResamplerFactory.I1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, chartWidth, isCategoryAxis);
                            return;
                        case 4:
                            NativePointResamplerFactory.J1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, chartWidth, isCategoryAxis);
                            return;
                        case 7:
                            NativePointResamplerFactory.H1(dst, bFifo.getBytes(), fArrayFifo_l5.getFloats(), minIndex7, size7, xVisibleMin, xVisibleMax, chartWidth, isCategoryAxis);
                            return;
                        // Any ordinal not listed, such as 5 or 6, throws here just as in the other
                        // branches.
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", new Object[]{rm}));
                    }
                }
        }
    }

}
