/*
 * Turns the selected state into registration and notification. On selection the owner joins the
 * adorner layer's listeners and then the selection listener receives onAttached. On deselection it
 * leaves the layer and onDetached is sent. Each step is skipped when its target is null. Plain
 * value changes are ignored.
 */
package chart.annotation;

import app.binding.BooleanChangeListener;
import app.binding.ValueChangeListener;

public class SelectionNotifier implements BooleanChangeListener, ValueChangeListener
{
    public final AnnotationView owner;

    public SelectionNotifier(AnnotationView owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object o, Object o2) {
    }

    @Override
    public void onStateChanged(boolean b, boolean isSelected) {
        AnnotationLifecycleListener listener;
        if (isSelected) {
            DraggableAnnotation layer = owner.getAdornerLayer();
            if (layer != null)
                layer.addListener(owner);
            listener = owner.selectionListener;
            if (listener != null)
                listener.onAttached(owner);
        } else {
            DraggableAnnotation layer1 = owner.getAdornerLayer();
            if (layer1 != null)
                layer1.removeListener(owner);
            listener = owner.selectionListener;
            if (listener != null)
                listener.onDetached(owner);
        }
    }
}
