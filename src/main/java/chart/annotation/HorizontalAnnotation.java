/*
 * A line annotation tied to the Y axis whose horizontal extent follows a gravity value masked to
 * its low three bits. computeBounds flattens the line to pt1.y and picks the start and end x from
 * the gravity. drawLine trims the line by the widest label on each side, and autoMode maps the
 * gravity to a default label placement. Changing the gravity resets the annotation, and
 * HorizontalAxisBehavior reads the masked gravity to place its handles.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import app.axis.ValueAxis;
import app.binding.ObservableInt;
import app.chart.ChartHost;
import app.chart7.CoordinateSystem;

public class HorizontalAnnotation extends LabelAnnotationView {
    public final ObservableInt horizontalGravityHolder = new ObservableInt((oldValue, newValue) -> reset(), 7);
    /**
     * Widest measured label on each side, recomputed from zero on every drawLine.
     */
    public int rightWidth;
    public int leftWidth;

    @Override
    public void drawLine(Canvas canvas, PointF startPoint, PointF endPoint) {
        this.rightWidth = 0;
        this.leftWidth = 0;

        for (int i = 0; i < this.labelItems.size(); ++i) {
            AxisLabelAnnotation label = (AxisLabelAnnotation)this.labelItems.get(i);
            // Labels placed anywhere other than Left or Right do not trim the line.
            AnchorPosition position = this.resolveMode(label.getLabelPlacement());
            if (position == AnchorPosition.Left) {
                this.leftWidth = Math.max(this.leftWidth, label.getMeasuredWidth());
            } else if (position == AnchorPosition.Right) {
                this.rightWidth = Math.max(this.rightWidth, label.getMeasuredWidth());
            }
        }

        // Shorten the line so it does not run under the side labels
        float startX = startPoint.x;
        float endX = endPoint.x;
        // Trimming follows the line's direction, so the left end always loses leftWidth. Example:
        // start 10, end 200, leftWidth 30 and rightWidth 20 draw from 40 to 180.
        if (startX < endX) {
            startPoint.x = startX + (float)this.leftWidth;
            endPoint.x -= (float)this.rightWidth;
        } else {
            endPoint.x = endX + (float)this.leftWidth;
            startPoint.x -= (float)this.rightWidth;
        }

        super.drawLine(canvas, startPoint, endPoint);
    }

    public HorizontalAnnotation(Context context) {
        super(context);
    }

    public static int maskedGravity(HorizontalAnnotation annotation) {
        return annotation.getHorizontalGravityMasked();
    }

    public final int getHorizontalGravity() {
        return this.horizontalGravityHolder.value;
    }

    private int getHorizontalGravityMasked() {
        // Mask 7 keeps Android's horizontal gravity bits, so any vertical bits in the value are
        // ignored.
        return this.getHorizontalGravity() & 7;
    }

    @Override
    public ChartHost getUsedAxis() {
        return this.getYAxis();
    }

    @Override
    public void computeBounds(AnnotationCoordinates coordinates, Anchorable surface, ValueAxis xAxis, ValueAxis yAxis) {
        super.computeBounds(coordinates, surface, xAxis, yAxis);
        // pt2 takes pt1's y, which keeps the line horizontal.
        coordinates.pt2.y = coordinates.pt1.y;
        float startX = 0.0F;
        float endX = 0.0F;
        int gravity = this.getHorizontalGravityMasked();
        // Per the Gravity names in the message: center keeps pt1.x to pt2.x, left runs from 0 to
        // pt1.x, right runs from pt1.x to the surface width, and fill spans 0 to the width.
        // Example: width 500, pt1.x 120 and right gravity give 120 to 500.
        if (gravity == 1) {
            startX = coordinates.pt1.x;
            endX = coordinates.pt2.x;
        } else if (gravity == 3) {
            endX = coordinates.pt1.x;
            startX = 0.0F;
        } else if (gravity == 5) {
            endX = (float)surface.getLayoutWidth();
            startX = coordinates.pt1.x;
        } else if (gravity == 7) {
            endX = (float)surface.getLayoutWidth();
            startX = 0.0F;
        } else {
            throw new UnsupportedOperationException("The only supported gravity is Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL and Gravity.FILL_HORIZONTAL");
        }

        coordinates.pt1.x = startX;
        coordinates.pt2.x = endX;
    }

    @Override
    public AnnotationBehavior createRenderer(CoordinateSystem coordinateSystem) {
        return (AnnotationBehavior)(new HorizontalAxisBehavior(this, true));
    }

    public final void setHorizontalGravity(int gravity) {
        this.horizontalGravityHolder.setValue(gravity);
    }

    @Override
    public AnchorPosition autoMode() {
        int gravity = this.getHorizontalGravityMasked();
        // Center and any unmatched value give Top, left gives TopLeft, right gives TopRight, and
        // fill gives Axis.
        return gravity != 1 ? (gravity != 3 ? (gravity != 5 ? (gravity != 7 ? AnchorPosition.Top : AnchorPosition.Axis) : AnchorPosition.TopRight) : AnchorPosition.TopLeft) : AnchorPosition.Top;
    }
}
