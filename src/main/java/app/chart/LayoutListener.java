/*
 * Callbacks for measuring an element into a MarginState and for laying it out within given edges
 * using outer, inner and work rectangles.
 */
package app.chart;

import android.graphics.Rect;

public interface LayoutListener {

    void layoutElements(int left, int top, int right, int bottom, Rect outer, Rect inner, Rect work);

    void measureElement(int availableWidth, ChartDecorator context, MarginState out);
}
