package app.chart.render;

/**
 * Builds a filled strip point by point: lineTo starts it with its fill, moveTo adds a point, close
 * draws it.
 */
public interface PathBuilder {
    PathBuilder lineTo(ColorProvider color, float x, float y);

    PathBuilder moveTo(float x, float y);

    void close();
}
