package chart.model;

/**
 * Render pass data of a line; isStepAfter draws it as steps, searchRange is how many points a hit
 * test looks at on each side.
 */
public class StepSeriesModel extends RangeSeriesModel {
    public boolean isStepAfter;
    public int searchRange;
    /** Whether NaN gaps are closed: the line runs on across missing points. */
    public boolean closedLines;
}
