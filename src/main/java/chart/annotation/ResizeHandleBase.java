/*
 * Base behaviour for a two-point annotation that can be moved and resized. It builds and paints an
 * outline, draws grips through subclass code, and turns a touch into a handle drag, a body drag,
 * or no drag. Moving shifts both points by a delta and corrects the delta so the annotation cannot
 * fully leave the layout. The moved points are then sent to the owner through applyDrag.
 * Subclasses supply drawHandles and hitHandle and may replace buildPath. drawHandles and buildPath
 * work in surface coordinates, while hitHandle gets coordinates already made surface-local.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.media.SharedHelpers;

import app.chart.ChartHost;

public abstract class ResizeHandleBase extends AnnotationBehavior {
    public final boolean clip;
    /**
     * Reused for every outline and rewound after each paint.
     */
    public final Path path = new Path();

    public ResizeHandleBase(AnnotationView annotationView, boolean clip) {
        super(annotationView);
        this.clip = clip;
    }

    public abstract void drawHandles(Canvas canvas, AnnotationCoordinates annotationCoordinates);

    public abstract int hitHandle(float x, float y, AnnotationCoordinates tempRect);

    /**
     * The correction runs only when a moved coordinate falls outside [0, size) or is NaN. If both
     * x values end below 0, the larger is brought to 0. If both exceed the width, the smaller
     * lands on width - 1. For example, with width 100, x values 90 and 95 and deltaX 20, the moved
     * values are 110 and 115, so deltaX becomes 20 - (110 - 99) = 9 and the ends land at 99 and
     * 104. The same applies to y.
     */
    public void adjustBounds(AnnotationCoordinates tempRect, float deltaX, float deltaY, Anchorable anchorable) {
        float x1 = tempRect.pt1.x + deltaX;
        float x2 = tempRect.pt2.x + deltaX;
        float y1 = tempRect.pt1.y + deltaY;
        float y2 = tempRect.pt2.y + deltaY;
        int layoutHeight = anchorable.getLayoutHeight();
        int layoutWidth = anchorable.getLayoutWidth();
        if (!isWithin(x1, layoutWidth) || !isWithin(y1, layoutHeight) || !isWithin(x2, layoutWidth) || !isWithin(y2, layoutHeight)) {
            // NaN coordinates are replaced only for computing the correction. The final points are
            // recomputed below from the stored points and the corrected deltas.
            if (Float.isNaN(x1)) {
                x1 = 0.0f;
            }
            float f = Float.isNaN(x2) ? x1 : x2;
            if (Float.isNaN(y1)) {
                y1 = 0.0f;
            }
            if (Float.isNaN(y2)) {
                y2 = y1;
            }
            float max = Math.max(x1, f);
            float min = Math.min(x1, f);
            if (max < 0.0f) {
                deltaX -= max;
            }
            if (min > layoutWidth) {
                deltaX -= min - (layoutWidth - 1);
            }
            float max2 = Math.max(y1, y2);
            float min2 = Math.min(y1, y2);
            if (max2 < 0.0f) {
                deltaY -= max2;
            }
            if (min2 > layoutHeight) {
                deltaY -= min2 - (layoutHeight - 1);
            }
        }
        float f2 = tempRect.pt1.x + deltaX;
        float f3 = tempRect.pt2.x + deltaX;
        float f4 = tempRect.pt1.y + deltaY;
        float f5 = tempRect.pt2.y + deltaY;
        ChartHost xAxis = this.owner.getXAxis();
        ChartHost yAxis = this.owner.getYAxis();
        // Index 0 moves pt1 and index 2 moves pt2.
        this.owner.applyDrag(f2, f4, 0, xAxis, yAxis);
        this.owner.applyDrag(f3, f5, 2, xAxis, yAxis);
    }

    /**
     * Half-open range: 0 is inside, size is outside.
     */
    public final boolean isWithin(float value, int size) {
        // A NaN value fails both comparisons, so it counts as outside.
        return value >= 0.0f && value < ((float) size);
    }

    // true unless both ends lie beyond the same edge of the layout
    @Override // chart.annotation.AnnotationBehavior
    public boolean hitTest(AnnotationCoordinates tempRect, Anchorable anchorable) {
        float f = tempRect.pt1.x;
        float f2 = tempRect.pt1.y;
        float f3 = tempRect.pt2.x;
        float f4 = tempRect.pt2.y;
        int layoutWidth = anchorable.getLayoutWidth();
        int layoutHeight = anchorable.getLayoutHeight();
        // The edges use strict comparisons, so an end exactly on 0 or on the size still counts as
        // inside. A line crossing the layout from one side to the other hits even though both ends
        // are outside.
        return !((f < 0.0f && f3 < 0.0f) || (f > ((float) layoutWidth) && f3 > ((float) layoutWidth)) || (f2 < 0.0f && f4 < 0.0f) || (f2 > ((float) layoutHeight) && f4 > ((float) layoutHeight)));
    }

    @Override // chart.annotation.AnnotationBehavior
    public final void draw(Canvas canvas) {
        AnnotationCoordinates annotationCoordinates = this.owner.tempRect;
        // The save/restore pair keeps the clip from affecting anything drawn after the annotation.
        // The early return stops the outline being drawn a second time.
        if (this.clip) {
            canvas.save();
            canvas.clipRect(annotationCoordinates.annotationsSurfaceBounds);
            drawWithOutline(canvas, annotationCoordinates);
            canvas.restore();
            return;
        }
        drawWithOutline(canvas, annotationCoordinates);
    }

    public void drawWithOutline(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
        try {
            buildPath(this.path, annotationCoordinates);
        } finally {
            this.owner.getAnnotationSelectionDrawable().drawPath(canvas, this.path);
            this.path.rewind();
        }
        drawHandles(canvas, annotationCoordinates);
    }

    public void buildPath(Path path, AnnotationCoordinates annotationCoordinates) {
        // Default outline: the owner's bounds relative to the adorner layer, as a clockwise
        // rectangle.
        RectF rectF = new RectF();
        SharedHelpers.getBoundsRelativeTo(this.owner, this.owner.getAdornerLayer(), rectF);
        path.addRect(rectF, Path.Direction.CW);
    }

    @Override // chart.annotation.AnnotationBehavior
    public DragHandler createDragger(float x, float y, DraggableAnnotation draggableAnnotation) {
        AnnotationCoordinates annotationCoordinates = this.owner.tempRect;
        // Both offsets are the negated surface origin. For example, with left 40 and top 10, a
        // touch at (100, 50) is tested against the handles at (60, 40).
        int offsetX = (-annotationCoordinates.annotationsSurfaceBounds.left) + 0;
        int offsetY = (-annotationCoordinates.annotationsSurfaceBounds.top) + 0;
        int hitHandle = hitHandle(offsetX + x, offsetY + y, annotationCoordinates);
        // A handle hit takes priority over a body hit. A null return means the touch starts no
        // drag.
        if (hitHandle != -1) {
            return createHandleDrag(hitHandle, offsetX, offsetY);
        }
        if (this.owner.hitTestView(x, y, draggableAnnotation)) {
            return new DragController(this.owner);
        }
        return null;
    }

    /**
     * offsetX and offsetY are the surface offsets.
     */
    public DragHandler createHandleDrag(int handleIndex, int offsetX, int offsetY) {
        return new AnnotationDragger(this.owner, handleIndex, offsetX, offsetY);
    }

    @Override // chart.annotation.AnnotationBehavior
    public void drag(AnnotationCoordinates annotationCoordinates, float deltaX, float deltaY, Anchorable anchorable) {
        adjustBounds(annotationCoordinates, deltaX, deltaY, anchorable);
        if (this.owner.dragListener != null) {
            this.owner.dragListener.onDragStarted(this.owner);
        }
        if (this.owner.dragListener != null) {
            this.owner.dragListener.onDragged(this.owner, deltaX, deltaY);
        }
        if (this.owner.dragListener != null) {
            this.owner.dragListener.onDragEnded(this.owner);
        }
    }

    @Override // chart.annotation.AnnotationBehavior
    public void moveHandle(float x, float y, int handleIndex) {
        // handleIndex selects which point applyDrag moves. adjustBounds passes 0 for pt1 and 2 for pt2.
        this.owner.applyDrag(x, y, handleIndex, this.owner.getXAxis(), this.owner.getYAxis());
    }
}
