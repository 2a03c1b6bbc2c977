package chart.model;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;
import com.scichart.core.model.IntegerValues;

import app.series.IntRange;

/**
 * Render pass data of x,y points: the resampled source values with their indices in the data
 * series, and their pixel coordinates (xValues, yValues).
 */
public class XySeriesModel extends SeriesModel {
    public final IntRange indexRange = new IntRange();
    public final IntegerValues indices = new IntegerValues();
    public final DoubleValues xSource = new DoubleValues();
    public final DoubleValues ySource = new DoubleValues();
    public final FloatValues xValues = new FloatValues();
    public final FloatValues yValues = new FloatValues();

    @Override
    public void calculateCoordinates(int size) {
        xValues.setSize(size);
        yValues.setSize(size);
        for (int i = 0; i < size; i++) {
            xValues.set(i, xAxis.getCoordinate(xSource.get(i)));
            yValues.set(i, yAxis.getCoordinate(ySource.get(i)));
        }
    }

    @Override
    public void clear() {
        super.clear();
        indices.clear();
        xSource.clear();
        ySource.clear();
        xValues.clear();
        yValues.clear();
    }
}
