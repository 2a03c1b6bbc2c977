package chart.annotation;

import app.view.ViewCollection;

/**
 * Base collection of views for chart annotations.
 */
public class ChartAnnotationBase extends ViewCollection {
    public ChartAnnotationBase() {
    }
}
