/*
 * Orders PriceBand objects by their label string, so a list of bands can be sorted by name; the
 * constructor takes a fragment but keeps nothing from it.
 */
package app.options;

import app.quote.PriceBand;

import java.util.Comparator;

public class NameComparator implements Comparator {
    @Override
    public int compare(Object object, Object object2) {
        String label = ((PriceBand)object).label;
        String label2 = ((PriceBand)object2).label;
        if (label != null && label2 != null) {
            return label.compareTo(label2);
        }
        // A null label sorts before any non-null one, so null against "B" gives -1, and two null
        // labels compare as equal.
        if (label == null && label2 != null) {
            return -1;
        }
        if (label != null && label2 == null) {
            return 1;
        }
        return 0;
    }

    public NameComparator(OptionsFragment fragment) {}
}
