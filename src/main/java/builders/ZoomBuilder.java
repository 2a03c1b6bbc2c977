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
		((DateAxis)target).setAutoRangeMax(0.01D);
	}
}
