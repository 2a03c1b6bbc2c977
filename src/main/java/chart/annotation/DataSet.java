package chart.annotation;

import app.binding.Lifecycle;
import app.binding.ResourceHost;
import app.chart.ChartHost;
import app.chart7.CoordinateSystemProvider;

/**
 * An annotation as its surface sees it: bound to an x and a y axis by id, selectable, and laid out
 * again by reset.
 */
public interface DataSet extends Lifecycle, ResourceHost, AnnotationInteraction {
    String getXAxisId();

    String getYAxisId();

    /**
     * Binds the annotation to the axes found for its ids.
     */
    void setRange(ChartHost x, ChartHost y);

    void setAxisDependency(CoordinateSystemProvider provider);

    boolean isSelected();

    void setSelected(boolean selected);

    void reset();
}
