/*
 * Positions a label can take relative to the axis, plus Auto.
 */
package app.chart;

public enum LabelPlacement {
    Inside, Left, Right, Top, Bottom, Auto,
}
