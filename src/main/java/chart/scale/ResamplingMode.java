/*
 * Lists eight resampling modes; their declared order sets each ordinal value.
 */
package chart.scale;

public enum ResamplingMode {
    None,
    MinMax,
    Mid,
    Max,
    Min,
    Auto,
    Cluster2D,
    MinMaxWithUnevenSpacing
}
