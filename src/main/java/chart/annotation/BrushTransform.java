package chart.annotation;

import app.chart.surface.ChartSurface;
import observable.CollectionChangeEvent;

/**
 * An annotation as a listener of its surface's axes: each call re-resolves the annotation's x or y
 * axis by its axis id, after the axes were replaced on the surface or their collection changed.
 */
public interface BrushTransform {
    /** The y axes of the surface were replaced. */
    void setHighlightFormatter(ChartSurface surface);

    /** The x axis collection changed. */
    void setDescriptionFormatter(CollectionChangeEvent event);

    /** The y axis collection changed. */
    void setLabelFormatter(CollectionChangeEvent event);

    /** The x axes of the surface were replaced. */
    void setValueFormatter(ChartSurface surface);
}
