/*
 * Collects a color, an enabled flag and a width and turns them into a SolidStroke; color defaults
 * to black, and width stays 1 unless setWidth converts a dp value.
 */
package builders;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import app.chart.render.StrokeStyle;
import app.chart.render.SolidStroke;

public class ColorBuilder
	extends MetricsBuilder
{
	public int color = Color.BLACK;


	public ColorBuilder(Context context) { super(context); }

	public ColorBuilder(DisplayMetrics metrics) { super(metrics); }


	public StrokeStyle build()
	{
		return new SolidStroke(color, enabled, width, null);
	}
}
