/*
 * Holds a platform CollectionItemInfo as a plain Object; create obtains one from a row index and
 * span, a column index and span, and heading and selected flags.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class CollectionItemInfoWrapper {
    public final Object platformItemInfo;

    public CollectionItemInfoWrapper(Object collectionInfoObject) {
        this.platformItemInfo = collectionInfoObject;
    }

    public static CollectionItemInfoWrapper create(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return new CollectionItemInfoWrapper(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }
}
