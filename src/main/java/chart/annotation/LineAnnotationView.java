/*
 * Draws an annotation as a segment between the two pixel points that computeBounds leaves in
 * tempRect. onDraw copies those points and passes them to the abstract drawLine. The renderer is a
 * CornerHandle. Hit testing accepts a touch within a fixed distance of the segment rather than
 * anywhere inside the view.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import app.binding.ObservableRef;
import app.binding.TouchTarget;
import app.chart.render.StrokeStyle;
import app.chart7.CoordinateSystem;
import app.dispatch.MultiCallback;
import chart.theme.ChartTheme;

/**
 * Base class for annotations drawn as a line between two points.
 */
public abstract class LineAnnotationView extends AnnotationView {

    /**
     * Copies of tempRect's points, refreshed on every draw and passed to drawLine.
     */
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();

    public final ObservableRef strokeState = new ObservableRef(new MultiCallback(this, 16), null);

    public LineAnnotationView(Context context) {
        super(context);
        // Android skips onDraw for views marked willNotDraw, which is the FrameLayout default, so
        // this is needed for the line to be painted.
        setWillNotDraw(false);
    }

    @Override
    public AnnotationBehavior createRenderer(CoordinateSystem coordinateSystem) {
        return new CornerHandle(this, true);
    }

    public final StrokeStyle getStroke() {
        return (StrokeStyle) strokeState.value;
    }

    @Override
    public void setPoints(Comparable x, Comparable y, int mode) {
        if (mode == 0) {
            setX1(x);
            setY1(y);
        } else {
            setX2(x);
            setY2(y);
        }
    }

    // Background colour is ignored for line annotations.
    @Override
    public void setBackgroundColor(int value) { }

    @Override
    public void applyTheme(ChartTheme theme) {
        super.applyTheme(theme);
        strokeState.setValueIfEnabled(theme.getLineAnnotationStyle());
    }

    public final void setStroke(StrokeStyle value) {
        strokeState.setValue(value);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        startPoint.set(tempRect.pt1);
        endPoint.set(tempRect.pt2);
        drawLine(canvas, startPoint, endPoint);
    }

    public abstract void applyStroke(StrokeStyle value);

    public abstract void drawLine(Canvas canvas, PointF point1, PointF point2);

    @Override
    public boolean hitTest(float x, float y) {
        // The threshold is in the same pixel units as tempRect, and the comparison is strict: a
        // touch 10 away from the segment hits, one exactly 14 away misses.
        float distanceThreshold = 14;
        return android.support.v4.media.session.CommonHelpers.distanceToSegment(x, y, tempRect.pt1.x, tempRect.pt1.y, tempRect.pt2.x, tempRect.pt2.y) < distanceThreshold;
    }

    @Override
    public boolean hitTestView(float x, float y, TouchTarget touchTarget) {
        // The point is converted from the touch target's view into this view's coordinates before
        // the segment test; a new PointF is used so the caller's x and y are untouched.
        PointF pt = new PointF(x, y);
        android.support.v4.media.SharedHelpers.translatePoint(touchTarget.getView(), pt, this);
        return hitTest(pt.x, pt.y);
    }
}
