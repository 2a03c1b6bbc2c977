/*
 * Selects, per axis, whether annotation coordinates are data values or fractions of the surface
 * size.
 */
package chart.annotation;

public enum CoordinateMode {
    Absolute,
    Relative,
    RelativeX,
    RelativeY
}
