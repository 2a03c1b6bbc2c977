/*
 * One-shot listener that, after layout, sizes the host's ViewPager from another view's measured
 * size, minus HACK_HEIGHT dp of height.
 */
package app.layout;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.fields.AppUtils;

public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CellPagerFragment host;

    public final View view;

    public LayoutSizeListener(CellPagerFragment fragment, View view) {
        this.host = fragment;
        this.view = view;
    }

    // Height in dp taken off the measured height before sizing the pager
    private final static int HACK_HEIGHT = 10;

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        ViewTreeObserver obs = view.getViewTreeObserver();
        // The listener is removed first, so the layout pass triggered by the new params does not
        // call it again.
        obs.removeOnGlobalLayoutListener(this);

        int w = view.getMeasuredWidth();
        // Example: a measured height of 600 px with dpToPx(10) returning 20 gives a pager height
        // of 580.
        int h = view.getMeasuredHeight() - AppUtils.dpToPx(HACK_HEIGHT);
        // A zero or negative size means the view is not measured yet or is too short, and the
        // pager is left unchanged.
        if (w > 0 && h > 0) {
            host.viewPager.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        }
    }
}
