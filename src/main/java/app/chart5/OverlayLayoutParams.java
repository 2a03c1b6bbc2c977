/*
 * Gravity layout params extended with a bounds rect in which OverlayLayout records the child's
 * computed placement, including any stacking shift.
 */
package app.chart5;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.layout3.GravityLayoutParams;

public final class OverlayLayoutParams extends GravityLayoutParams {
    /**
     * Mutated in place on each layout pass; the same Rect object sits in the overlay's childRects.
     */
    public final Rect bounds = new Rect();

    public OverlayLayoutParams(final int width, final int height) {
        super(width, height);
    }

    public OverlayLayoutParams(final Context c, final AttributeSet attrs) {
        super(c, attrs);
    }

    public OverlayLayoutParams(final ViewGroup.LayoutParams source) {
        super(source);
    }
}
