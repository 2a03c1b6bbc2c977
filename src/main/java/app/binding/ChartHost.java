package app.binding;

import android.view.View;

/**
 * Something shown by a view of its own.
 */
public interface ChartHost {
    View getView();
}
