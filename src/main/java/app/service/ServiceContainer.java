package app.service;

import android.support.v4.media.session.CommonHelpers;

import app.binding.Lifecycle;

import java.util.HashMap;

/**
 * Holds services keyed by class and can be attached to a parent lookup. getService checks this
 * container first and then the parent while attached. detachSurface cuts the chain again.
 */
public final class ServiceContainer implements Lifecycle, ServiceLookup {
    /** The services registered on this container, by class. */
    public final HashMap serviceMap = new HashMap();
    /**
     * Set together with parent by attach and detach; getService tests it before using the parent.
     */
    public boolean hasParent;
    public ServiceLookup parent;

    @Override
    public boolean isAttached() {
        return hasParent;
    }
    
    @Override
    public void attachSurface(ServiceLookup services) {
        // The parent is checked for null before any state changes.
        CommonHelpers.checkNotNull(services, "IServiceContainer should be not null");
        this.parent = services;
        this.hasParent = true;
    }
    
    @Override
    public void detachSurface() {
        this.parent = null;
        this.hasParent = false;
    }
    
    @Override
    public Object getService(Class service) {
        Object res = this.serviceMap.get(service);
        
        // falls back to the parent container when attached
        if(res == null && this.hasParent) {
            // A key mapped to null here also falls through to the parent, since get returns null
            // either way.
            res = parent.getService(service);
        }
        
        return res;
    }
}
