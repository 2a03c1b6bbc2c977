/*
 * Sends a chart resampling request to one of the native point-resampler routines. The routine is
 * chosen first by the X data layout held in mode and then by the resampling mode. The constructor
 * fixes mode once. resample casts the X and Y inputs to the matching array accessors and unboxes
 * the index range. It then either passes the range straight through when the base class's
 * needsResampling says no, or turns Auto into a concrete mode and calls the matching native
 * routine, which fills the output series. Unhandled mode ordinals raise an exception, and every
 * throwable leaving resample is rethrown unchanged through sneakyThrow.
 */
package chart.resampling;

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

// Resamples a point series with the native resampler that matches the X data type selected by mode.
public class PointSeriesResampler extends BasePointResampler {
    /**
     * Selects the X data layout: 0 byte FIFO, 1 long FIFO, 2 double FIFO, 3 float access, 4 int
     * access, 5 long access. Mode 6, and any other value, falls to the short-array branch of
     * resample. The field is public, so a value written after construction skips the constructor's
     * normalisation.
     */
    public int mode;

    /**
     * Values 1 through 6 are kept and every other value, including negatives, becomes 0. For
     * example, sourceMode 9 selects the byte FIFO layout.
     */
    public PointSeriesResampler(android.support.v4.media.SharedHelpers errorCallback, int sourceMode) {
        this.mode = sourceMode;
        switch (sourceMode) {
            case 1:
                this.mode = 1;
                return;
            case 2:
                this.mode = 2;
                return;
            case 3:
                this.mode = 3;
                return;
            case 4:
                this.mode = 4;
                return;
            case 5:
                this.mode = 5;
                return;
            case 6:
                this.mode = 6;
                return;
            default:
                // Out-of-range codes are mapped to the byte layout instead of being rejected, so a
                // bad code shows up later as a ClassCastException on x.
                this.mode = 0;
        }
    }

    @Override
    public void resample(Point2DSeries series, FifoList x, FifoList y, ResamplingMode mode, IntRange range, boolean reverse, boolean isVertical, boolean canGpuInterpolate, int pixels, double scaleStart, double scaleEnd) {
        // The try covers the casts, the unboxing and the native calls. A ClassCastException, a
        // NullPointerException from a null bound and the checked Exception for unhandled modes all
        // leave through sneakyThrow.
        try {
            switch (this.mode) {
                case 0: {
                    // A wrong accessor type for the chosen layout fails here with
                    // ClassCastException before any native call is made.
                    ByteFifo xb = (ByteFifo) x;
                    IntArrayAccess yb = (IntArrayAccess) y;
                    // Unboxing a null bound throws NullPointerException, and a bound that is not
                    // an Integer throws ClassCastException.
                    int sb = (Integer) range.min;
                    int eb = (Integer) range.max;
                    // When the base class reports that no resampling is needed, the range goes to
                    // the same native routine as ordinal 0, which takes no pixel count and ignores
                    // the requested mode.
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.R1(series, xb.getBytes(), yb.getInts(), sb, eb, reverse);
                        return;
                    }
                    // Auto is resolved by priority. canGpuInterpolate or reverse gives MinMax;
                    // otherwise isVertical gives MinMaxWithUnevenSpacing; otherwise the result is
                    // None. An explicit mode is used as is. Example: Auto with canGpuInterpolate
                    // false, reverse false and isVertical true yields MinMaxWithUnevenSpacing.
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    // The native resampler is chosen by the mode's ordinal.
                    switch (effective.ordinal()) {
                        // Ordinal 0 calls the same routine as the no-resampling path, so it
                        // receives only the index range and the reverse flag.
                        case 0:
                            NativePointResamplerFactory.R1(series, xb.getBytes(), yb.getInts(), sb, eb, reverse);
                            return;
                        // Ordinals 1 to 4 each map to a different routine for this X type, and
                        // every one of them receives pixels as the output width.
                        case 1:
                            NativePointResamplerFactory.S1(series, xb.getBytes(), yb.getInts(), sb, eb, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.W1(series, xb.getBytes(), yb.getInts(), sb, eb, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.U1(series, xb.getBytes(), yb.getInts(), sb, eb, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.V1(series, xb.getBytes(), yb.getInts(), sb, eb, pixels, reverse);
                            return;
                        // Ordinal 7 is the only routine that also receives the scale bounds
                        // scaleStart and scaleEnd, alongside pixels.
                        case 7:
                            NativePointResamplerFactory.T1(series, xb.getBytes(), yb.getInts(), sb, eb, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        // Ordinals 5, 6 and any other ordinal not listed reach this line. The
                        // checked Exception is not wrapped; the catch rethrows it as is.
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // The long FIFO layout follows the same flow as the byte branch, with the N, O, S,
                // Q, R and P routines. It reads X through getLongArray.
                case 1: {
                    LongArrayFifo xl = (LongArrayFifo) x;
                    IntArrayAccess yl = (IntArrayAccess) y;
                    int sl = (Integer) range.min;
                    int el = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.N(series, xl.getLongArray(), yl.getInts(), sl, el, reverse);
                        return;
                    }
                    // The Auto resolution here matches every other branch. All six copies must be
                    // kept in step when the rule changes.
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.N(series, xl.getLongArray(), yl.getInts(), sl, el, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.O(series, xl.getLongArray(), yl.getInts(), sl, el, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.S(series, xl.getLongArray(), yl.getInts(), sl, el, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.Q(series, xl.getLongArray(), yl.getInts(), sl, el, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.R(series, xl.getLongArray(), yl.getInts(), sl, el, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.P(series, xl.getLongArray(), yl.getInts(), sl, el, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // The double FIFO layout reads X through getDoubleArray and uses the B2 to G2
                // family of routines, with the same ordinal mapping.
                case 2: {
                    DoubleArrayFifo xd = (DoubleArrayFifo) x;
                    IntArrayAccess yd = (IntArrayAccess) y;
                    int sd = (Integer) range.min;
                    int ed = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.B2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, reverse);
                        return;
                    }
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.B2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.C2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.G2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.E2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.F2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.D2(series, xd.getDoubleArray(), yd.getInts(), sd, ed, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // The float layout reads X through getFloats. Its case 7 routine f again takes the
                // scale bounds.
                case 3: {
                    FloatArrayAccess xf = (FloatArrayAccess) x;
                    IntArrayAccess yf = (IntArrayAccess) y;
                    int sf = (Integer) range.min;
                    int ef = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.d(series, xf.getFloats(), yf.getInts(), sf, ef, reverse);
                        return;
                    }
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.d(series, xf.getFloats(), yf.getInts(), sf, ef, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.e(series, xf.getFloats(), yf.getInts(), sf, ef, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.i(series, xf.getFloats(), yf.getInts(), sf, ef, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.g(series, xf.getFloats(), yf.getInts(), sf, ef, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.h(series, xf.getFloats(), yf.getInts(), sf, ef, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.f(series, xf.getFloats(), yf.getInts(), sf, ef, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // The int layout reads both X and Y through IntArrayAccess.getInts.
                case 4: {
                    IntArrayAccess xi = (IntArrayAccess) x;
                    IntArrayAccess yi = (IntArrayAccess) y;
                    int si = (Integer) range.min;
                    int ei = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.x0(series, xi.getInts(), yi.getInts(), si, ei, reverse);
                        return;
                    }
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.x0(series, xi.getInts(), yi.getInts(), si, ei, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.y0(series, xi.getInts(), yi.getInts(), si, ei, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.C0(series, xi.getInts(), yi.getInts(), si, ei, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.A0(series, xi.getInts(), yi.getInts(), si, ei, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.B0(series, xi.getInts(), yi.getInts(), si, ei, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.z0(series, xi.getInts(), yi.getInts(), si, ei, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // The long-array access layout calls the same-named native routines as mode 1, but
                // reads its X array through getLongs instead of getLongArray.
                case 5: {
                    LongArrayAccess xla = (LongArrayAccess) x;
                    IntArrayAccess yla = (IntArrayAccess) y;
                    int sla = (Integer) range.min;
                    int ela = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.N(series, xla.getLongs(), yla.getInts(), sla, ela, reverse);
                        return;
                    }
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.N(series, xla.getLongs(), yla.getInts(), sla, ela, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.O(series, xla.getLongs(), yla.getInts(), sla, ela, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.S(series, xla.getLongs(), yla.getInts(), sla, ela, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.Q(series, xla.getLongs(), yla.getInts(), sla, ela, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.R(series, xla.getLongs(), yla.getInts(), sla, ela, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.P(series, xla.getLongs(), yla.getInts(), sla, ela, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
                // Reached for mode 6, or for any value outside 0 to 5 written directly to the
                // public field. In both cases x must be a ShortArrayProvider.
                default: {
                    ShortArrayProvider xs = (ShortArrayProvider) x;
                    IntArrayAccess ys = (IntArrayAccess) y;
                    int ss = (Integer) range.min;
                    int es = (Integer) range.max;
                    if (!needsResampling(mode, range, pixels)) {
                        NativePointResamplerFactory.h1(series, xs.getArray(), ys.getInts(), ss, es, reverse);
                        return;
                    }
                    // Same Auto resolution as above. The resolved mode is never Auto, so Auto
                    // itself never reaches the inner switch.
                    ResamplingMode effective = mode == ResamplingMode.Auto ? (canGpuInterpolate || reverse) ? ResamplingMode.MinMax : isVertical ? ResamplingMode.MinMaxWithUnevenSpacing : ResamplingMode.None : mode;
                    switch (effective.ordinal()) {
                        case 0:
                            NativePointResamplerFactory.h1(series, xs.getArray(), ys.getInts(), ss, es, reverse);
                            return;
                        case 1:
                            NativePointResamplerFactory.i1(series, xs.getArray(), ys.getInts(), ss, es, pixels, reverse);
                            return;
                        case 2:
                            NativePointResamplerFactory.m1(series, xs.getArray(), ys.getInts(), ss, es, pixels, reverse);
                            return;
                        case 3:
                            NativePointResamplerFactory.k1(series, xs.getArray(), ys.getInts(), ss, es, pixels, reverse);
                            return;
                        case 4:
                            NativePointResamplerFactory.l1(series, xs.getArray(), ys.getInts(), ss, es, pixels, reverse);
                            return;
                        case 7:
                            NativePointResamplerFactory.j1(series, xs.getArray(), ys.getInts(), ss, es, scaleStart, scaleEnd, pixels, reverse);
                            return;
                        default:
                            throw new Exception(String.format("Resampling Mode %s has not been handled", effective));
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw never runs. It only tells the compiler that
            // the catch cannot complete normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast performs no
        // check. The original throwable, checked or not, is therefore thrown unchanged, and
        // resample needs no throws clause.
        throw (T) thrown;
    }
}
