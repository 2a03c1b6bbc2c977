/*
 * Drag handler returned when the annotation body, not a grip, is touched. Move events redraw the
 * owner at the touch point and value changes reset it. Start, end and state changes do nothing.
 */
package chart.annotation;

import app.binding.BooleanChangeListener;
import app.binding.ValueChangeListener;

public class DragController implements BooleanChangeListener, ValueChangeListener, DragHandler
{
    public final AnnotationView owner;

    public DragController(AnnotationView owner) {
        this.owner = owner;
    }

    @Override
    public void onDrag(float x, float y) {
        owner.redrawAt(x, y);
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDragStart(float x, float y) {
    }

    @Override
    public void onStateChanged(boolean oldState, boolean newState) {
    }

    @Override
    public void onValueChanged(Object oldValue, Object newValue) {
        owner.reset();
    }
}
