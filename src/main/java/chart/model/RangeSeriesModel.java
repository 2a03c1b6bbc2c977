package chart.model;

/**
 * Render pass data of points drawn over a range of x pixels.
 */
public class RangeSeriesModel extends XySeriesModel {
}
