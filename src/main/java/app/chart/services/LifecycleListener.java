/*
 * Single-method callback interface notified through onStop, with no arguments.
 */
package app.chart.services;

public interface LifecycleListener {
    void onStop();
}
