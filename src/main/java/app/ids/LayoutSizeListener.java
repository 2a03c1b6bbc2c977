/*
 * Waits until the center area has been measured, then shows or hides the title bar and pager by
 * device type and sets the left and right areas to the center height minus the bottom panel,
 * divider and margin. It acts on the first layout pass with a positive width and height and
 * unregisters itself in that same pass, so the work runs once, ending with updateLayoutSizes.
 */
package app.ids;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustViewPager;

import app.fields.AppUtils;

/** Adjusts the panel heights once the root layout has been measured. */
public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RootActivity activity;

    public LayoutSizeListener(RootActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        if (activity.views == null) return;
        final ViewGroup root = (ViewGroup) activity.views.centerArea;
        if (root == null) return;
        final int measuredWidth = root.getMeasuredWidth();
        final int measuredHeight = root.getMeasuredHeight();
        // A pass in which either size is still zero returns without removing the listener, so it
        // waits for the next layout pass.
        if (measuredWidth > 0 && measuredHeight > 0) {
            final ViewTreeObserver obs = root.getViewTreeObserver();
            if (obs != null && obs.isAlive()) obs.removeOnGlobalLayoutListener(this);
            final RootActivity act = activity;
            if (act.views != null) {
                final ViewGroup title = (ViewGroup) activity.views.titleBar;
                // INVISIBLE rather than GONE keeps a hidden view's space, and the title bar shows
                // only for deviceType 2 while the pager below shows only for deviceType 3.
                if (title != null) title.setVisibility(
                        act.settings.deviceType == 2
                            ? View.VISIBLE : View.INVISIBLE);
                final ViewGroup pager = (CustViewPager) activity.views.layoutPager;
                if (pager != null) pager.setVisibility(
                        act.settings.deviceType == 3
                            ? View.VISIBLE : View.INVISIBLE);
                int rootHeight = root != null ? root.getMeasuredHeight() : 0;
                // leave room for the bottom panel, the divider and a fixed margin
                if (act.bottomPanel != null)
                    rootHeight -= act.bottomPanel.getView().getMeasuredHeight();
                // The cast truncates the float from getDimension; with a 1000 px center area, a
                // 200 px bottom panel, a 2 px divider and dpToPx(20) returning 40, both side areas
                // get 758 px.
                rootHeight -= (int) activity.getResources().getDimension(
                        DimenRes.divider_layout_width_bottom);
                rootHeight -= AppUtils.dpToPx(20);
                // A result of zero or less leaves both side areas at their old height, but
                // updateLayoutSizes still runs.
                if (rootHeight > 0) {
                    final ViewGroup left = (ViewGroup) activity.views.leftArea;
                    if (left != null) {
                        final ViewGroup.LayoutParams p1 = left.getLayoutParams();
                        p1.height = rootHeight;
                        ((ViewGroup) activity.views.leftArea).setLayoutParams(p1);
                    }
                    final ViewGroup right = (ViewGroup) activity.views.rightArea;
                    if (right != null) {
                        final ViewGroup.LayoutParams p2 = right.getLayoutParams();
                        p2.height = rootHeight;
                        ((ViewGroup) activity.views.rightArea).setLayoutParams(p2);
                    }
                }

                activity.updateLayoutSizes();
            }
        }
    }
}
