package app.ui;

import android.widget.RelativeLayout;

import app.dispatch.DispatchTask;
import app.dispatch.TaskRunner;

/**
 * Holds a reference to a layout container.
 */
public final class LayoutHolder {
    /**
     * Set by whoever uses the holder; the constructors do not assign it.
     */
    public RelativeLayout container = null;

    /**
     * The argument is ignored; the overloads only let callers of either type build one.
     */
    public LayoutHolder(DispatchTask task) {
    }

    public LayoutHolder(TaskRunner task) {
    }

}
