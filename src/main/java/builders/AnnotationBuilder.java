package builders;

import chart.annotation.AnnotationView;

/**
 * Base of the builders that set up one chart annotation: annotation is the view being built.
 */
public abstract class AnnotationBuilder
{
	public final AnnotationView annotation;

	public AnnotationBuilder(AnnotationView annotation)
	{
		this.annotation = annotation;
	}

	/**
	 * The builder to go on with; each subclass returns itself.
	 */
	public abstract AnnotationBuilder copy();
}
