/*
 * Drag handler for one indexed handle of an annotation. It adds each pointer delta to a stored
 * position and, while the owner is editable, moves that handle to the new position. onDragStart
 * adds the start point to the position given at construction, and onDragEnd does nothing.
 */
package chart.annotation;

import app.binding.SurfaceLease;

public class AnnotationDragger implements DragHandler {
    public final int index;
    public float x;
    public float y;

    @Override
    public void onDrag(final float dx, final float dy) {
        // The deltas are added before the editable check, so the position keeps following the
        // pointer even while the handle is not being moved.
        x += dx;
        y += dy;
        if (owner.getIsEditable()) {
            // Surface updates are held back while the handle moves
            SurfaceLease lease = new SurfaceLease(owner);
            try {
                owner.annotationRenderer.moveHandle(x, y, index);
            } finally {
                // Releasing in finally ends the hold on surface updates even if moveHandle throws.
                lease.release();
            }
        }
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onDragStart(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public final AnnotationView owner;

    public AnnotationDragger(AnnotationView owner, int index, float x, float y) {
        super();
        this.owner = owner;
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
