/*
 * Margin layout params for drawer children, carrying a gravity plus peeking, open-state and
 * on-screen-ratio fields. Gravity stays 0 unless it is copied from another DrawerLayoutParams or
 * read from XML. The copy constructor carries over only margins, size and gravity.
 */
package app.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerAccess;

public class DrawerLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean isPeeking;
    public int openState;
    public float onScreenRatio;

    public int gravity = 0;

    public DrawerLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public DrawerLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        super(layoutParams);
    }

    public DrawerLayoutParams(DrawerLayoutParams layoutParams) {
        // The cast picks the MarginLayoutParams super constructor, so margins are copied as well
        // as width and height.
        super((ViewGroup.MarginLayoutParams) layoutParams);
        this.gravity = layoutParams.gravity;
    }

    public DrawerLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        TypedArray a = c.obtainStyledAttributes(attrs, DrawerAccess.LAYOUT_ATTRS);
        // Gravity comes from index 0 of LAYOUT_ATTRS, defaulting to 0; the array is recycled
        // once read.
        this.gravity = a.getInt(0, 0);
        a.recycle();
    }

    public DrawerLayoutParams(int width, int height) {
        super(width, height);
    }
}
