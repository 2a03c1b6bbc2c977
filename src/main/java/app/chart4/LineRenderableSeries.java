/*
 * Draws a series as a line through its resampled points, relying on PointSeriesRenderableSeries
 * for resampling. Two options reach the drawing through the StepSeriesModel. renderOverlay copies
 * closedLinesFlag and the ClosedLines draw mode into the model, and renderSeries reads them back
 * when calling drawLineSeries.
 */
package app.chart4;

import app.binding.ObservableBoolean;
import app.chart.render.AlphaShader;
import app.chart.render.Canvas2;
import app.chart.render.Painter;
import app.chart.render.RendererFactory;
import app.chart.render.RendererPresets;
import app.chart.render.StrokeStyle;
import app.chart.services.ReportBuffer;
import app.layout2.LayoutHelper;
import chart.hittest.BitmapHitTester;
import chart.hittest.CompositeHitTester;
import chart.hittest.CursorLineFactory;
import chart.hittest.RangeHitTester;
import chart.hittest.SeriesHitTester;
import chart.theme.ChartTheme;
import chart.model.SeriesModel;
import chart.model.StepSeriesModel;

public class LineRenderableSeries extends PointSeriesRenderableSeries {

    public final ObservableBoolean closedLinesFlag = new ObservableBoolean(invalidator);

    /**
     * Hit testing combines a bitmap tester with a series tester. The CursorLineFactory set here
     * replaces the provider installed by the superclass constructor, detaching that one first.
     */
    public LineRenderableSeries() {
        super(new StepSeriesModel(),
                new CompositeHitTester(
                        new BitmapHitTester(),
                        new SeriesHitTester(1)
                ), new RangeHitTester());
        this.setSeriesInfoProvider(new CursorLineFactory());
    }

    @Override
    public void renderSeries(Canvas2 renderContext, RendererFactory factory, SeriesModel rc) {
        // Returns before beginRender when the series is fully transparent or has no visible
        // stroke, so no begin/end pair is left open.
        float alpha = opacity.value;
        if (alpha == 0.0F) {
            return;
        }

        StrokeStyle lineColor = getStrokeStyle();
        if (lineColor == null || !lineColor.isVisible()) {
            return;
        }

        StepSeriesModel srmc = (StepSeriesModel) rc;

        int thickFactor = LayoutHelper.zero;

        Painter linePainter = RendererPresets.BASIC_RENDERER;

        AlphaShader lineShader = factory.obtainStrokeShader(lineColor, alpha);

        SeriesRenderer seriesRenderer = (SeriesRenderer) services.getService(SeriesRenderer.class);

        seriesRenderer.beginRender(renderContext, srmc);

        boolean closedLine = srmc.isStepAfter;
        boolean closedLines = srmc.closedLines;

        seriesRenderer.drawLineSeries(linePainter, lineShader, srmc.xValues, srmc.yValues, closedLine, closedLines);

        seriesRenderer.endRender();
    }

    /**
     * Runs from onUpdate only while the render model is valid; the values written here are what
     * the next renderSeries passes to drawLineSeries.
     */
    @Override
    public void renderOverlay(RendererFactory factory, ReportBuffer buffer) {
        StepSeriesModel srmc = (StepSeriesModel) this.renderContext;
        srmc.isStepAfter = closedLinesFlag.value;
        srmc.closedLines = ((LineDrawMode) drawMode.value == LineDrawMode.ClosedLines);
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        this.fillBrush.setValueIfEnabled(theme.getLineSeriesStyle());
    }

}
