// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals.axes;

import android.graphics.Rect;

import app.chart.ChartDecorator;
import app.chart.ChartHost;
import app.chart.LabelAlignmentLayout;
import app.chart.MarginState;
import app.chart.TickLayoutHost;
import app.chart.TickMarkable;
import app.chart.render.RendererFactory;
import app.service.ServiceLookup;

/**
 * The tick-label renderer of an axis (AxisBase.renderer): a(...) lays the label and tick areas
 * out in the axis rect on a layout pass, n(...) places the labels and gridlines before a draw,
 * h() marks the layout stale after an orientation or flip change.
 */
public final class a_2 implements TickMarkable {
    private ChartHost axis;
    private boolean attached;
    private boolean stale = true;
    private final Rect frame = new Rect();

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        axis = (ChartHost) lookup.getService(ChartHost.class);
        attached = true;
        stale = true;
    }

    @Override
    public void detachSurface() {
        axis = null;
        attached = false;
    }

    /** Layout pass: label and tick areas inside the axis rect; margins start empty. */
    public void a(TickLayoutHost labels, ChartDecorator gridlines, MarginState margins) {
        margins.clear();
        LabelAlignmentLayout layout = (LabelAlignmentLayout) labels;
        if (axis == null || layout.layoutStrategy == null)
            return;
        frame.set(0, 0, axis.getLayoutWidth(), axis.getLayoutHeight());
        layout.layoutStrategy.layoutAxis(axis, layout.primaryLabels, layout.secondaryLabels, layout.innerBounds, layout.outerBounds, frame);
        if (gridlines.contentLayout != null) {
            gridlines.contentLayout.measureRect(axis);
            gridlines.contentLayout.layoutRect(frame, axis);
        }
        stale = false;
    }

    /** Before a draw: the labels are placed in their area, the gridlines measured. */
    public void n(RendererFactory factory, TickLayoutHost labels, ChartDecorator gridlines) {
        LabelAlignmentLayout layout = (LabelAlignmentLayout) labels;
        if (axis == null || layout.primaryLabels == null)
            return;
        if (stale)
            a(labels, gridlines, axis.getPadding2());
        layout.primaryLabels.layoutLabels(layout.innerBounds.width(), layout.innerBounds.height(), axis);
    }

    /** The layout is redone on the next pass. */
    public void h() {
        stale = true;
    }
}
