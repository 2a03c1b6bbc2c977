/*
 * Draws a band series from a model holding open, high, low and close value arrays. When bars are
 * wider than one pixel, it passes those four arrays to drawBandSeries with two fill shaders and
 * two stroke shaders. Otherwise it draws bars from the high and low values with the two strokes
 * only. Both fills are observable properties that redraw through the invalidator and take values
 * from the theme.
 */
package app.chart4;

import app.binding.ObservableRef;
import app.chart.render.AlphaShader;
import app.chart.render.Brush;
import app.chart.render.CacheScope;
import app.chart.render.Canvas2;
import app.chart.render.PaintShader;
import app.chart.render.RendererFactory;
import app.chart.render.RendererPresets;
import app.chart.render.SolidFill;
import app.chart.render.StrokeStyle;
import app.layout2.LayoutHelper;
import chart.hittest.BandNearestHitTester;
import chart.hittest.ColumnHitTester;
import chart.theme.ChartTheme;
import chart.model.CandleSeriesModel;
import chart.model.SeriesModel;

public class FillBandSeries extends com.scichart.charting.visuals.renderableSeries.b_2 {
    /**
     * The column tester performs the fine and coarse hit-test steps, and the band tester performs
     * the range and point steps that run first.
     */
    public FillBandSeries() {
        super(new CandleSeriesModel(), new ColumnHitTester(), new BandNearestHitTester());
        this.upperFill = new ObservableRef(invalidator, new SolidFill(0));
        this.lowerFill = new ObservableRef(invalidator, new SolidFill(-12156236));
    }

    public final ObservableRef upperFill;
    public final ObservableRef lowerFill;

    @Override
    public void renderSeries(Canvas2 renderContext, RendererFactory factory, SeriesModel rc) {
        CandleSeriesModel crc = (CandleSeriesModel) rc;
        SeriesRenderer seriesRenderer = (SeriesRenderer) services.getService(SeriesRenderer.class);
        seriesRenderer.beginRender(renderContext, crc);
        // Wide branch: it skips drawing at zero opacity or when any of the two pens and two fills
        // is null, and draws when at least one of the four is visible.
        if (crc.barWidth > 1.0F) {
            float alpha = opacity.value;
            if (alpha != 0.0F) {
                StrokeStyle upPen = y0();
                StrokeStyle downPen = (StrokeStyle) D.value;
                Brush upFill = (Brush) upperFill.value;
                Brush downFill = (Brush) lowerFill.value;
                if (upPen != null && downPen != null && upFill != null && downFill != null)
                    if (upPen.isVisible() || downPen.isVisible() || upFill.isVisible() || downFill.isVisible()) {
                        AlphaShader upperShader = factory.obtainStrokeShader(upPen, alpha);
                        AlphaShader lowerShader = factory.obtainStrokeShader(downPen, alpha);
                        PaintShader fillUpper = factory.obtainFillShader(upFill, CacheScope.PerPrimitive, alpha);
                        PaintShader fillLower = factory.obtainFillShader(downFill, CacheScope.PerPrimitive, alpha);
                        int b = LayoutHelper.zero;
                        seriesRenderer.drawBandSeries(RendererPresets.SHAPE_RENDERER, fillUpper, fillLower, RendererPresets.SOLID_RENDERER, upperShader, lowerShader, crc.xValues, crc.openValues, crc.highValues, crc.lowValues, crc.closeValues, crc.openSource, crc.closeSource, crc.barWidth);
                    }
            }
        } else {
            // Narrow branch: only the two strokes are checked and drawn, and opacity goes to the
            // shaders without a zero test.
            StrokeStyle upPen = y0();
            StrokeStyle downPen = (StrokeStyle) D.value;
            if (upPen != null && downPen != null)
                if (upPen.isVisible() || downPen.isVisible()) {

                    AlphaShader upperShader = factory.obtainStrokeShader(upPen, opacity.value);
                    AlphaShader lowerShader = factory.obtainStrokeShader(downPen, opacity.value);
                    int b = LayoutHelper.zero;
                    seriesRenderer.drawBars(RendererPresets.SOLID_RENDERER, upperShader, lowerShader, crc.xValues, crc.highValues, crc.lowValues, crc.openSource, crc.closeSource);
                }
        }
        // Reached on every path, so each beginRender call above is paired with endRender.
        seriesRenderer.endRender();
    }

    /**
     * Applies the base theme first, then the theme's down and up fills, each only where
     * setValueIfEnabled allows.
     */
    @Override
    public void applyTheme(ChartTheme theme) {
        super.applyTheme(theme);
        lowerFill.setValueIfEnabled(theme.getCandleStickFillDownStyle());
        upperFill.setValueIfEnabled(theme.getCandleStickFillUpStyle());
    }
}
