package builders;

import android.content.Context;

import app.dispatch.ScaledBuilder;

import app.chart.DateAxis;

public class ZoomBuilder
	extends ScaledBuilder
{
	public ZoomBuilder(Context context)
	{
		super(new DateAxis(context), context.getResources().getDisplayMetrics());
		// setValue is the axis's minimal zoom constraint (a Double), as UCChartMiniView sets it.
		((DateAxis)target).setValue(0.01D);
	}
}
