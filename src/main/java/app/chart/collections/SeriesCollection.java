/*
 * Holds XAxisModifier children and passes every surface, series, axis, annotation, modifier and
 * gesture notification on to each child in iteration order. Attaching stores the service lookup
 * and the chart surface and attaches every child. With listening on, it also registers two
 * forwarders so that RenderState and ObjectKey events from the ListenerRegistry reach
 * onSurfaceEvent and onGestureEvent. Detaching undoes this in reverse: the registrations first,
 * then the children, then the stored state. detachSurface relies on the listening flag and the
 * handles saved by attachServices, so the two calls must be paired.
 */
package app.chart.collections;

import app.binding.Lifecycle;
import app.chart.services.RenderState;
import app.chart.surface.ChartSurface;
import app.chart.surface.ChartSurfaceListener;
import app.chart.surface.ModifiableSurface;
import app.display.ObjectKey;
import app.modifiers.ChartModifier;
import app.modifiers.XAxisModifier;
import app.service.ServiceLookup;
import app.service.ServicesProvider;
import app.touch2.ModifierListener;

import common.ClientContext;

import observable.CollectionChangeEvent;
import observable.ViewCollection;

import listeners.ListenerHandle;
import listeners.ListenerRegistry;

import java.util.Collection;
import java.util.Collections;

public class SeriesCollection extends ViewCollection<XAxisModifier> implements ChartSurfaceListener, Lifecycle, ServicesProvider {

    /**
     * Always 0, assigned in the static block below rather than at the declaration.
     */
    public static final int UNSET;

    /**
     * Both are set by attachServices and reset to null by detachSurface; children reach services
     * through them while attaching and detaching.
     */
    public ServiceLookup services;
    public ModifiableSurface chartSurface;

    /**
     * listening decides whether ModifierListener callbacks fire and whether the forwarders are
     * registered, and detachSurface reads it to know what to undo.
     */
    public boolean attached = false;
    public boolean listening = false;

    /**
     * Created once per collection; their owner fields point here only between attachServices with
     * listening on and detachSurface.
     */
    public final SeriesEventForwarder seriesListener;
    public final DataEventForwarder childListener;

    /**
     * Registry handles kept so that detachSurface can unregister exactly what was registered:
     * invalidateHandle for RenderState and renderHandle for ObjectKey.
     */
    public ListenerHandle renderHandle;
    public ListenerHandle invalidateHandle;

    static {
        UNSET = 0;
    }

    /**
     * Each element is cast to ChartModifier, so an element of another type throws
     * ClassCastException. services, chartSurface and listening must already be set, which
     * attachServices does before calling this. The ModifierListener is looked up again for every
     * series.
     */
    public final void attachAllSeries(Collection seriesList) {
        for (ChartModifier series : (Collection<ChartModifier>) seriesList) {
            series.attachSurface(services);

            if (listening) {
                ModifierListener renderListener = (ModifierListener) services.getService(ModifierListener.class);

                renderListener.onAttached(chartSurface, series);
            }
        }
    }

    @Override
    public ServiceLookup getServices() {
        return services;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    /**
     * Mirrors attachAllSeries in reverse order for each series: the ModifierListener hears
     * onDetached while the series is still attached, and only then is the series detached. This
     * needs services, so detachSurface calls it before clearing that field.
     */
    public final void detachAll(Collection seriesList) {
        for (ChartModifier series : (Collection<ChartModifier>) seriesList) {
            if (listening) {
                ModifierListener renderListener = (ModifierListener) services.getService(ModifierListener.class);

                renderListener.onDetached(series);
            }

            series.detachSurface();
        }
    }

    /**
     * Both constructors install the same change listener and create the two forwarders with no
     * owner; this one starts from an empty list.
     */
    public SeriesCollection() {
        super(Collections.emptyList());

        addChangeListener(new ClientContext(this, 10));

        seriesListener = new SeriesEventForwarder(null);
        childListener = new DataEventForwarder(null);
    }

    public SeriesCollection(Collection<XAxisModifier> collection) {
        super(collection);

        addChangeListener(new ClientContext(this, 10));

        seriesListener = new SeriesEventForwarder(null);
        childListener = new DataEventForwarder(null);
    }

    /**
     * Same as attachServices with listening set to true.
     */
    @Override
    public final void attachSurface(ServiceLookup services) {
        attachServices(services, true);
    }

    @Override
    public void onAnnotationsAdded(CollectionChangeEvent collection) {
        // Each callback below forwards its argument unchanged to every child in iteration order
        // and does nothing else.
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onAnnotationsAdded(collection);
        }
    }

    @Override
    public void onAnnotationsRemoved(CollectionChangeEvent collection) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onAnnotationsRemoved(collection);
        }
    }

    @Override
    public void onGestureEvent(ObjectKey evt) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onGestureEvent(evt);
        }
    }

    @Override
    public void onSeriesCollectionChanged(CollectionChangeEvent collection) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSeriesCollectionChanged(collection);
        }
    }

    @Override
    public void onSurfaceAttached(ChartSurface chartSurface) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSurfaceAttached(chartSurface);
        }
    }

    @Override
    public void onModifiersChanged(CollectionChangeEvent collection) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onModifiersChanged(collection);
        }
    }

    @Override
    public void onSurfaceDetached(ChartSurface chartSurface) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSurfaceDetached(chartSurface);
        }
    }

    @Override
    public void onAxesChanged(CollectionChangeEvent collection) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onAxesChanged(collection);
        }
    }

    @Override
    public void onSurfaceReset(ChartSurface chartSurface) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSurfaceReset(chartSurface);
        }
    }

    @Override
    public void onSurfaceEvent(RenderState surfaceMode) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSurfaceEvent(surfaceMode);
        }
    }

    @Override
    public void onSurfaceChanged(ChartSurface chartSurface) {
        for (XAxisModifier sourceCollection : this) {
            sourceCollection.onSurfaceChanged(chartSurface);
        }
    }

    public void attachServices(ServiceLookup services, boolean listening) {
        // The ChartSurface service is cast to ModifiableSurface, so a surface of another type
        // throws ClassCastException before any field changes.
        chartSurface = (ModifiableSurface) services.getService(ChartSurface.class);

        // These fields are set before attachAllSeries because it reads services, chartSurface and
        // listening.
        this.services = services;
        this.attached = true;
        this.listening = listening;

        attachAllSeries(this);

       if (listening) {
           ListenerRegistry registry = (ListenerRegistry) services.getService(ListenerRegistry.class);
           DataEventForwarder dataEventForwarder = childListener;
           SeriesEventForwarder surfaceEventForwarder = seriesListener;

           // Owners are assigned before registration, so an event delivered as soon as a forwarder
           // is registered already has a target.
           dataEventForwarder.owner = this;
           surfaceEventForwarder.owner = this;

           invalidateHandle = registry.register(RenderState.class, surfaceEventForwarder);
           renderHandle = registry.register(ObjectKey.class, dataEventForwarder);
       }
   }

    @Override
    public void detachSurface() {
        // The registry work is undone only if attachServices did it, and the owners are cleared so
        // the forwarders no longer point at this collection.
        if (listening) {
            ListenerRegistry registry = (ListenerRegistry) services.getService(ListenerRegistry.class);

            registry.unregister(invalidateHandle);
            registry.unregister(renderHandle);

            childListener.owner = null;
            seriesListener.owner = null;
        }

        detachAll(this);

        // Reset last, after detachAll has used services and listening.
        this.attached = false;
        this.listening = false;
        this.chartSurface = null;
        this.services = null;
    }
}
