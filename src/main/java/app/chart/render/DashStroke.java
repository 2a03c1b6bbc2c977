package app.chart.render;

/**
 * Stroke drawn with a shader rather than one color.
 */
public abstract class DashStroke extends StrokeStyle {
    public DashStroke(boolean antiAlias, float strokeWidth, float[] dashIntervals) {
        super(antiAlias, strokeWidth, dashIntervals);
    }
}
