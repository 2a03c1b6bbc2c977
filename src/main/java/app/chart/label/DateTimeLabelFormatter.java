/*
 * Labels a date axis whose ticks are point indexes, turning each index into a timestamp before
 * formatting with a DateLabelFormatter. onSessionChanged caches the matching series' keys, key
 * metadata and extra object list through updateFromSeries and works out intervalX. It then runs
 * the base refresh, which updates the formatter and rebuilds the labels. toXValue maps an index to
 * a key value inside the series and extrapolates by intervalX outside it. getDate and getInterval
 * expose these results through DateLabelProvider.
 */
package app.chart.label;

import app.chart.DateAxis;
import app.chart.NumericAxis;
import app.chart.surface.ChartSurface;
import app.convert.ChineseConverter;
import app.layout2.LayoutHelper;
import app.numeric.Arithmetic;
import app.series.FifoList;
import app.series.IndexedSortable;
import app.util.collect.Holder;
import chart.series.KeyedSeries;
import chart.series.MultiArraySeries;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DateTimeLabelFormatter extends ChartLabelFormatterBase implements DateLabelProvider {
    /**
     * Spacing between points, in the units of the key values; it is used for extrapolation in
     * toXValue and returned by getInterval.
     */
    public double intervalX = 0.0;
    public FifoList objDataList2 = null;
    public Arithmetic  axisInfo2 = null;
    public IndexedSortable xValues2 = null;
    public DateTimeLabelFormatter() {
        super(DateAxis.class, new DateLabelFormatter());
    }

    /**
     * The object lookup uses this class' own list, because the base formatLabel skips its lookup
     * for this type; the base then formats the timestamp instead of the index.
     */
    public CharSequence formatLabel(Comparable value) {
        int index = (int)Math.round(ChineseConverter.toDouble(value));
        double xValue = this.toXValue(index);
        int index2 = (int)Math.round(ChineseConverter.toDouble(value));
        Holder pro = findObjDataAt(index2);
        if (pro != null && pro.value != null) {
            this.lastObj = pro.value;
        }

        return super.formatLabel(xValue);
    }

    /**
     * The key value is read as epoch milliseconds and truncated to a long.
     */
    public final Date getDate(int index) {
        double xValue = this.toXValue(index);
        return new Date((long)xValue);
    }

    public final double getInterval() {
        return this.intervalX;
    }

    public void onSessionChanged() {
        NumericAxis x = (NumericAxis)this.session;
        DateAxis session = (DateAxis) this.session;
        // The series data must be cached before the interval can be derived from its keys.
        updateFromSeries(x);
        x = (NumericAxis)this.session;
        List xValues = this.xValues2;
        double offset = session.offset.value;
        double interval = android.support.v4.media.session.CommonHelpers.multiply(offset, 1000);
        // A negative offset means the interval is derived from the series' average spacing
        if (offset < 0.0D) {
            if (xValues != null) {
                int size = xValues.size();
                if (size > 2) {
                    // Average spacing: for example, keys 0, 3000 and 6000 give (6000 - 0) / 2 =
                    // 3000. Fewer than three keys keep the multiply result.
                    interval = (ChineseConverter.toDouble((Comparable) xValues.get(size - 1))
                            - ChineseConverter.toDouble((Comparable) xValues.get(0)))
                            / (size - 1);
                }
            }

            // A non-positive or NaN result falls back to multiply(60, 1000).
            if (!(interval > 0.0D)) {
                interval = android.support.v4.media.session.CommonHelpers.multiply(60.0D, 1000);
            }
        }

        intervalX = interval;

        // Runs last, so the labels rebuilt there already see the new keys and intervalX.
        super.onSessionChanged();
    }

    @Override
    public Holder getObjDataInternal(int index, FifoList dataList, Arithmetic axisInfo) {
        int clamped = LayoutHelper.clamp(index, 0, dataList.size() - 1);
        Holder holder;
        if (dataList.size() <= 0) {
            holder = new Holder();
        } else {
            holder = (Holder) dataList.get(clamped);
        }

        return holder;
    }

    public CharSequence formatValue(Comparable value) {
        int index = (int)Math.round(ChineseConverter.toDouble(value));
        double xValue = toXValue(index);
        return super.formatValue(xValue);
    }

    /**
     * With no keys a fixed constant is returned; otherwise each index maps to a key value or to an
     * extrapolated value.
     */
    public final double toXValue(int index) {
        IndexedSortable xValues = this.xValues2;
        Arithmetic axisInfo = this.axisInfo2;
        double toTimestamp = 3.15555177599999E14D;
        if (ChineseConverter.isEmpty(xValues)) {
            return toTimestamp;
        } else {
            int xValuesSize = xValues.size();
            if (index >= 0 && index < xValuesSize) {
                toTimestamp = interpolateX(index, xValues, axisInfo);
            } else {
                // Outside the series: extrapolate from the last point by the interval
                int lastIndex = xValuesSize - 1;
                double timestamp = interpolateX(lastIndex, xValues, axisInfo);
                // For example, with 5 keys, index 7 and intervalX 60000, this is (7 - 5 + 1) *
                // 60000 = 180000, three intervals past the last key. Negative indexes also land
                // here and step back from the last key.
                double timeArith = (index - xValuesSize + 1) * intervalX;
                Date date = ChineseConverter.toDate(timestamp);
                long ts = date.getTime();
                toTimestamp = ts + timeArith;
            }

            return toTimestamp;
        }
    }

    private double interpolateX(int index, IndexedSortable xValues, Arithmetic axisInfo) {
        index = LayoutHelper.clamp(index, 0, xValues.size() - 1);
        Object value = xValues.get(index);
        return axisInfo.toDouble(value);
    }

    /**
     * Stops without changing the cached fields when no surface, matching series or data series is
     * found. Only a MultiArraySeries supplies an object list; any other series clears it.
     */
    public final void updateFromSeries(NumericAxis axis) {
        ChartSurface surface = axis.chartSurface;
        if (surface == null || surface.getRenderableSeries() == null) {
            return;
        }

        String xAxisId = axis.axisId;
        ArrayList renderableSeries = surface.getRenderableSeries();
        int count = renderableSeries.size();
        app.chart4.ChartSurface target = null;
        for(int j = 0; j < count; j++) {
            Object item = renderableSeries.get(j);
            if (Objects.equals(((app.chart4.ChartSurface)item).getXAxisId(), xAxisId)) {
                target = (app.chart4.ChartSurface) item;
                break;
            }
        }

        if (target == null || !target.hasDataSeries()) {
            return;
        }

        KeyedSeries keyedSeries;

        keyedSeries = (KeyedSeries) target.getDataSeries();
        if (keyedSeries instanceof MultiArraySeries) {
            this.objDataList2 = ((MultiArraySeries) keyedSeries).extras;
        } else {
            this.objDataList2 = null;
        }

        this.xValues2 = keyedSeries.getKeys();
        this.axisInfo2 = keyedSeries.getKeyMeta();
    }

    private Holder findObjDataAt(int index) {
        FifoList list = this.objDataList2;
        Holder value;
        if (list != null && list.size() > 0) {
            Arithmetic meta = this.axisInfo2;
            value = getObjDataInternal(index, this.objDataList2, meta);
        } else {
            value = new Holder();
        }

        return value;
    }
}
