/*
 * Declares something that can be placed in a rectangle and reports its laid-out width, height and
 * bounds.
 */
package layout;

import android.graphics.Rect;

public interface LayoutBounds {
    public void layout(int left, int top, int right, int bottom);

    public int getLayoutWidth();

    Rect getLayoutRect();

    public int getLayoutHeight();
}
