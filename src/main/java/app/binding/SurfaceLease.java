/*
 * Reference-counts leases per ResourceHost in a static map guarded by one lock: each constructor
 * adds one, each release subtracts one, and the entry is removed at zero. useSurface wraps an
 * operation in a lease so the host counts as in use while it runs, and isInUse reads the count
 * from any thread.
 */
package app.binding;

import android.util.Log;

import com.scichart.charting.visuals.SciChartSurface;

import java.util.HashMap;
import java.util.Map;

public final class SurfaceLease extends CloseableResource implements State {
    /**
     * Shared by all leases; every read or write of usageCounts holds it.
     */
    public static final Object lock = new Object();
    public static final Map usageCounts = new HashMap();
    public boolean autoRelease = true;
    public final ResourceHost surface;

    public SurfaceLease(final ResourceHost host) {
        surface = host;
        this.autoRelease = true;

        // A host's first lease seeds 0 and then bumps it to 1; a second lease on the same host
        // makes it 2.
        synchronized (lock) {
            if (!usageCounts.containsKey(host))
                usageCounts.put(host, 0);

            final Integer count = (Integer) usageCounts.get(host) + 1;
            usageCounts.put(host, count);
        }
    }

    /**
     * Try-with-resources releases the lease even if op throws; a host that is not a
     * SciChartSurface fails the cast, and that or any exception from op is logged rather than
     * rethrown.
     */
    public static void useSurface(final ResourceHost host, final Runnable op) {
        try {
            final SciChartSurface incoming = (SciChartSurface) host;
            try (final SurfaceLease lease = new SurfaceLease((ResourceHost) incoming)) {
                op.run();
            }

        } catch (Exception e) {
            Log.e("Exception", null, e);
        }
    }

    public static boolean isInUse(final ResourceHost host) {
        synchronized (lock) {
            final Integer count = (Integer) usageCounts.get(host);
            return count != null && count != 0;
        }
    }

    /**
     * onRelease runs on every release; e.g. a count of 2 drops to 1 with the host still in use,
     * and only the step to 0 removes the entry and, when autoRelease is set, passes this lease to
     * setOwner.
     */
    @Override
    public void release() {
        synchronized (lock) {
            surface.onRelease();
            final Integer count = (Integer) usageCounts.get(surface) - 1;
            usageCounts.put(surface, count);

            if(count == 0) {
                usageCounts.remove(surface);

                if (autoRelease)
                    surface.setOwner(this);
            }
        }
    }
}
