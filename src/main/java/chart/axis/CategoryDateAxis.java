/*
 * Category X axis that spans one unit per data point of the first matching series; using it as a Y
 * axis, or when isInverted2() is false, throws InvalidParameterException.
 */
package chart.axis;

import java.security.InvalidParameterException;

import app.chart.collections.SeriesGroup;
import chart.series.DataSeries;
import app.numeric.ArithmeticRegistry;
import app.chart4.ChartSurface;
import app.series.DoubleRangeSeries;

public class CategoryDateAxis extends RangeModifierBase {
	
	@Override
	public void updateYRange(SeriesGroup seriesGroup) {
		throw new InvalidParameterException("CategoryDateAxis is only valid as an X-Axis");
	}
	
	@Override
	public void updateXRange(SeriesGroup seriesGroup) {
		// Throw an exception if this axis was not added as an x-axis
		if (!xAxisInfo.isInverted2()) {
			throw new InvalidParameterException("CategoryDateAxis is only valid as an X-Axis");
		}

		// Otherwise get the dataRange (in axis units)
		baseRange.setXRange(Double.NaN, Double.NaN);
		String xAxisId = xAxisInfo.getLabelText();
		// 找出第一個對應此 X 軸的序列
		SeriesGroup surfaceSeries = surface.getRenderableSeries();
		int size = surfaceSeries.size();
		ChartSurface renderableSeries = null;
		for (int i = 0; i < size; i++) {
			ChartSurface candidate = (ChartSurface) surfaceSeries.get(i);
			// Searches the surface's renderable series rather than the seriesGroup argument, and
			// keeps only the first visible, render-ready series on this axis.
			if (matchesXAxis(candidate, xAxisId)) {
				renderableSeries = candidate;
				break;
			}
		}
		if (renderableSeries != null) {
			DataSeries dataSeries = renderableSeries.getDataSeries();
			if (dataSeries != null) {
				if (dataSeries.hasData()) {
					// Each index is centred in a unit-wide slot: a series of 10 points gives -0.5
					// to 9.5. With no match or no data the range stays NaN.
					baseRange.setRange(-0.5, dataSeries.getCount() - 0.5);
				}
			}
		}
	}
	
	public CategoryDateAxis() {
		super(new DoubleRangeSeries(), new DoubleRangeSeries(), ArithmeticRegistry.doubleOps);
	}
}
