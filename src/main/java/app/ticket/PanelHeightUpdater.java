/*
 * Runnable that shows or hides the two extra price input containers and resizes the fragment's
 * root view to fit them. The total height is the layout height of each visible container plus a
 * base of 510 dp, or 600 dp when isVnMarket is set, converted to pixels. The result is cached in
 * panel.cachedState, and the root's layout params change only when the new height differs from
 * that cache.
 */
package app.ticket;

import android.view.ViewGroup;

import app.fields.AppUtils;
import app.workspace.WorkspaceFragment;

public class PanelHeightUpdater
implements Runnable {
    public final OrderTicketFragment panel;
    public final boolean panelVisible;
    public final boolean secondPanelVisible;

    @Override
    public void run() {
        int height = 0;
        if (this.panel.views.containerPriceInput2 != null) {
            this.panel.views.containerPriceInput2.setVisibility(this.panelVisible ? 0 : 8);
            ViewGroup.LayoutParams layoutParams = this.panel.views.containerPriceInput2.getLayoutParams();
            int firstHeight = height;
            if (this.panelVisible) {
                firstHeight = height;
                if (layoutParams != null) {
                    firstHeight = layoutParams.height;
                }
            }
            // A hidden container, or one without layout params, adds 0 to the total.
            height = 0 + firstHeight;
        }
        if (this.panel.views.containerPriceInput3 != null) {
            this.panel.views.containerPriceInput3.setVisibility(this.secondPanelVisible ? 0 : 8);
            ViewGroup.LayoutParams layoutParams = this.panel.views.containerPriceInput3.getLayoutParams();
            int secondHeight = 0;
            if (this.secondPanelVisible) {
                secondHeight = 0;
                if (layoutParams != null) {
                    secondHeight = layoutParams.height;
                }
            }
            height += secondHeight;
        }
        int baseHeightDp = WorkspaceFragment.isVnMarket ? 650 : 560;
        // For example, with containerPriceInput2 shown at 120 px, containerPriceInput3 hidden and
        // isVnMarket false, height is 120 + dpToPx(560 - 50) = 120 + dpToPx(510).
        height += AppUtils.dpToPx(baseHeightDp - 50);
        boolean changed;
        // Comparing with the cached value means that running again with the same flags leaves the
        // root's layout params alone.
        if (height != this.panel.cachedState) {
            this.panel.cachedState = height;
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            ViewGroup viewGroup = (ViewGroup) this.panel.getView();
            ViewGroup.LayoutParams layoutParams = null;
            if (viewGroup != null) {
                layoutParams = viewGroup.getLayoutParams();
            }
            if (layoutParams != null) {
                // Only the height field of the existing params is changed; nothing here calls
                // setLayoutParams or requestLayout.
                layoutParams.height = height;
            }
        }
    }

    public PanelHeightUpdater(OrderTicketFragment orderTicketFragment, boolean panelVisible, boolean secondPanelVisible) {
        this.panel = orderTicketFragment;
        this.panelVisible = panelVisible;
        this.secondPanelVisible = secondPanelVisible;
    }
}
