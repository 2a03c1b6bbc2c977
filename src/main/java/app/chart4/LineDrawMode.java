/*
 * Chooses how line series join points: ClosedLines sets the model's closedLines flag, and Gaps is
 * the default.
 */
package app.chart4;

public enum LineDrawMode {
    ClosedLines,
    Gaps
}
