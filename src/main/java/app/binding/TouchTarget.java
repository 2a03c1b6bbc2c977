/*
 * A view that can hit-test a point and check overlap of points or rectangles against another
 * target.
 */
package app.binding;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public interface TouchTarget {
    View getView();
    boolean hitTest(float x, float y);
    boolean intersectsPoint(PointF point, TouchTarget obj);
    boolean intersectsRect(RectF rect, TouchTarget obj);
}
