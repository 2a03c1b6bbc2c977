package app.chart.render;

/**
 * Fill drawn with a shader laid over the filled bounds.
 */
public abstract class RadialGradientFill extends Brush {
}
