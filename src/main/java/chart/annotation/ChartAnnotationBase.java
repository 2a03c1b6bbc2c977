/*
 * An empty subclass of ViewCollection with only a no-argument constructor.
 */
package chart.annotation;

import observable.ViewCollection;

public class ChartAnnotationBase extends ViewCollection {
    public ChartAnnotationBase() {
    }
}
