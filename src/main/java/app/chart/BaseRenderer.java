/*
 * Abstract base for renderers bound to a ChartHost: the host is fetched from the service lookup on
 * attach and dropped on detach, and both release and detach go through releaseResources.
 */
package app.chart;

import app.binding.CloseableResource;
import app.binding.Lifecycle;
import app.chart.services.LifecycleListener;
import app.service.ServiceLookup;

public abstract class BaseRenderer extends CloseableResource implements Lifecycle, LifecycleListener{

    public boolean attached;
    public ChartHost context;

    public abstract void applyContext(ChartHost context);

    public abstract void releaseResources();

    /**
     * Releases all resources owned by this instance.
     */
    @Override
    public void release() {
        releaseResources();
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        ChartHost context = (ChartHost) serviceLookup.getService(ChartHost.class);
        this.context = context;
        attached = true;
        // attached and context are already set when applyContext runs, so a subclass can read them
        // there.
        applyContext(context);
    }

    @Override
    public void detachSurface() {
        // Resources are released while context is still set, and it is cleared only afterwards.
        releaseResources();
        context = null;
        attached = false;
    }
}
