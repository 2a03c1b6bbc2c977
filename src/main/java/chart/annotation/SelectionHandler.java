/*
 * Listener pair that keeps an annotation in the right container. When the surface value changes,
 * and only while the owner has a parent, the owner is removed from the old surface's container,
 * attached to the new one, and reset. An int change stores the group id in the layout params and
 * requests layout.
 */
package chart.annotation;

import app.binding.IntChangeListener;
import app.binding.ValueChangeListener;
import app.binding.ViewContainer;

public class SelectionHandler implements IntChangeListener, ValueChangeListener
{
    public final AnnotationView owner;

    public SelectionHandler(AnnotationView owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object o, Object o2) {
        AnnotationView owner = this.owner;
        // Without a parent the move is skipped entirely, including the reset.
        if(owner.services.hasParent)
        {
            // move the annotation from the old container to the new one
            ViewContainer oldContainer = owner.surfaceFor((AnnotationSurface) o);
            // Either side may resolve to no container; that side is skipped and the move still
            // finishes.
            if(oldContainer != null)
                oldContainer.removeView(owner);
            ViewContainer newContainer = owner.surfaceFor((AnnotationSurface) o2);
            if(newContainer != null)
                newContainer.attachView(owner);
            owner.reset();
        }
    }

    @Override
    public void onChanged(int v, int group) {
        // Only the second argument is used; the first is ignored.
        owner.layoutParams.groupId = group;
        owner.requestLayout();
    }
}
