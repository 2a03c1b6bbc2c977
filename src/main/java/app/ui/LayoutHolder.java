package app.ui;

import android.widget.RelativeLayout;


/**
 * Holds a reference to a layout container.
 */
public final class LayoutHolder {
    /**
     * Set by whoever uses the holder; the constructors do not assign it.
     */
    public RelativeLayout container = null;

    /** The pull-to-refresh layout of a CompositeCtrl, if any. */
    public Object refreshLayout = null;

    /**
     * The argument is ignored; the overloads only let callers of either type build one.
     */
    public LayoutHolder() {
    }

    public LayoutHolder(Object task) {
    }

}
