package chart.bitmap;

/**
 * The point marker of a renderable series as its hit test sees it: the size of the marker drawn at
 * each point.
 */
public interface ImageBounds {
    int getWidth();

    int getHeight();
}
