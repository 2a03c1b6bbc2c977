package app.chart.data;

import app.ui.base.SessionListener;

/**
 * The tick coordinates of an axis, attached to the axis as a service (ChartModifierBase.behavior).
 */
public interface ListEvents extends SessionListener {
    TickCoordinates getTickCoordinates();
}
