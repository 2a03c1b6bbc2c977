package app.chart.render;

/**
 * Stroke drawn with a shader rather than one color.
 */
public abstract class GradientStroke extends StrokeStyle {
    public GradientStroke(boolean antiAlias, float strokeWidth, float[] dashIntervals) {
        super(antiAlias, strokeWidth, dashIntervals);
    }
}
