/*
 * Clears the selected flag on every element, casting each to DataSet, so an element of another
 * type throws ClassCastException.
 */
package app.chart.collections;

import chart.annotation.DataSet;

import observable.ViewCollection;

public class SelectionList extends ViewCollection {

    public final void deselectAll() {
        for (int i = 0; i < size(); i++) {
            ((DataSet)get(i)).setSelected(false);
        }
    }
}
