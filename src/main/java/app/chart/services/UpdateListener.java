package app.chart.services;

import app.chart.render.Canvas2;

/**
 * Callback receiving a canvas and a ReportBuffer on each update.
 */
public interface UpdateListener {
    void onUpdate(Canvas2 canvas2, ReportBuffer reportBuffer);
}
