/*
 * Holds display metrics plus the enabled and width settings shared by stroke builders, with
 * metrics taken from a Context or given directly.
 */
package builders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public abstract class MetricsBuilder
{
	public final DisplayMetrics metrics;

	public boolean enabled = true;

	public float width = 1F;


	public MetricsBuilder(Context context)
	{
		metrics = context.getResources().getDisplayMetrics();
	}

	public MetricsBuilder(DisplayMetrics metrics) { this.metrics = metrics; }


	public MetricsBuilder setWidth(float width)
	{
		// Converts dp to pixels with the stored density: at density 2, setWidth(1.5F) stores 3.
		this.width = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, width, metrics);
		return (ColorBuilder)this;
	}
}
