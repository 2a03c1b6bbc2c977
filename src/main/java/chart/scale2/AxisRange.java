package chart.scale2;

/**
 * Tick spacing found for an axis: the distance between minor ticks and between major ticks.
 */
public class AxisRange {
    public Comparable minorDelta;
    public Comparable majorDelta;
}
