/*
 * Reacts to a new visible X range proposed for an axis. When the axis's current default range is
 * valid and above the minimal zoom, the proposal is written into the base range, the axis redoes
 * its layout and invalidates, and the owning mini chart view, if set, gets its X axes, cursor
 * positions, detail panel and price annotations updated. Otherwise the proposal goes straight into
 * the default range, wrapped in calls that pass this listener to the series.
 */
package app.chart;

import app.chart.surface.ChartSurface;
import common.ClientContext;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.model2.Bar2;
import app.model2.Quote2;
import app.model4.ChartPeriod;
import app.series.DoubleRangeSeries;
import app.series.PointVisitor;
import app.series.Series;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import java.util.Objects;

public class AxisRangeListener implements PointVisitor
{
    public final ChartModifierBase axis;

    public AxisRangeListener(ChartModifierBase axis)
    {
        this.axis = axis;
    }

    @Override
    public void visit(Comparable minX, Comparable maxX, Comparable minY, Comparable maxY, int rendered)
    {
        ChartModifierBase chartModifierBase = axis;
        Series series = chartModifierBase.defaultSurface;
        if (!chartModifierBase.isValidRange(series) || !axis.isAboveMinimalZoom(series)) {
            Objects.requireNonNull(axis);
        }
        ChartModifierBase owner = axis;
        Series targetRange = owner.baseSurface;
        // The checks look at the axis's current default range, not at the proposed minimum and
        // maximum.
        if (owner.isValidRange(series) && axis.isAboveMinimalZoom(series)) {
            targetRange.setRange(minX, maxX);
            ChartModifierBase current = this.axis;
            boolean active = current.zoomAnimation.animating;
            AxisBase axisBase = (AxisBase) current;
            axisBase.doLayoutPass();
            axisBase.invalidateSurface(true);
            ClientContext callback = axisBase.invalidationCallback;
            if (callback != null) {
                UCChartMiniView mMainView = (UCChartMiniView) callback.target;
                // While the view reports pending history, the view updates are skipped; layout and
                // invalidation have already happened.
                if (!mMainView.historyPending) {
                    ChartPeriod period = mMainView.period;
                    ChartPeriod tick = ChartPeriod.Tick;
                    int size;
                    double offset;
                    // Tick mode counts tick logs with no offset; bar mode uses half a bar width,
                    // for example 20 bars give 1 / 20 / 2 = 0.025. Offsets below 0.01 are raised
                    // to 0.01, so tick mode and 200 bars (0.0025) both end up at 0.01.
                    if (period == tick) {
                        size = mMainView.tickLogs.size();
                        offset = 0.0;
                    } else {
                        size = mMainView.bars.size();
                        if (size > 1) {
                            offset = 1.0 / size / 2.0;
                        } else {
                            offset = 0.0;
                        }
                    }
                    if (offset < 0.01)
                        offset = 0.01;

                    ((UCChartMiniView) callback.target).mainXAxis.setRange(new DoubleRangeSeries(Double.valueOf(offset), Double.valueOf(size - offset)));
                    ((UCChartMiniView) callback.target).mainXAxis.setCursorPosition(new DoubleRangeSeries(Double.valueOf(offset), Double.valueOf(offset)));
                    ((UCChartMiniView) callback.target).volumeXAxis.setCursorPosition(new DoubleRangeSeries(Double.valueOf(offset), Double.valueOf(offset)));
                    // The default range's X span, truncated, is used as an index; only indices
                    // below the item count show a detail and take its price (tick price or bar
                    // close), otherwise the price is 0.
                    int end = (int) series.getXRangeSpan();
                    double price;
                    if (end < size) {
                        UCChartMiniView view = (UCChartMiniView) callback.target;
                        if (view.period == tick) {
                            Quote2 data = (Quote2) view.tickLogs.get(end);
                            price = data.price;
                            ((UCChartMiniView) callback.target).showTickDetail(data);
                        } else {
                            Bar2 data = (Bar2) view.bars.get(end);
                            price = data.close;
                            ((UCChartMiniView) callback.target).showBarDetail(data);
                        }
                    } else {
                        price = 0.0;
                    }
                    ((UCChartMiniView) callback.target).lastPriceAnnotation.setY1(price > 0.0 ? price : -1.0);
                    ((UCChartMiniView) callback.target).titleAnnotation.setY1(price > 0.0 ? price : -1.0);
                    ((UCChartMiniView) callback.target).titleAnnotation.setFormattedValue(QuoteFormatter.formatDefault(QuoteColumn.Nominal, price));
                }
            }
            ChartSurface chartSurface = axisBase.chartSurface;
            if (chartSurface != null) {
                Objects.requireNonNull(chartSurface.getViewportManager());
            }
        } else {
            // update the range without notifying this listener again
            series.forEachPoint(this);
            series.setRange(minX, maxX);
            series.removeWhere(this);
            Objects.toString(series);
        }
    }
}
