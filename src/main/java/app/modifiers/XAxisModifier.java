package app.modifiers;

import app.chart.ChartHost;
import app.chart.surface.ChartSurfaceListener;

// A chart modifier that also listens to its surface.
public interface XAxisModifier extends ChartModifier, ChartSurfaceListener {
    // The x-axis this modifier interacts with, or null when it is detached or there are no x-axes.
    ChartHost getXAxis();
}
