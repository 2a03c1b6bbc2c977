package app.chart5;

import app.callbacks.SeriesAction;
import app.chart4.ChartSurface;
import chart.hittest.HitTestInfo;

/**
 * Hit-tests the data of a series at the given point
 * into the passed hit-test info.
 */
public class PointMoveAction implements SeriesAction {
    /**
     * Touch coordinates passed to hitTestDataAt.
     */
    public final float offsetX;
    public final float offsetY;

    @Override
    public void perform(Object surface, Object hitTestInfo) {
        ((ChartSurface) surface).hitTestDataAt((HitTestInfo) hitTestInfo, this.offsetX, this.offsetY);
    }

    /**
     * The modifier argument is not stored.
     */
    public PointMoveAction(final CursorModifier cursorModifier, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
