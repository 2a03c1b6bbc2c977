/*
 * Axis directions: X only, Y only, or both.
 */
package chart;

public enum AxisDirection {
    XDirection,
    YDirection,
    XyDirection
}
