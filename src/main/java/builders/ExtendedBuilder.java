/*
 * Builder around a new HorizontalAnnotation, passed up as a LineAnnotationView; copy returns this
 * same instance rather than a new builder.
 */
package builders;

import android.content.Context;

import chart.annotation.AnnotationBehavior;
import chart.annotation.HorizontalAnnotation;

public class ExtendedBuilder
	extends BaseBuilder
{
	public ExtendedBuilder(Context context)
	{
		super(new HorizontalAnnotation(context));
	}

	@Override
	public AnnotationBuilder copy() { return this; }
}
