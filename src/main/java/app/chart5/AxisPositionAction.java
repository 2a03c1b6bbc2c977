package app.chart5;

import app.callbacks.SeriesAction;
import app.chart4.ChartSurface;
import chart.hittest.HitTestInfo;

/**
 * Hit-tests a series at the given point
 * into the passed hit-test info.
 */
public class AxisPositionAction implements SeriesAction {
    /**
     * Touch coordinates passed to hitTestAt.
     */
    public final float offsetX;
    public final float offsetY;

    @Override
    public void perform(Object obj, Object obj2) {
        ((ChartSurface) obj).hitTestAt((HitTestInfo) obj2, this.offsetX, this.offsetY);
    }

    /**
     * The modifier argument is not stored.
     */
    public AxisPositionAction(final TooltipModifier tooltipModifier, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
