package app.chart.data;

import app.binding.Lifecycle;

/**
 * The tick coordinates of an axis, attached to the axis as a service (ChartModifierBase.behavior).
 */
public interface ListEvents extends Lifecycle {
    TickCoordinates getTickCoordinates();
}
