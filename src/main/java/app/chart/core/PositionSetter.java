package app.chart.core;

/** Places a view (sender) at a position. */
public interface PositionSetter {
    void setPosition(Object sender, Object position);
}
