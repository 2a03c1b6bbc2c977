/*
 * Ten placements: eight edges and corners, plus Axis and Auto.
 */
package chart.annotation;

public enum AnchorPosition {
    Right,
    TopRight,
    BottomRight,
    Bottom,
    Left,
    TopLeft,
    BottomLeft,
    Top,
    Axis,
    Auto
}
