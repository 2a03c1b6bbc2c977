/*
 * Behavior for a horizontal annotation. It lays the annotation out over the whole surface, lets it
 * be dragged by its labels, and places handles by the annotation's masked gravity. Left and right
 * gravities use one resize grip at pt1, reported as handle 0. Center uses the base class handles.
 * Fill draws the base handles, but any base hit is reported as 0. createDragger tries the base
 * dragger first and only then tests the labels.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import common.ClientContext;
import app.layout3.GravityLayoutParams;

import java.util.ArrayList;
import java.util.Objects;

public class HorizontalAxisBehavior extends CornerHandle {
    public HorizontalAxisBehavior(HorizontalAnnotation annotation, boolean editable) {
        super(annotation, editable);
    }

    @Override
    public void buildPath(Path path, AnnotationCoordinates coordinates) {
    }

    @Override
    public void layout(AnnotationCoordinates coordinates, GravityLayoutParams layoutParams) {
        layoutParams.setX(0);
        layoutParams.setY(0);
        layoutParams.width = -1;
        layoutParams.height = -1;
        ArrayList labelItems = ((LabelAnnotationView)this.owner).labelItems;
        // Only the first label decides the placement; with no labels, layout ends after the
        // full-surface settings.
        if (labelItems.size() > 0) {
            AxisLabelAnnotation label = (AxisLabelAnnotation)labelItems.get(0);
            Objects.requireNonNull(label);
            AnchorPosition placement = ((LabelAnnotationView)this.owner).resolveMode(label.getLabelPlacement());
            PointF pt1 = coordinates.pt1;
            float y = pt1.y;
            float x = pt1.x;
            float x2 = coordinates.pt2.x;
            int left;
            int right;
            // left and right are ordered whatever the line's direction, and truncated to ints.
            if (x < x2) {
                left = (int)x;
                right = (int)x2;
            } else {
                left = (int)x2;
                right = (int)x;
            }

            switch (placement.ordinal()) {
                case 0:
                    throw null;
                case 1:
                    throw null;
                case 2:
                    throw null;
                case 3:
                    {
                        int center = (right + left) / 2;
                        throw null;
                    }
                case 4:
                    throw null;
                case 5:
                    throw null;
                case 6:
                    throw null;
                case 7:
                    {
                        int center = (right + left) / 2;
                        throw null;
                    }
                case 8:
                    throw null;
                default:
                    throw new UnsupportedOperationException("There was unsupported label placement");
            }
        }
    }

    @Override
    public DragHandler createDragger(float x, float y, DraggableAnnotation annotation) {
        DragHandler handler = super.createDragger(x, y, annotation);
        // Labels are tested only when the base returns null. A hit on any label returns the same
        // ClientContext handler.
        if (handler == null) {
            ArrayList labelItems = ((LabelAnnotationView)this.owner).labelItems;
            for (int i = 0; i < labelItems.size(); i++) {
                if (android.support.v4.media.SharedHelpers.isPointInViewRelativeTo((AxisLabelAnnotation)labelItems.get(i), x, y, annotation)) {
                    return new ClientContext(this, 13);
                }
            }

            return null;
        }

        return handler;
    }

    @Override
    public void drawHandles(Canvas canvas, AnnotationCoordinates coordinates) {
        int gravity = HorizontalAnnotation.maskedGravity((HorizontalAnnotation)this.owner);
        // Left and right gravities draw one grip at pt1, shifted into canvas space by the surface
        // bounds. Center and fill keep the base handles.
        if (gravity != 1 && gravity != 7) {
            PointF pt1 = coordinates.pt1;
            float x = pt1.x;
            Rect bounds = coordinates.annotationsSurfaceBounds;
            float handleX = x + (float)bounds.left;
            float handleY = pt1.y + (float)bounds.top;
            ((HorizontalAnnotation)this.owner).getResizingGrip().draw(canvas, handleX, handleY);
        } else {
            super.drawHandles(canvas, coordinates);
        }
    }

    @Override
    public int hitHandle(float x, float y, AnnotationCoordinates coordinates) {
        int result = -1;
        int gravity = HorizontalAnnotation.maskedGravity((HorizontalAnnotation)this.owner);
        // Unlike drawHandles, pt1 is not offset here, so x and y are surface-local. Unmatched
        // gravities never hit.
        if (gravity != 1) {
            if (gravity != 3 && gravity != 5) {
                if (gravity != 7 || super.hitHandle(x, y, coordinates) == -1) {
                    return result;
                }
            } else {
                PointF pt1 = coordinates.pt1;
                float handleX = pt1.x;
                float handleY = pt1.y;
                if (!((HorizontalAnnotation)this.owner).getResizingGrip().hitTest(x, y, handleX, handleY)) {
                    return result;
                }
            }

            result = 0;
            return result;
        } else {
            return super.hitHandle(x, y, coordinates);
        }
    }
}
