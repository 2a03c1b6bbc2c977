/*
 * Base for annotation views positioned by a horizontal and a vertical anchor point, each held in
 * an observable reference. Any change to either point calls reset through one shared listener, so
 * repositioning happens without callers doing anything more.
 */
package chart.annotation;

import android.content.Context;

import app.binding.ObservableRef;
import app.binding.ValueChangeListener;

public abstract class AnchoredView extends AnnotationView {

    /**
     * Must stay declared before the two refs: field initializers run in textual order, and moving
     * it below them would hand them a null listener.
     */
    public final ValueChangeListener changeListener = (oldValue, newValue) -> reset();

    /**
     * Defaults are Left and Top; the getters cast the stored value back to the position enums.
     */
    public final ObservableRef horizontalAnchor = new ObservableRef(this.changeListener, HorizontalPosition.Left);

    public final ObservableRef verticalAnchor = new ObservableRef(this.changeListener, VerticalPosition.Top);

    public final HorizontalPosition getHorizontalAnchorPoint() {
        return (HorizontalPosition) this.horizontalAnchor.value;
    }

    public final VerticalPosition getVerticalAnchorPoint() {
        return (VerticalPosition) this.verticalAnchor.value;
    }

    public AnchoredView(Context context) {
        super(context);
    }

    public final void setHorizontalAnchorPoint(HorizontalPosition horizontalPosition) {
        this.horizontalAnchor.setValue(horizontalPosition);
    }

    public final void setVerticalAnchorPoint(VerticalPosition verticalPosition) {
        this.verticalAnchor.setValue(verticalPosition);
    }
}
