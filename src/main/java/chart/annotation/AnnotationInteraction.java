/*
 * An interaction that an annotation can host: it may start a drag at a point, draw an overlay,
 * reset itself and hit-test a point.
 */
package chart.annotation;

import android.graphics.Canvas;

public interface AnnotationInteraction {
    boolean tryStartDrag(float x, float y, DraggableAnnotation draggableAnnotation);

    void drawOverlay(Canvas canvas);

    void reset();

    boolean contains(float x, float y);
}
