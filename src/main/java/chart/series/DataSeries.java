/*
 * Contract for a chart data series: typed keys and values with their Arithmetic helpers, fetches
 * by index range or axis coordinates, bounds, a read-write guard and observer registration.
 */
package chart.series;

import app.display.ReadWriteGuard;
import app.numeric.Arithmetic;
import app.series.IntRange;
import app.series.ListFlags;
import app.series.Series;
import app.axis.ValueAxis;

public interface DataSeries extends ListFlags
{
	Series fetchRange(IntRange range, boolean isNormalized);

	Series fetchByCoords(ValueAxis P, boolean isNormalized);

	Arithmetic getKeyMeta();

	void addObserver(SeriesObserver obs);

	Series getFullBuffer();

	Series getBounds();

	int getCount();

	ReadWriteGuard getLock();

	Class getValueType();

	Arithmetic getValueMeta();

	String getLabel();

	boolean isLinear();

	void removeObserver(SeriesObserver obs);

	boolean hasData();

	int getTypeId();

	Class getKeyType();

	void computeRange(IntRange range, ValueAxis P);
}
