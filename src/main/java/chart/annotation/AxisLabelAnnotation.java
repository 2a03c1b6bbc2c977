/*
 * A text annotation used as an axis label, carrying a label placement, a label style and an axis
 * label style. When it detaches, the view is first removed from the surface that getSurface
 * returns. update does nothing.
 */
package chart.annotation;

import app.service.ServiceLookup;
import app.chart.render.TextStyle;

public class AxisLabelAnnotation extends TextAnnotation {
    public AxisLabelAnnotation() {
    }

    private Anchorable getSurface() {
        this.getLabelPlacement();
        throw null;
    }

    public final void update() {
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        throw null;
    }

    @Override
    public void detachSurface() {
        this.getSurface().removeView(this);
        throw null;
    }

    public final TextStyle getAxisLabelStyle() {
        throw null;
    }

    public final AnchorPosition getLabelPlacement() {
        throw null;
    }

    public final TextStyle getLabelStyle() {
        throw null;
    }

    public final void setAxisLabelStyle(TextStyle style) {
        throw null;
    }

    public final void setLabelPlacement(AnchorPosition placement) {
        throw null;
    }

    public final void setLabelStyle(TextStyle style) {
        throw null;
    }
}
