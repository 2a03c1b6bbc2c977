package app.chart.render;

/**
 * A shader or pen that reports the color it draws with.
 */
public interface ColorProvider {
    int getColor();
}
