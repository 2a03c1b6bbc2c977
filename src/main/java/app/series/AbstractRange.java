/*
 * Keeps a mutable min and max bound, an Arithmetic that turns doubles into bound values and
 * subtracts them, and a list of PointVisitor observers told about bound changes. Most setters work
 * out a new pair and pass it to setRange, which assigns and notifies only when something differs.
 * scaleX, setYMax and setXMin assign and notify directly. The observer list is read and changed
 * only while holding this object's lock.
 */
package app.series;

import app.numeric.Arithmetic;
import app.convert.ChineseConverter;

import java.util.ArrayList;
import java.util.Objects;

public abstract class AbstractRange
        implements Series {

    /**
     * Both bounds must be non-null, since equals, hashCode, toString and the comparisons call
     * methods on them directly.
     */
    public Comparable max;
    public Comparable min;
    public final Arithmetic converter;

    public final ArrayList observers = new ArrayList();

    public AbstractRange(Comparable min, Comparable max, Arithmetic converter) {
        this.max = max;
        this.min = min;
        this.converter = converter;
    }

    @Override
    public final void scaleX(double leftTrim, double rightTrim) {
        Comparable oldMax = this.min;
        Comparable oldMin = this.max;
        this.min = (Comparable) converter.fromDouble(leftTrim);
        this.max = (Comparable) converter.fromDouble(rightTrim);
        notifyObservers(oldMax, oldMin, this.min, this.max, 0);
    }

    @Override
    public final void setRange(Comparable max, Comparable min) {
        if (!Objects.equals(this.min, max) || !Objects.equals(this.max, min)) {
            Comparable oldMax = this.min;
            Comparable oldMin = this.max;
            this.min = max;
            this.max = min;
            notifyObservers(oldMax, oldMin, this.min, this.max, 0);
        }
    }

    // Clips this range to the given bounds
    public final void narrowTo(Comparable newMin, Comparable newMax) {
        // Example: min 2, max 10, newMin 0, newMax 5: the upper bound drops to 5, the lower stays
        // 2, and setRange(2, 5) runs. If the clipped lower bound ends above the clipped upper, the
        // given bounds are applied unchanged.
        Comparable ymax = max;
        if (ymax.compareTo(newMax) >= 0) {
            ymax = newMax;
        }
        Comparable ymin = min;
        if (ymin.compareTo(newMin) <= 0) {
            ymin = newMin;
        }
        if (ymin.compareTo(newMax) > 0) {
            ymin = newMin;
        }
        if (ymax.compareTo(min) < 0) {
            ymax = newMax;
        }
        if (ymin.compareTo(ymax) <= 0) {
            newMax = ymax;
            newMin = ymin;
        }

        setRange(newMin, newMax);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractRange that = (AbstractRange) o;

        // Only min and max count, and both objects must have the same runtime class.
        return max.equals(that.max) && min.equals(that.min);

    }

    @Override
    public abstract Series copy();

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public final Arithmetic getFilter() {
        return converter;
    }

    @Override
    public int hashCode() {
        int result = max.hashCode();
        result = 31 * result + min.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s (Min = %s, Max = %s)",
                this.getClass().toString(), min.toString(), max.toString());
    }

    @Override
    public boolean isSorted() {
        // True for a zero-width range, where max minus min in the converter's arithmetic equals
        // its zero.
        return this.getXMax().compareTo(converter.zero()) == 0;
    }

    @Override
    public boolean isEmpty() {
        return ChineseConverter.isValid(min) && ChineseConverter.isValid(max);
    }

    @Override
    public Comparable getXMax() {
        Comparable mx = max;
        Comparable mn = min;
        return (Comparable) converter.subtract(mx, mn);
    }

    @Override
    public final Comparable getYMin() {
        return max;
    }

    @Override
    public final Comparable getYMax() {
        return min;
    }


    @Override
    public final boolean isFull() {
        return min.compareTo(max) <= 0;
    }

    @Override
    public final void interpolateInto(double min, double max, Series dst) {
        setXRange(Math.max(min, dst.getYRangeSpan()),
                Math.min(max, dst.getXRangeSpan()));
    }

    public final synchronized void notifyObservers(Comparable fromX, Comparable toX,
                                                   Comparable fromY, Comparable toY, int flags) {
        // Size is read once, and observers run while the lock is held, so removeWhere and
        // forEachPoint calls from other threads wait.
        final int size = observers.size();
        for (int i = 0; i < size; ++i) {
            final PointVisitor visitor = (PointVisitor) observers.get(i);
            visitor.visit(fromX, toX, fromY, toY, flags);
        }
    }

    @Override
    public final void setXRange(double leftBound, double rightBound) {
        // leftBound ends up as min and rightBound as max, because setRange stores its first
        // argument as min.
        final Comparable newMax = (Comparable) converter.fromDouble(leftBound);
        final Comparable newMin = (Comparable) converter.fromDouble(rightBound);
        setRange(newMax, newMin);
    }

    @Override
    public final void setYRange(Comparable bottomBound, Comparable topBound) {
        // Widens instead of clipping: the result takes the smaller of min and bottomBound and the
        // larger of max and topBound. Example: min 3, max 8, bounds 5 and 10 give min 3, max 10.
        Comparable ymax = min;
        if (ymax.compareTo(bottomBound) >= 0) {
            ymax = bottomBound;
        }
        Comparable ymin = max;
        if (ymin.compareTo(topBound) <= 0) {
            ymin = topBound;
        }
        setRange(ymax, ymin);
    }

    @Override
    public final void appendSeries(Series dst) {
        // For an AbstractRange source, getYMax returns its min and getYMin its max, so the
        // source's bounds are copied one to one.
        setRange(dst.getYMax(), dst.getYMin());
    }

    @Override
    public final void appendTo(Series dst) {
        narrowTo(dst.getYMax(), dst.getYMin());
    }

    @Override
    public final void setYMax(Comparable newY) {
        if (!Objects.equals(this.max, newY)) {
            Comparable oldY = this.max;
            this.max = newY;
            // Flag 1 marks a max-only change; setXMin sends 2 and whole-range changes send 0.
            notifyObservers(min, oldY, min, newY, 1);
        }
    }

    @Override
    public final void setXMin(Comparable newX) {
        if (!Objects.equals(this.min, newX)) {
            Comparable oldX = this.min;
            this.min = newX;
            notifyObservers(oldX, max, newX, max, 2);
        }
    }

    @Override
    public final void fillFrom(Series src, RangeMode mode) {
        Comparable mx;
        Comparable mn;
        // Ordinals follow RangeMode: 1 (Max) keeps this min and uses src.getYMin as the upper
        // bound, 2 (Min) uses src.getYMax as the lower and keeps this max, 0 or anything else
        // takes both from src; narrowTo then clips.
        switch (mode.ordinal()) {
            case 1:
                mx = this.min;
                mn = src.getYMin();
                break;
            case 2:
                mx = src.getYMax();
                mn = this.max;
                break;
            case 0:
            default:
                mx = src.getYMax();
                mn = src.getYMin();
                break;
        }
        narrowTo(mx, mn);
    }

    @Override
    public final void removeWhere(PointVisitor visitor) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(visitor, "observer");
        synchronized (this) {
            // A visitor already present is not added again, so it is notified once per change.
            if (!observers.contains(visitor)) {
                observers.add(visitor);
            }
        }
    }

    @Override
    public final synchronized void forEachPoint(PointVisitor visitor) {
        observers.remove(visitor);
    }

}
