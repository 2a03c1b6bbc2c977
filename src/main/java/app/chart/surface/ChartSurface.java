/*
 * Declares what a chart surface offers: its annotations, adorner and annotation layers, layout
 * manager, render view, renderable series and their area with its fill and border styles, theme, x
 * and y axis collections and viewport manager. It also adds and removes axes and registers
 * listeners. Modifier, viewport, touch, layout, theme and resource capabilities come from its
 * parent interfaces.
 */
package app.chart.surface;

import chart.annotation.Anchorable;
import chart.annotation.DraggableAnnotation;
import app.chart.LabelMeasurable;
import app.binding.LayoutTarget;
import app.binding.ResourceHost;
import app.binding.TouchTarget;
import app.chart.collections.AxisCollection;
import app.chart.collections.SelectionList;
import app.chart.collections.SeriesGroup;
import layout.ChartMeasurable;
import app.chart.render.Brush;
import app.chart.render.RenderView;
import app.chart.render.StrokeStyle;
import app.chart.services.RenderState;
import chart.theme.ThemeApplier;
import app.task.TaskRunnerContract;

public interface ChartSurface extends ModifiableSurface, ViewportControl, TouchTarget, LayoutTarget, ThemeApplier, ResourceHost {

    DraggableAnnotation getAdornerLayer();

    Anchorable getAnnotationSurface();

    /**
     * AnnotationGestureHandler calls this on touch down and skips deselection when it returns
     * null.
     */
    SelectionList getAnnotations();

    ChartMeasurable getLayoutManager();

    RenderView getRenderSurface();

    SeriesGroup getRenderableSeries();

    RenderableSeriesArea2 getRenderableSeriesArea();

    Brush getRenderableSeriesAreaFillStyle();

    StrokeStyle getRenderableSeriesAreaBorderStyle();

    int getTheme();

    AxisCollection getXAxes();

    AxisCollection getYAxes();

    TaskRunnerContract getViewportManager();

    void addAxis(LabelMeasurable labelMeasurable);

    void removeAxis(LabelMeasurable labelMeasurable);

    /**
     * Takes a RenderState, the same type passed to ChartSurfaceListener.onSurfaceEvent and
     * SurfaceCallback.apply.
     */
    void addSurfaceListener(RenderState listener);
}
