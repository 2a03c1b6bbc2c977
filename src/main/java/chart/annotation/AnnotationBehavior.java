/*
 * Strategy base that an annotation view hands its drawing, hit testing, layout, body dragging,
 * handle moves and drag-handler creation to. Each behavior is bound to one owner view for its
 * whole life. withEditable first changes the owner's editable flag and then returns a new behavior
 * from recreate.
 */
package chart.annotation;

import android.graphics.Canvas;

import app.layout3.GravityLayoutParams;

public abstract class AnnotationBehavior {
    public final AnnotationView owner;

    public AnnotationBehavior(AnnotationView owner) {
        this.owner = owner;
    }

    public abstract void draw(Canvas canvas);

    public abstract AnnotationBehavior recreate();

    public abstract boolean hitTest(AnnotationCoordinates coordinates, Anchorable surface);

    public abstract void layout(AnnotationCoordinates coordinates, GravityLayoutParams layoutParams);

    public abstract void drag(AnnotationCoordinates coordinates, float dx, float dy, Anchorable surface);

    public abstract void moveHandle(float x, float y, int index);

    public abstract DragHandler createDragger(float x, float y, DraggableAnnotation annotation);

    public AnnotationBehavior withEditable(boolean editable) {
        this.owner.setIsEditable(editable);
        return this.recreate();
    }
}
