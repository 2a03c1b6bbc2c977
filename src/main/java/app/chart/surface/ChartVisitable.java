/*
 * Lets a view attach itself to, or detach from, a ViewContainer.
 */
package app.chart.surface;

import app.binding.ViewContainer;

public interface ChartVisitable {
    void attachTo(ViewContainer container);
    void detachFrom(ViewContainer container);
}
