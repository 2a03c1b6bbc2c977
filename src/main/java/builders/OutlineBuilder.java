/*
 * Scaled builder wrapping a new LineRenderableSeries with the given metrics; build returns the
 * builder itself rather than a new object.
 */
package builders;

import android.util.DisplayMetrics;

import app.dispatch.ScaledBuilder;

import app.chart4.LineRenderableSeries;

public class OutlineBuilder
	extends ScaledBuilder
{
	public OutlineBuilder(DisplayMetrics metrics)
	{
		super(new LineRenderableSeries(), metrics);
	}

	@Override
	public ScaledBuilder build()
	{
		return this;
	}
}
