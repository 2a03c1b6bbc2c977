/*
 * Range choices: maximum range, data range or visible range limit.
 */
package chart;

public enum RangeMode {
    MaximumRange,

    DataRange,

    VisibleRangeLimit
}
