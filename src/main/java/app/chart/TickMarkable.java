/*
 * Marker that adds nothing to the Lifecycle contract.
 */
package app.chart;

import app.binding.Lifecycle;

public interface TickMarkable extends Lifecycle {
}
