/*
 * Scale modes; TextAxis keeps one of these in its scale property.
 */
package app.chart;

public enum ScaleMode {
    None,
    Normalized,
    E,
    LogarithmicBase,
}
