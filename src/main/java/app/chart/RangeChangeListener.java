package app.chart;

import app.series.PointVisitor;

/**
 * Re-applies the limits of the observed range to the modifier's default range whenever it changes.
 */
public class RangeChangeListener implements PointVisitor {

    public final ChartModifierBase modifier;

    public RangeChangeListener(ChartModifierBase modifier) {
        this.modifier = modifier;
    }

    @Override
    public void visit(Comparable x, Comparable y, Comparable z, Comparable w, int index) {
        // The visited point values and index are ignored; any change to the observed range
        // re-copies its limits into defaultSurface.
        modifier.applyRange(modifier.defaultSurface);
    }
}
