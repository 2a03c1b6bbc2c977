/*
 * Holds four ListenerGroup instances under keys 0 to 3, all created in the constructor, and draws
 * them as a single PathVisitor in key order. Releasing empties every group's listener list but
 * keeps the group objects in place.
 */
package app.chart.services;

import android.util.SparseArray;

import app.binding.CloseableResource;
import app.chart.render.Canvas2;
import app.chart.render.PathVisitor;
import app.chart.render.RendererFactory;

public final class ListenerGroups extends CloseableResource implements PathVisitor {
    public final SparseArray<ListenerGroup> groups = new SparseArray<>();

    public ListenerGroups() {
        groups.put(0, new ListenerGroup());
        groups.put(1, new ListenerGroup());
        groups.put(2, new ListenerGroup());
        groups.put(3, new ListenerGroup());
    }

    // Only groups 0 to 2 are drawn here
    @Override
    public void drawTo(Canvas2 canvas2, RendererFactory rendererFactory) {
        groups.get(0).drawTo(canvas2, rendererFactory);
        groups.get(1).drawTo(canvas2, rendererFactory);
        groups.get(2).drawTo(canvas2, rendererFactory);
    }

    @Override
    public void release() {
        int count = groups.size();

        // Iterates by index with valueAt, so it also covers group 3, which drawTo skips.
        for (int i = 0; i < count; i++) {
            groups.valueAt(i).listeners.clear();
        }
    }

    /**
     * Returns null for any key outside 0 to 3, since SparseArray.get yields null for an absent
     * key.
     */
    public ListenerGroup getGroup(int i) {
        return groups.get(i);
    }
}
