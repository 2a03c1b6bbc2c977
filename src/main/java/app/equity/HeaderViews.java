/*
 * References to a header cell's name, price and sort labels and its separator, filled in by
 * HeaderHolder from the inflated layout.
 */
package app.equity;

import android.view.View;
import android.widget.TextView;

import app.chart3.StateUpdater;

public final class HeaderViews {
    public TextView name;
    public TextView price;
    public TextView other;
    public View separator;

    public HeaderViews(android.support.v4.media.session.CommonHelpers source) {}

    public HeaderViews(StateUpdater updater) {}
}
