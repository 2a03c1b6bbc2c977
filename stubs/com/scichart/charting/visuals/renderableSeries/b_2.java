// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals.renderableSeries;

import app.axis.ValueAxis;
import app.binding.ObservableDouble;
import app.binding.ObservableRef;
import app.chart.render.SolidStroke;
import app.chart.render.StrokeStyle;
import app.chart.services.ReportBuffer;
import app.chart4.ChartSurfaceBase;
import app.chart.render.RendererFactory;
import app.numeric.Arithmetic;
import chart.hittest.AbstractSeriesHitTester;
import chart.hittest.HitTester;
import chart.model.CandleSeriesModel;
import chart.model.SeriesModel;
import chart.resampling.ResamplerFactory;
import chart.scale.ResamplingMode;
import chart.series.DataSeries;
import chart.series.MultiSeries;
import chart.theme.ChartTheme;

import java.util.List;

/**
 * Base of an OHLC series (candles or bars) over a MultiSeries whose primary, tertiary, secondary
 * and auxiliary lists are open, high, low and close. C is the stroke of rising bars (y0() reads
 * it), D the stroke of falling bars, E the bar width as a fraction of the smallest spacing between
 * bars. The render model is a CandleSeriesModel: the visible bars are copied into it without
 * resampling and their coordinates computed; renderOverlay sets the bar width in pixels.
 */
public abstract class b_2 extends ChartSurfaceBase {
    public final ObservableRef C = new ObservableRef(this.invalidator, SolidStroke.DEFAULT);
    public final ObservableRef D = new ObservableRef(this.invalidator, SolidStroke.DEFAULT);
    public final ObservableDouble E = new ObservableDouble(this.invalidator, 0.8);

    public b_2(SeriesModel renderContext, HitTester hitTester, AbstractSeriesHitTester hitTestCalculator) {
        super(renderContext, hitTester, hitTestCalculator);
    }

    /** The stroke of rising bars. */
    public final StrokeStyle y0() {
        return (StrokeStyle) C.value;
    }

    @Override
    public boolean isValidDataSeries(DataSeries dataSeries) {
        return dataSeries instanceof MultiSeries;
    }

    @Override
    public void resample(SeriesModel rc, DataSeries ds, ResamplingMode rm, ResamplerFactory rf) {
        CandleSeriesModel model = (CandleSeriesModel) rc;
        MultiSeries series = (MultiSeries) ds;
        model.indices.clear();
        model.xSource.clear();
        model.ySource.clear();
        model.openSource.clear();
        model.highSource.clear();
        model.lowSource.clear();
        model.closeSource.clear();
        int count = series.getCount();
        if (count == 0) {
            return;
        }
        ValueAxis xAxis = model.xAxis;
        series.computeRange(model.indexRange, xAxis);
        int first = Math.max(0, ((Number) model.indexRange.min).intValue());
        int last = Math.min(count - 1, ((Number) model.indexRange.max).intValue());
        Arithmetic keyMeta = series.getKeyMeta();
        Arithmetic valueMeta = series.getValueMeta();
        List keys = series.getKeys();
        List open = series.getPrimary();
        List high = series.getTertiary();
        List low = series.getSecondary();
        List close = series.getAuxiliary();
        for (int i = first; i <= last; i++) {
            double closeValue = valueMeta.toDouble(close.get(i));
            model.indices.add(i);
            model.xSource.add(keyMeta.toDouble(keys.get(i)));
            model.ySource.add(closeValue);
            model.openSource.add(valueMeta.toDouble(open.get(i)));
            model.highSource.add(valueMeta.toDouble(high.get(i)));
            model.lowSource.add(valueMeta.toDouble(low.get(i)));
            model.closeSource.add(closeValue);
        }
    }

    /** Bar width: the smallest spacing between neighbouring bars times E, at least one pixel. */
    @Override
    public void renderOverlay(RendererFactory factory, ReportBuffer buffer) {
        CandleSeriesModel model = (CandleSeriesModel) this.renderContext;
        int size = model.xValues.size();
        float spacing = model.xAxis != null ? model.xAxis.getViewportSize() : 0f;
        for (int i = 1; i < size; i++) {
            float diff = Math.abs(model.xValues.get(i) - model.xValues.get(i - 1));
            if (diff > 0f && diff < spacing) {
                spacing = diff;
            }
        }
        model.barWidth = Math.max(1f, (float) (spacing * E.value));
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        C.setValueIfEnabled(theme.getCandleStickStrokeUpStyle());
        D.setValueIfEnabled(theme.getCandleStickStrokeDownStyle());
    }
}
