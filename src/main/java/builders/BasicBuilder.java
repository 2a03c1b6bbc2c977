/*
 * Builder around a new AxisMarkerAnnotation; copy returns this same instance, so changes made
 * through the copy reach the original.
 */
package builders;

import android.content.Context;

import chart.annotation.AnnotationBehavior;
import chart.annotation.AxisMarkerAnnotation;

public class BasicBuilder
	extends AnnotationBuilder
{
	public BasicBuilder(Context context)
	{
		super(new AxisMarkerAnnotation(context));
	}

	@Override
	public AnnotationBuilder copy() { return this; }
}
