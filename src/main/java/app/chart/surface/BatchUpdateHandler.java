/*
 * Reacts to a collection change by detaching each removed ChartHost from the surface's u member
 * and attaching each added one to it (cast to ChartSurfaceLayout), then calling a0, all while a
 * SurfaceLease on the surface is held. The observers in q and p are told of the change in a
 * finally block, so they hear of it even when the layout update throws.
 */
package app.chart.surface;

import com.scichart.charting.visuals.SciChartSurface;

import annotations.CollectionChangeObserver;
import app.chart.ChartHost;
import app.binding.SurfaceLease;
import observable.CollectionChangeEvent;
import observable.CollectionChangeListener;
import observable.ViewCollection;
import layout.ChartSurfaceLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Detaches removed and attaches added items in the surface's layout, redraws the surface
 * and passes the change on to the surface's observers.
 */
public class BatchUpdateHandler implements CollectionChangeListener {

    public final SciChartSurface surface;

    /**
     * Creates a new instance of {@link BatchUpdateHandler} with specified surface
     *
     * @param surface The {@link SciChartSurface} to update
     */
    public BatchUpdateHandler(SciChartSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onCollectionChanged(ViewCollection collection, CollectionChangeEvent args) {
        List removedHosts = args.removedItems;
        List addedHosts = args.addedItems;
        try {
            // The lease is released on both paths. On failure, an error from release is attached
            // as suppressed, so the original throwable still propagates, as try-with-resources
            // would do.
            SurfaceLease lease = new SurfaceLease(surface);
            try {
                // Removals run before additions, so a host listed in both ends up attached.
                if (surface.u != null) {
                    for (ChartHost host : (List<ChartHost>) removedHosts) {
                        ((ChartSurfaceLayout) surface.u).detachChild(host);
                    }
                }

                if (surface.u != null) {
                    for (ChartHost host : (List<ChartHost>) addedHosts) {
                        ((ChartSurfaceLayout) surface.u).attachChild(host, true);
                    }
                }

                surface.a0();
            } catch (Throwable t) {
                try {
                    lease.release();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
            lease.release();
        } finally {
            // Runs even if creating the lease or the update threw. q is notified only when it is
            // non-empty, while each entry in p is called in list order.
            ArrayList observers = surface.q;
            if (observers != null && !observers.isEmpty()) {
                surface.q.notifyCollectionChanged(args);
            }

            if (surface.p != null) {
                for (int i = 0; i < surface.p.size(); ++i) {
                    ((CollectionChangeObserver) surface.p.get(i)).onCollectionChanged(args);
                }
            }
        }
    }
}
