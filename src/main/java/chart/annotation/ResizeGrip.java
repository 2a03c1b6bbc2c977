/*
 * Draws a grip at a point and tests whether a touch hits it.
 */
package chart.annotation;

import android.graphics.Canvas;

public interface ResizeGrip {

    void draw(Canvas canvas, float x, float y);

    boolean hitTest(float testX, float testY, float gripX, float gripY);
}
