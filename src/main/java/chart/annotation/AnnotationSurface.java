package chart.annotation;

/**
 * Which layer an annotation sits on: above the chart, the X axis or the Y axis.
 */
public enum AnnotationSurface {
    AboveChart,
    XAxis,
    YAxis;

    private AnnotationSurface() {
    }
}
