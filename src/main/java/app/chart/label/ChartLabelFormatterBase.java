/*
 * Supplies axis tick labels by pairing a session-bound holder with a LabelFormatter that does the
 * text work. When the session changes, onSessionChanged first refreshes the formatter under the
 * write lock. For a DateAxis session it then caches the extra object list, keys and key metadata
 * of the first renderable series whose X axis id equals the axis label text. Finally it rebuilds
 * the labels list by calling formatLabel on each major tick value. formatLabel turns a tick value
 * into a point index, fetches that point's object and passes both to the formatter; formatValue
 * goes straight to the formatter.
 */
package app.chart.label;

import android.util.Log;

import app.chart.DateAxis;
import app.chart.surface.ChartSurface;
import app.convert.ChineseConverter;
import app.layout2.LayoutHelper;
import app.numeric.Arithmetic;
import app.series.FifoList;
import app.series.IndexedSortable;
import app.ui.base.SessionHolder;
import app.util.collect.Holder;
import chart.series.KeyedSeries;
import chart.series.SingleArraySeries;
import chart.series.MultiArraySeries;

import com.scichart.core.model.DoubleValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChartLabelFormatterBase extends SessionHolder implements LabelProvider {
    /**
     * Live list handed out by getLabels; onSessionChanged clears and refills this same instance,
     * so callers holding it see the new labels.
     */
    public final ArrayList labels = new ArrayList();
    public final LabelFormatter formatter;
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Object most recently found for a label; it is kept when a lookup yields no value, so a label
     * without its own object reuses the previous one.
     */
    public Object lastObj = new Object();
    /**
     * Per-point objects of the matched series, read by getObjDataAt; null until a matching series
     * with an object list is found.
     */
    public FifoList objDataList = null;

    public Arithmetic axisInfo = null;
    public IndexedSortable xValues = null;
    public ChartLabelFormatterBase(Class type, LabelFormatter formatter) {
        super(type);
        this.formatter = formatter;
    }

    public final List getLabels() {
        return this.labels;
    }

    /**
     * The read lock lets formatting run alongside other readers but not while onSessionChanged is
     * updating the formatter under the write lock.
     */
    public CharSequence formatValue(Comparable value) {
        this.lock.readLock().lock();

        CharSequence result;
        try {
            result = this.formatter.formatValue(value);
        } finally {
            this.lock.readLock().unlock();
        }

        return result;
    }

    public CharSequence formatLabel(Comparable value) {
        // DateTimeLabelFormatter resolves lastObj itself before calling this method, so the lookup
        // is skipped for it. Otherwise the value is rounded to an index, for example 4.6 becomes
        // 5.
        if (!(this instanceof DateTimeLabelFormatter)) {
            int index = (int)Math.round(ChineseConverter.toDouble(value));
            Holder pro = getObjDataAt(index);
            if (pro != null && pro.value != null) {
                this.lastObj = pro.value;
            }
        }

        this.lock.readLock().lock();

        CharSequence result;
        try {
            result = this.formatter.formatWithObj(value, this.lastObj);
        } finally {
            this.lock.readLock().unlock();
        }

        return result;
    }

    public void onSessionChanged() {
        // The formatter is updated under the write lock, which is released before the labels are
        // rebuilt by formatLabel calls.
        this.lock.writeLock().lock();

        try {
            this.formatter.updateFromData(this.session);
        } finally {
            this.lock.writeLock().unlock();
        }

        // The series lookup needs a DateAxis session with a chart surface; the first series whose
        // X axis id matches wins.
        if (!(this instanceof DateTimeLabelFormatter) && this.session instanceof DateAxis) {
            ChartSurface surface = ((DateAxis)this.session).chartSurface;
            if (surface != null && surface.getRenderableSeries() != null) {
                String xAxisId = this.session.getLabelText();
                ArrayList renderableSeries = surface.getRenderableSeries();
                int count = renderableSeries.size();
                app.chart4.ChartSurface finded = null;
                for(int j = 0; j < count; j++) {
                    Object item = renderableSeries.get(j);
                    if (Objects.equals(((app.chart4.ChartSurface)item).getXAxisId(), xAxisId)) {
                        finded = (app.chart4.ChartSurface) item;
                        break;
                    }
                }

                if (finded != null) {
                    if (finded.hasDataSeries()) {
                        KeyedSeries dataSeries = (KeyedSeries) finded.getDataSeries();
                        if (dataSeries instanceof SingleArraySeries) {
                            FifoList tertiary = ((SingleArraySeries)dataSeries).tertiary;
                            this.objDataList = tertiary;
                        }else if (dataSeries instanceof MultiArraySeries) {
                            FifoList tertiary = ((MultiArraySeries)dataSeries).extras;
                            this.objDataList = tertiary;
                        }

                        IndexedSortable keys = dataSeries.getKeys();
                        this.xValues = keys;
                        Arithmetic meta = dataSeries.getKeyMeta();
                        this.axisInfo = meta;
                    }
                }
            }
        }

        // Labels follow the major tick order one to one, so labels.get(i) belongs to the i-th
        // major tick value.
        this.labels.clear();
        DoubleValues points = this.session.getDataSet().getTickCoordinates().majorTickValues;
        int size = points.size();
        double[] dataArray = points.getItemsArray();

        for(int i = 0; i < size; ++i) {
            CharSequence label = this.formatLabel(dataArray[i]);
            this.labels.add(label);
        }

    }

    /**
     * An absent or empty object list gives an empty Holder, so formatLabel keeps the previous
     * lastObj.
     */
    public final Holder getObjDataAt(int index) {
        FifoList list = this.objDataList;
        Holder value;
        if (list != null && list.size() > 0) {
            Arithmetic meta = this.axisInfo;
            value = getObjDataInternal(index, this.objDataList, meta);
        } else {
            Log.d("[FormatterLabelProBase]", "transformIndexToObjDataInternal01");
            value = new Holder();
        }

        return value;
    }

    public Holder getObjDataInternal(int index, FifoList dataList, Arithmetic axisInfo) {
        // Indexes outside the list are clamped, so with 10 objects an index of 12 returns object 9
        // and -3 returns object 0.
        int clamped = LayoutHelper.clamp(index, 0, dataList.size() - 1);
        Holder holder;
        if (dataList.size() <= 0) {
            Log.d("[FormatterLabelProBase]", "transformIndexToObjDataInternal02");
            holder = new Holder();
        } else {
            holder = (Holder) dataList.get(clamped);
        }

        return holder;
    }

}
