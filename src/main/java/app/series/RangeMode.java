/*
 * Constant order matters: AbstractRange.fillFrom switches on these ordinals.
 */
package app.series;

public enum RangeMode {
    MinMax,
    Max,
    Min
}
