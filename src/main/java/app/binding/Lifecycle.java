/*
 * Contract for objects that attach to a surface through a ServiceLookup and later detach from it.
 */
package app.binding;

import app.service.ServiceLookup;

public interface Lifecycle {
    boolean isAttached();
    void attachSurface(ServiceLookup lookup);
    void detachSurface();
}
