/*
 * Orientations a label can take, plus Auto.
 */
package app.chart;

public enum LabelOrientation {
    Horizontal, Vertical, VerticalFlipped, Auto,
}
