package chart.annotation;

import app.binding.BooleanChangeListener;
import app.binding.ValueChangeListener;

/**
 * Drags the whole annotation. Only onDrag does any work, redrawing at the pointer.
 */
public class DragController implements BooleanChangeListener, ValueChangeListener, DragHandler
{
    public final AnnotationView owner;

    public DragController(AnnotationView owner) {
        this.owner = owner;
    }

    @Override
    public void onDrag(float f, float f2) {
        owner.redrawAt(f, f2);
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDragStart(float f, float f2) {
    }

    @Override
    public void onStateChanged(boolean b, boolean b1) {
    }

    /**
     * Any value change resets the owner.
     */
    @Override
    public void onValueChanged(Object o, Object o1) {
        owner.reset();
    }
}
