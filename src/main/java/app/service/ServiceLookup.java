/*
 * Contract for finding a service object by its class.
 */
package app.service;

public interface ServiceLookup {
    Object getService(Class type);
}
