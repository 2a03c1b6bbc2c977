/*
 * Keeps an ordered list of ValueListener callbacks and, when drawn, passes the same canvas and
 * renderer factory to each one in list order; releasing empties the list.
 */
package app.chart.services;

import app.binding.CloseableResource;
import app.chart.render.Canvas2;
import app.chart.render.PathVisitor;
import app.chart.render.RendererFactory;
import app.util.ValueListener;

import java.util.ArrayList;

public final class ListenerGroup extends CloseableResource implements PathVisitor {
    public final ArrayList<ValueListener> listeners = new ArrayList<>();

    @Override
    public void drawTo(Canvas2 canvas2, RendererFactory rendererFactory) {
        // The size is read once, so listeners added during a draw are not called until the next
        // draw.
        int count = listeners.size();

        for (int i = 0; i < count; i++) {
            listeners.get(i).accept(canvas2, rendererFactory);
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
