/*
 * Abstract base for annotation builders whose target is a LineAnnotationView, handed straight to
 * AnnotationBuilder.
 */
package builders;

import chart.annotation.LineAnnotationView;
import chart.annotation.AnnotationBehavior;

public abstract class BaseBuilder
	extends AnnotationBuilder
{
	public BaseBuilder(LineAnnotationView lineAnnotation)
	{
		super(lineAnnotation);
	}
}
