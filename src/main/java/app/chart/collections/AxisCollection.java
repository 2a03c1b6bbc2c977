/*
 * Keeps an observable list of ChartHost axes and finds one by comparing each axis's label text
 * with a requested id. The constructor passes the same listener to both registerListener and
 * addChangeListener. It then enables the first axis unless some axis reports that it is animating.
 * Lookup scans the whole list, so a duplicate id raises an error instead of resolving to the first
 * match.
 */
package app.chart.collections;

import app.chart.ChartHost;

import app.dispatch.MultiCallback;

import observable.CollectionChangeListener;
import observable.ViewCollection;

import java.util.Objects;

public class AxisCollection extends ViewCollection<ChartHost> {

    public final CollectionChangeListener changeListener = new MultiCallback(this, 14);

    public AxisCollection() {
        registerListener(changeListener);
        addChangeListener(changeListener);

        // host stays null for an empty collection, and that also skips the enable step below.
        ChartHost host = isEmpty() ? null : get(0);
        int count = size();
        boolean animating = false;

        // The scan stops at the first animating axis, because one is enough to leave the first
        // axis untouched.
        for (int i = 0; i < count; i++) {
            if ( get(i).isAnimating()) {
                animating = true;
                break;
            }
        }

        // Enable the first axis when none of the axes is animating
        if ( !animating && host != null) {
            host.setEnabled(true);
        }
    }

    public ChartHost getAxisById(String id) {
        try {
            int count = size();
            ChartHost result = null;

            // Objects.equals matches a null id against an axis whose label text is null; when
            // nothing matches, the method returns null.
            for (int i = 0; i < count; i++) {
                ChartHost item = get(i);

                if (Objects.equals(item.getLabelText(), id)) {
                    if (result != null) {
                        throw new UnsupportedOperationException("There is more than on element");
                    }

                    result = item;
                }
            }

            return result;
        } catch (UnsupportedOperationException ex) {
            String message = Objects.toString(id);

            throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned more than one axis with the ID=%s. Please check you have assigned correct axis Ids when you have multiple axes in SciChart",
                    message,
                    message));
        }
    }
}
