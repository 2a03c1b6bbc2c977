/*
 * Scaled builder whose target is a renderable series assembled from a LineSeriesModel, a
 * SeriesHitTester created with 0 and a NearestPointHitTester; build returns this builder
 * unchanged.
 */
package builders;

import android.util.DisplayMetrics;

import app.dispatch.ScaledBuilder;

import chart.hittest.NearestPointHitTester;
import chart.hittest.SeriesHitTester;
import chart.model.LineSeriesModel;

public class SeriesBuilder
	extends ScaledBuilder
{
	public SeriesBuilder(DisplayMetrics metrics)
	{
		super(
			new com.scichart.charting.visuals.renderableSeries.a_2(
				new LineSeriesModel(),
				new SeriesHitTester(0), new NearestPointHitTester()),
			metrics);
	}

	@Override
	public ScaledBuilder build()
	{
		return this;
	}
}
