/*
 * Contract for objects that expose a ServiceLookup for resolving services.
 */
package app.service;

public interface ServicesProvider {
    ServiceLookup getServices();
}
