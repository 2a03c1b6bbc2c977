package app.chart5;

import android.content.Context;
import android.view.View;

import app.layout3.AbstractOverlayLayout;

/**
 * Overlay layout which places the tooltip beside the touch point
 * and keeps it inside its bounds.
 */
public class TooltipLayouter extends AbstractOverlayLayout {
    @Override
    public void layoutChild(View view, int left, int top, int right, int bottom) {
        int ww = view.getMeasuredWidth();
        // 6 px gap to the right of the anchor.
        int ll = (int) (left + 6f);
        int rr = (int) (right + 6f);
        // Flip to the left side when it would overflow on the right
        if (rr > getWidth()) {
            // Moves left by width plus 12, leaving 6 px left of the anchor; for ww 100, ll drops
            // by 112.
            ll -= 12f + ww;
            rr -= 12f + ww;
        }
        int hh = getHeight();
        if (bottom > hh) {
            // Shifts up by the overflow and keeps the height.
            top -= bottom - hh;
            bottom -= bottom - hh;
        }
        if (top < 0) {
            // Then pushes down to 0; this clamp runs last, so a tooltip taller than the view keeps
            // its top on screen.
            bottom += Math.abs(top);
            top += Math.abs(top);
        }
        view.layout(ll, top, rr, bottom);
    }

    public TooltipLayouter(Context context) {
        super(context);
    }
}
