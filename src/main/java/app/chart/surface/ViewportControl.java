/*
 * Refreshable resource host whose viewport is bounded by timestamps, can be reset, and scrolls to
 * a timestamp.
 */
package app.chart.surface;

import app.binding.Refreshable;
import app.binding.ResourceHost;

public interface ViewportControl extends Refreshable, ResourceHost {
    void setMinTimestamp(long interval);

    void setMaxTimestamp(long timestamp);

    void reset();

    void scrollToTimestamp(long timestamp);
}
