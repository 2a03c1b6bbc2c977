/*
 * Bundles one chart's renderer list with a reusable HitTestInfo and touch point used during hit
 * testing, and forwards themes to each renderer.
 */
package app.chart5;

import android.graphics.PointF;

import chart.hittest.HitTestInfo;
import chart.theme.ChartTheme;
import chart.theme.ThemeApplier;
import app.collections.MappedCollection;
import chart.renderer.ModifierRenderer;

public class RenderPass implements ThemeApplier {
    public final ChartRenderer chart;
    public final MappedCollection<ModifierRenderer> seriesList;
    public final HitTestInfo hitTestInfo;
    public final PointF touchPoint;

    public RenderPass(final ChartRenderer chart) {
        this.chart = chart;

        // The chart is handed to the collection; as an ItemFactory its create method turns a
        // series into a tooltip renderer.
        seriesList = new MappedCollection<>(chart);
        // Reused for every series in updateHitTest, so its content reflects the last series
        // tested.
        hitTestInfo = new HitTestInfo();
        touchPoint = new PointF();
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        for (final ModifierRenderer renderer : seriesList) {
            renderer.applyTheme(theme);
        }
    }
}
