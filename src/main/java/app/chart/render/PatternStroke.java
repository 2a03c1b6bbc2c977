package app.chart.render;

/**
 * Stroke drawn with a shader rather than one color.
 */
public abstract class PatternStroke extends StrokeStyle {
    public PatternStroke(boolean antiAlias, float strokeWidth, float[] dashIntervals) {
        super(antiAlias, strokeWidth, dashIntervals);
    }
}
