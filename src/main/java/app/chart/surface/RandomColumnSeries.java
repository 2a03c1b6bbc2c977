/*
 * Builds a column series of eleven random points at x = -5 to 5 and draws each point as a filled,
 * outlined rectangle. q0 fills the model's x, y and index lists from the data series within its
 * index range. ColumnSeriesData converts those sources to pixel coordinates. o0 derives bandWidth
 * and baseValue from those coordinates, and j0 draws one rectangle per point from them. The
 * constructor also sets E to 0.8 and installs the stroke and the gradient fill.
 */
package app.chart.surface;

import com.scichart.core.model.FloatValues;

import app.binding.ObservableDouble;
import app.axis.ValueAxis;
import app.chart.data.DataSeriesBase;
import app.chart.data.SortCheckedDataSeries;
import chart.hittest.NearestPointHitTester;
import chart.hittest.SeriesHitTester;
import chart.model.LineSeriesModel;
import chart.model.RangeSeriesModel;
import chart.model.SeriesModel;
import app.chart.render.AlphaShader;
import app.chart.render.Brush;
import app.chart.render.Canvas2;
import app.chart.render.CacheScope;
import app.chart.render.LinearGradientFill;
import app.chart.render.PaintShader;
import app.chart.render.RendererFactory;
import app.chart.render.SolidStroke;
import app.chart.render.StrokeStyle;
import chart.resampling.ResamplerFactory;
import chart.scale.ResamplingMode;
import chart.series.DataSeries;
import chart.series.MainSeries;
import chart.series.SingleArraySeries;
import app.chart.services.ReportBuffer;
import app.series.DoubleArrayFifo;
import app.series.IndexedSortable;

import java.util.Random;

public class RandomColumnSeries extends com.scichart.charting.visuals.renderableSeries.a_2 {
    public RandomColumnSeries() {
        // ColumnSeriesData's constructor ignores its argument, so passing null has no effect
        // there.
        super(new ColumnSeriesData(null), new SeriesHitTester(0), new NearestPointHitTester());
        Random random = new Random();
        SingleArraySeries xySeries = new SingleArraySeries(Double.class, Double.class);
        for (int i = -5; i <= 5; i++) {
            Double xVal = (double) i;
            Double yVal = 15.0 + random.nextDouble() * 100.0; // rand between 15..115
            // Key and value are appended inside one write-locked section, together with the
            // notification and the sort-state update, so both lists grow together and the sort
            // state is refreshed for each point before the lock is released.
            xySeries.lock.lockWrite();
            try {
                xySeries.keys.add(xVal);
                xySeries.primary.add(yVal);
                xySeries.notifyObservers(1);
                DataSeriesBase distribution = xySeries.state;
                IndexedSortable xValues = xySeries.keys;
                ((SortCheckedDataSeries) distribution).updateFromSeries(xValues, false);
            } finally {
                xySeries.lock.unlockWrite();
            }
        }
        this.w0(xySeries);

        // Column width as a fraction of the smallest spacing between x values
        ObservableDouble barWidthProperty = E;
        double oldWidth = barWidthProperty.value;
        // 0.800000011920929 is 0.8f widened to double. The value is written, and the listener told
        // of the old and new values, only when it differs, so an equal value fires no change
        // event.
        if (oldWidth != 0.800000011920929) {
            barWidthProperty.value = 0.800000011920929;
            barWidthProperty.listener.onChanged(oldWidth, 0.800000011920929);
        }

        // Create the stroke and gradient fill objects for rendering
        SolidStroke stroke = new SolidStroke(0xFFFF9A2E, true, 1f, null);
        h.setValue(stroke);
        int col1 = 0xFFFF9A2E;
        int col2 = 0xFFD27F26;
        LinearGradientFill gradientBrush = new LinearGradientFill(0f, 0f, 1f, 1f, col1, col2);
        C.setValue(gradientBrush);
    }

    /**
     * Draws every column as a filled rectangle between its y value and the baseline, then its outline.
     */
    @Override
    public void j0(Canvas2 canvas2, RendererFactory rendererFactory, SeriesModel renderPassData) {
        StrokeStyle stroke = R();
        Brush brush = y0();

        LineSeriesModel pointSeries = (LineSeriesModel) renderPassData;

        AlphaShader strokeShader = rendererFactory.createStrokeShader(stroke);
        PaintShader fillShader = rendererFactory.createFillShader(brush, (CacheScope) D.value);

        int xValuesCount = pointSeries.xValues.size();

        // Example: with bandWidth 20 and a point at x = 100, the column spans 90 to 110 and runs
        // from its y coordinate to baseValue. The fill is drawn first, so the outline stays on
        // top.
        for (int i = 0; i < xValuesCount; i++) {
            float yVal = pointSeries.yValues.get(i);
            float halfWidth = pointSeries.bandWidth / 2.0F;
            float xVal = pointSeries.xValues.get(i);
            float xLeft = xVal - halfWidth;
            float xRight = xVal + halfWidth;
            canvas2.drawRectWithShader(xLeft, yVal, xRight, pointSeries.baseValue, fillShader);
            canvas2.drawRectWithPen(xLeft, yVal, xRight, pointSeries.baseValue, strokeShader);
        }
    }

    @Override
    public void o0(RendererFactory rendererFactory, ReportBuffer reportBuffer) {
        LineSeriesModel renderPassData = (LineSeriesModel) renderContext;

        ValueAxis xAxis = renderPassData.xAxis;
        FloatValues xValues = renderPassData.xValues;
        float xAxisRange = xAxis.getViewportSize();

        // Starting at the viewport size caps the width at E times the viewport. With zero or one
        // point there is no gap, so that cap is used as it is.
        float minDiff = xAxisRange;
        int xValuesCount = xValues.size();

        // 0/1 points means no diff between points

        if (xValuesCount > 1) {
            float[] xValuesArr = xValues.getItemsArray();
            float prevX = xValuesArr[0];
            // With at most three points whose first and last lie outside the viewport,
            // only the spacing between those points is taken into account

            if (xValuesCount <= 3 && prevX < 0 && xValuesArr[xValuesCount - 1] > xAxisRange) {
                // Example: coordinates -50, 100 and 400 in a 300-wide viewport give gaps of 150
                // and 300, so minDiff is 150 and, with E at 0.8, bandWidth is 120. Here minDiff is
                // not capped by the viewport, so two points at -50 and 400 yield a gap of 450.
                if (xValuesCount == 2) {
                    minDiff = Math.abs(xValuesArr[xValuesCount - 1] - prevX);
                } else {
                    minDiff = Math.min(Math.abs(xValuesArr[1] - prevX), Math.abs(xValuesArr[xValuesCount - 1] - xValuesArr[1]));
                }

                renderPassData.bandWidth = (float) (minDiff * E.value);
                renderPassData.baseValue = renderPassData.yAxis.getCoordinate(g.value);

                return;
            }

            // Gaps use absolute differences, so descending coordinates also give positive gaps.
            // Example: 10, 40 and 60 in a 300-wide viewport give gaps of 30 and 20, so bandWidth
            // is 16 with E at 0.8.
            for (int i = 1; i < xValuesCount; i++) {
                float currentX = xValuesArr[i];
                float diff = Math.abs(currentX - prevX);
                if (diff < minDiff) {
                    minDiff = diff;
                }
                prevX = currentX;
            }
        }

        renderPassData.bandWidth = (float) (minDiff * E.value);
        // baseValue is the y pixel coordinate of g.value, where j0 ends each column.
        renderPassData.baseValue = renderPassData.yAxis.getCoordinate(g.value);
    }

    @Override
    public void q0(SeriesModel seriesModel, DataSeries dataSeries, ResamplingMode resamplingMode, ResamplerFactory resampler) {
        RangeSeriesModel pointSeries = (RangeSeriesModel) seriesModel;
        MainSeries mainSeries = (MainSeries) dataSeries;

        double[] xVals = ((DoubleArrayFifo) mainSeries.getKeys()).getDoubleArray();
        double[] yVals = ((DoubleArrayFifo) mainSeries.getMainValues()).getDoubleArray();

        // Both bounds are inclusive and index straight into the key and value arrays, so max must
        // be below their length. If min exceeds max, nothing is added. Points are appended after
        // whatever the lists already hold.
        final int indexRangeMin = (Integer) pointSeries.indexRange.min;
        final int indexRangeMax = (Integer) pointSeries.indexRange.max;

        for (int i = indexRangeMin; i <= indexRangeMax; i++) {
            pointSeries.xSource.add(xVals[i]);
            pointSeries.ySource.add(yVals[i]);
            pointSeries.indices.add(i);
        }
    }
}
