package chart.model;

/**
 * Render pass data of columns: each point is a bar bandWidth pixels wide, from its y to the
 * baseValue pixel.
 */
public class LineSeriesModel extends RangeSeriesModel {
    public float bandWidth;
    public float baseValue;
}
