package app.order.view;

import android.view.View;

/**
 * The label and value views of one confirmation row (RowTag.labels), bound when the row's layout
 * is inflated.
 */
public class RowHolder {
    public View labelView;
    public View valueView;

    /** The argument is not used. */
    public RowHolder(Object unused) {
    }
}
