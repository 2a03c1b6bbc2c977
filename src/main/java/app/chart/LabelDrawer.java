package app.chart;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.services.ListenerGroups;

/**
 * Contract for drawing onto a Canvas2 with a renderer factory and a group of listeners.
 */
public interface LabelDrawer {

    void drawSeries(Canvas2 canvas, RendererFactory rendererFactory, ListenerGroups openGroups);
}
