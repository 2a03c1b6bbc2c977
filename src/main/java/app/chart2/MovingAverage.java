/*
 * Computes a simple moving average of the value field of a list of Bar2 bars and stores it in a
 * chart line series. Each point is keyed by the bar's date shifted by the trade settings' time
 * offset. The constructor builds the series and a blue line renderer of width 1.0 over it.
 * setValues rebuilds every point, append inserts one bar's point and recomputes the points after
 * it, and refreshBefore recomputes points from a bar onward without inserting. All three first
 * replace the shared values list that computeAverage reads, so averages always come from the list
 * passed to the latest call; getValue reads a point back by date.
 */
package app.chart2;

import android.graphics.Color;
import android.util.Log;

import builders.ColorBuilder;
import builders.OutlineBuilder;
import app.chart4.LineRenderableSeries;
import app.model2.Bar2;
import app.trade.settings.TradeSettings;
import app.util.collect.Holder;
import chart.scale.SearchMode;
import chart.series.SingleArraySeries;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MovingAverage {

    public final androidx.fragment.app.ChartStyleSource defaultValue = androidx.fragment.app.ChartStyleSource.current;

    public TradeSettings clock = TradeSettings.getInstance();
    public LineRenderableSeries chart = null;
    public SingleArraySeries series = null;
    /**
     * The constructor always overwrites this placeholder, and computeAverage uses it as both
     * window length and divisor.
     */
    public int period = Integer.MIN_VALUE;

    /**
     * The list of Bar2 that computeAverage indexes into. Series position i is kept equal to list
     * position i by setValues and append.
     */
    public ArrayList values = new ArrayList();

    /**
     * Position last recorded by append or refreshBefore. append moves it to the point after the
     * inserted one once the list holds at least period bars.
     */
    public int index;

    public MovingAverage(int period) {
        Log.d("UCChartTA", "new");
        this.period = period;
        if(this.series == null) {
            this.series = new SingleArraySeries(Date.class, Double.class);
        }

        if(this.chart == null) {
            this.chart = (LineRenderableSeries) ((OutlineBuilder) new OutlineBuilder(defaultValue.displayMetrics).withDataSeries(this.series)).target;
            ColorBuilder bb = defaultValue.newStrokeBuilder();
            bb.color = Color.BLUE;
            chart.fillBrush.setValue(((ColorBuilder) bb.setWidth(1.0f)).build());
        }
    }

    public double getValue(Date userDate) {
        // The user's date gets the same offset hours added as dates do when points are stored, so
        // the key lookup below compares like with like.
        final Date sysDate = android.support.v4.media.session.DateUtils.plusHours(userDate, this.clock.getTimeOffset());
        //find index

        double value = Double.NaN;
        if(this.series != null) {

            // An Exact search finds only a stored key equal to sysDate; a date with no point gives
            // a negative index and the method returns NaN.
            int index = this.series.keys.indexOfKey(sysDate, SearchMode.Exact);

            if(index >= 0) {
                value = (Double) this.series.primary.get(index);
            }
        }

        return value;
    }

    /**
     * Replaces the whole series with averages computed from the given bars.
     * @param values the bars to average
     */
    public void setValues(final ArrayList values) {
        this.values = values;
        if(this.series != null && this.series.hasData()) {
            // clear all points while holding the series' update lock
            int count = this.series.getCount();
            this.series.lock.lockWrite();
            try {
                this.series.keys.removeRange(0, count);
                this.series.primary.removeRange(0, count);
                List metadata = this.series.tertiary;
                // The metadata column is only cut when it holds entries, so an empty or absent
                // column is left alone.
                if(metadata != null && metadata.size() > 0) {
                    this.series.tertiary.removeRange(0, count);
                }
                // Observers and the sort state are told about the now-empty key column while the
                // write lock is still held.
                this.series.notifyObservers(1);
                ((app.chart.data.SortCheckedDataSeries) this.series.state).updateFromSeries(this.series.keys, false);
            } finally {
                this.series.lock.unlockWrite();
            }
        }
        if(this.values != null) {
            for(int i = 0; i < this.values.size(); i++) {
                Bar2 event = (Bar2) this.values.get(i);

                final Date sysTime = android.support.v4.media.session.DateUtils.plusHours(event.date, this.clock.getTimeOffset());
                // For example, with period 3, i = 1 gives NaN because the window would start at
                // -1, and i = 2 averages bars 0 to 2.
                final double value = this.computeAverage(i);

                if (this.series != null) {
                    // Each point carries its source bar wrapped in a Holder as metadata.
                    this.series.add(sysTime, value, new Holder(event));
                }
            }
        }
    }

    public void refreshBefore(final Bar2 event, ArrayList list) {

        Log.d("[Update Before]", String.format("obj.size: %d", this.series.tertiary.size()));
        this.values = list;

        int id;

        if(event != null) {
            id = this.values.indexOf(event);
            index = id;
        } else {
            id = index;
            index = id;
        }

        final Date sysTime = android.support.v4.media.session.DateUtils.plusHours(event.date, this.clock.getTimeOffset());
        double value = Double.NaN;

        // Points begin to begin+period-1 are the ones whose window contains the bar at begin. For
        // example, with period 5 and id 10, points 10 to 14 are recomputed, stopping at the list's
        // end.
        final int begin = id;
        final int until = begin + this.period - 1;
        // When the list holds fewer bars than period, every average would be NaN, so nothing is
        // recomputed.
        if(this.values.size() >= this.period) {
            for(int i = begin; i <= until; i++) {
                if(i <= this.values.size() - 1) {
                    value = this.computeAverage(i);
                    this.series.set(i, value);
                }
            }
        }
        Log.d("[Update After]", String.format("obj.size: %d", this.series.tertiary.size()));
    }



    public void setColor(int color, float thickness) {
        if(this.chart != null) {
            ColorBuilder bb = defaultValue.newStrokeBuilder();
            bb.color = color;
            this.chart.fillBrush.setValue(((ColorBuilder) bb.setWidth(thickness)).build());
        }
    }

    public void append(final Bar2 event, ArrayList list) {
        this.values = list;

        int id;
        if(event != null) {
            id = this.values.indexOf(event);
            index = id;
        } else {
            id = index;
        }

        final Date sysTime = android.support.v4.media.session.DateUtils.plusHours(event.date, this.clock.getTimeOffset());
        double value = this.computeAverage(id);

        // The point is inserted at the bar's own list position so that series index and list index
        // keep matching for the set calls below.
        this.series.insert(id, sysTime, value, new Holder(event));

        final int begin = id;
        final int until = begin + this.period - 1;
        if(this.values.size() >= this.period) {
            // The inserted point itself was computed above, so recomputation starts one after it.
            index = begin + 1;
            for(int i = begin + 1; i <= until; i++) {
                if(i <= this.values.size() - 1) {
                    value = this.computeAverage(i);
                    this.series.set(i, value);
                }
            }
        }

    }

    /**
     * Sums value over the window index-period+1 to index inclusive and divides by period. A null
     * bar adds nothing but still counts in the divisor. For example, period 4 with values 1, 2, 3,
     * 6 at index 3 gives 12 / 4 = 3.0, and an index below period-1 gives NaN.
     */
    public final double computeAverage(final int index) {
        if((index - this.period + 1) < 0) {
            return Double.NaN;
        }

        double sumOfValue = 0;
        for(int i = (index - this.period + 1); i <= index; i++) {
            Bar2 src = (Bar2)this.values.get(i);
            if(src != null) {
                sumOfValue += src.value;
            }
        }

        return (sumOfValue / (double)this.period);
    }

}
