/*
 * The two coordinate systems a host can report.
 */
package app.chart7;

public enum CoordinateSystem {
    Cartesian,
    Polar,
}
