package chart.model;

import app.axis.ValueAxis;
import app.display.ReadWriteGuard;
import app.display.ReentrantRwGuard;
import metrics.MeasuredSize;

/**
 * Render pass data of a series: the axis calculators and render size of the last layout pass,
 * guarded by a lock while it is rebuilt.
 */
public abstract class SeriesModel {
    public final ReadWriteGuard lock = new ReentrantRwGuard();
    public ValueAxis xAxis;
    public ValueAxis yAxis;
    public MeasuredSize renderSize;
    public boolean sorted;
    public boolean logScale;

    public final ReadWriteGuard getLock() {
        return lock;
    }

    public final ValueAxis getXCoordinates() {
        return xAxis;
    }

    public final ValueAxis getYCoordinates() {
        return yAxis;
    }

    public final MeasuredSize getRenderSize() {
        return renderSize;
    }

    /**
     * True when the x axis runs vertically.
     */
    public final boolean isTransposed() {
        return xAxis != null && !xAxis.usesXCoordinate();
    }

    public boolean isValid() {
        return xAxis != null && yAxis != null;
    }

    public final void setCoordinates(ValueAxis xAxis, ValueAxis yAxis, MeasuredSize renderSize) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.renderSize = renderSize;
    }

    public final void setDataFlags(boolean sorted, boolean logScale) {
        this.sorted = sorted;
        this.logScale = logScale;
    }

    /**
     * Turns the first size source values into pixel coordinates.
     */
    public abstract void calculateCoordinates(int size);

    public void clear() {
        xAxis = null;
        yAxis = null;
    }

    public void reset() {
        clear();
        renderSize = null;
    }
}
