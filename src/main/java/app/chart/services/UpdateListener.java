/*
 * Single-method callback that is handed a RendererFactory and a ReportBuffer together.
 */
package app.chart.services;

import app.chart.render.RendererFactory;

public interface UpdateListener {
    void onUpdate(RendererFactory factory, ReportBuffer reportBuffer);
}
