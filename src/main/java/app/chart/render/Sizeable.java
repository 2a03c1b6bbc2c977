package app.chart.render;

/**
 * Something with a size in pixels.
 */
public interface Sizeable {
    int getWidth();

    int getHeight();
}
