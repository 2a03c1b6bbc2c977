/*
 * Drawing interface that series fetch from their service container. Each renderSeries calls
 * beginRender with the canvas and render model, then draw methods with float coordinate arrays,
 * painters and shaders, then endRender.
 */
package app.chart4;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

import app.binding.Releasable;
import app.chart.render.Canvas2;
import app.chart.render.ColorProvider;
import app.chart.render.Painter;
import chart.model.SeriesModel;

public interface SeriesRenderer extends Releasable {
    void beginRender(Canvas2 canvas, SeriesModel renderContext);

    /**
     * LineRenderableSeries calls this with the model's step and closed-lines flags.
     */
    public void drawLineSeries(Painter renderer,
                               ColorProvider shader,
                               FloatValues xValues,
                               FloatValues yValues,
                               boolean closedLine,
                               boolean closedLines);

    void drawStrokeLines(Painter renderer,
                         ColorProvider shader,
                         FloatValues xValues,
                         FloatValues yValues,
                         float thickness);

    /**
     * FillBandSeries passes two fill shaders for the shapes, two stroke shaders for the outlines,
     * four value arrays, and the model's open and close source values.
     */
    public void drawBandSeries(Painter rendererForShape,
                               ColorProvider shaderForShape1,
                               ColorProvider shaderForShape2,
                               Painter rendererForRect,
                               ColorProvider shaderForRect1,
                               ColorProvider shaderForRect2,
                               FloatValues xValues,
                               FloatValues yTopValues1,
                               FloatValues yBottomValues1,
                               FloatValues yTopValues2,
                               FloatValues yBottomValues2,
                               DoubleValues originalCoordsX,
                               DoubleValues originalCoordsY1,
                               float opacity);

    /**
     * FillBandSeries uses this when bars are one pixel wide or narrower, with two stroke shaders,
     * the high values as tops and the low values as bottoms.
     */
    void drawBars(Painter renderer,
                  ColorProvider shader1, ColorProvider shader2,
                  FloatValues xValues,
                  FloatValues yTopValues, FloatValues yBottomValues,
                  DoubleValues originalCoordsX, DoubleValues originalCoordsY1);

    void drawBetween(Painter renderer,
                     ColorProvider shader1, Painter shape, ColorProvider shader2,
                     FloatValues xValues, FloatValues yValues,
                     float bottomBand, float topBand);

    /**
     * Closes the pass opened by beginRender; the series here call it once for each beginRender.
     */
    void endRender();
}
