/*
 * Series area type combining touch, layout, view container and bounds capabilities.
 */
package app.chart.surface;

import app.binding.LayoutTarget;
import app.binding.TouchTarget;
import app.binding.ViewContainer;
import layout.LayoutBounds;

public interface RenderableSeriesArea2 extends TouchTarget, LayoutTarget, ViewContainer, LayoutBounds {
}
