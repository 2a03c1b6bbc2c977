/*
 * Callbacks for a FrameLayout being hidden or shown, each with a closeApp flag.
 */
package ui;

import android.widget.FrameLayout;

public interface LayoutVisibilityListener {
    void onLayoutHidden(FrameLayout targetView, Boolean closeApp);
    void onLayoutShown(FrameLayout targetView, Boolean closeApp);
}
