// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals.renderableSeries;

import app.binding.ObservableDouble;
import app.binding.ObservableRef;
import app.chart.render.AlphaShader;
import app.chart.render.Brush;
import app.chart.render.CacheScope;
import app.chart.render.Canvas2;
import app.chart.render.PaintShader;
import app.chart.render.RendererFactory;
import app.chart.render.SolidFill;
import app.chart.render.StrokeStyle;
import app.chart.services.ReportBuffer;
import app.chart4.PointSeriesRenderableSeries;
import chart.hittest.AbstractSeriesHitTester;
import chart.hittest.HitTester;
import chart.model.LineSeriesModel;
import chart.model.RangeSeriesModel;
import chart.model.SeriesModel;
import chart.resampling.ResamplerFactory;
import chart.scale.ResamplingMode;
import chart.series.DataSeries;
import chart.theme.ChartTheme;

import com.scichart.core.model.FloatValues;

/**
 * A column series: each point is a bar from the zero line (g) to its y value, E times the smallest
 * spacing between points wide, filled with C (laid out per D) and outlined with the series stroke
 * (h, read by R()). The render model is a LineSeriesModel whose bandWidth and baseValue o0 sets.
 * The shrunk hooks are j0 (draw), o0 (prepare), q0 (resample) and w0 (set the data series).
 */
public class a_2 extends PointSeriesRenderableSeries {
    public final ObservableRef h = this.fillBrush;
    public final ObservableRef C = new ObservableRef(this.invalidator, new SolidFill(0xFF4682B4));
    public final ObservableRef D = new ObservableRef(this.invalidator, CacheScope.PerPrimitive);
    public final ObservableDouble E = new ObservableDouble(this.invalidator, 0.4);
    public final ObservableDouble g = new ObservableDouble(this.invalidator, 0.0);

    public a_2(RangeSeriesModel renderContext, HitTester hitTester, AbstractSeriesHitTester hitTestCalculator) {
        super(renderContext, hitTester, hitTestCalculator);
    }

    /** The outline stroke of the columns. */
    public final StrokeStyle R() {
        return getStrokeStyle();
    }

    /** The fill of the columns. */
    public final Brush y0() {
        return (Brush) C.value;
    }

    public final void w0(DataSeries series) {
        setDataSeries(series);
    }

    @Override
    public final void renderSeries(Canvas2 renderContext, RendererFactory factory, SeriesModel rc) {
        j0(renderContext, factory, rc);
    }

    @Override
    public final void renderOverlay(RendererFactory factory, ReportBuffer buffer) {
        o0(factory, buffer);
    }

    @Override
    public final void resample(SeriesModel rc, DataSeries ds, ResamplingMode rm, ResamplerFactory rf) {
        q0(rc, ds, rm, rf);
    }

    /** Draws each column filled, then outlined; nothing when fully transparent. */
    public void j0(Canvas2 canvas, RendererFactory factory, SeriesModel renderPassData) {
        float alpha = opacity.value;
        if (alpha == 0.0F) {
            return;
        }
        LineSeriesModel model = (LineSeriesModel) renderPassData;
        StrokeStyle stroke = R();
        Brush brush = y0();
        AlphaShader strokeShader = stroke != null && stroke.isVisible() ? factory.obtainStrokeShader(stroke, alpha) : null;
        PaintShader fillShader = brush != null && brush.isVisible() ? factory.obtainFillShader(brush, (CacheScope) D.value, alpha) : null;
        float halfWidth = model.bandWidth / 2.0F;
        int count = model.xValues.size();
        for (int i = 0; i < count; i++) {
            float x = model.xValues.get(i);
            float y = model.yValues.get(i);
            if (fillShader != null) {
                canvas.drawRectWithShader(x - halfWidth, y, x + halfWidth, model.baseValue, fillShader);
            }
            if (strokeShader != null) {
                canvas.drawRectWithPen(x - halfWidth, y, x + halfWidth, model.baseValue, strokeShader);
            }
        }
    }

    /** Sets the column width from the smallest spacing between points, and the zero line pixel. */
    public void o0(RendererFactory factory, ReportBuffer buffer) {
        LineSeriesModel model = (LineSeriesModel) this.renderContext;
        FloatValues xValues = model.xValues;
        float minDiff = model.xAxis != null ? model.xAxis.getViewportSize() : 0f;
        int count = xValues.size();
        for (int i = 1; i < count; i++) {
            float diff = Math.abs(xValues.get(i) - xValues.get(i - 1));
            if (diff > 0f && diff < minDiff) {
                minDiff = diff;
            }
        }
        model.bandWidth = (float) (minDiff * E.value);
        model.baseValue = model.yAxis != null ? model.yAxis.getCoordinate(g.value) : 0f;
    }

    public void q0(SeriesModel seriesModel, DataSeries dataSeries, ResamplingMode resamplingMode, ResamplerFactory resampler) {
        super.resample(seriesModel, dataSeries, resamplingMode, resampler);
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        h.setValueIfEnabled(theme.getColumnStrokeStyle());
        C.setValueIfEnabled(theme.getColumnFillStyle());
    }
}
