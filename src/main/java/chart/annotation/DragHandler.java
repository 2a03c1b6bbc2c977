package chart.annotation;

/**
 * Callbacks for a drag: start and move get coordinates, end gets none.
 */
public interface DragHandler {

    void onDrag(float x, float y);

    void onDragEnd();

    void onDragStart(float x, float y);
}
