/*
 * Same pattern with a new FillBandSeries as the target; build creates nothing and returns this
 * builder.
 */
package builders;

import android.util.DisplayMetrics;

import app.dispatch.ScaledBuilder;

import app.chart4.FillBandSeries;

public class PlainBuilder
	extends ScaledBuilder
{
	public PlainBuilder(DisplayMetrics metrics)
	{
		super(new FillBandSeries(), metrics);
	}

	@Override
	public ScaledBuilder build()
	{
		return this;
	}
}
