/*
 * Pushes a WatchlistFragment's loading, refreshing and locked flags onto its toolbar views in one
 * pass, skipping any view that is null. The hint layout and undo button use INVISIBLE (4), so they
 * keep their space. The market button uses GONE (8), so it gives its space up.
 */
package app.order.list;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.workspace.WorkspaceFragment;

public final class LayoutRunnable implements Runnable {
    public final boolean loading;
    public final boolean refreshing;
    public final boolean locked;
    public final WatchlistFragment owner;

    public LayoutRunnable(WatchlistFragment layout, boolean loading, boolean refreshing, boolean locked) {
        this.owner = layout;
        this.loading = loading;
        this.refreshing = refreshing;
        this.locked = locked;
    }

    @Override
    public final void run() {
        WatchlistFragment layout = this.owner;
        boolean loading = this.loading;
        boolean refreshing = this.refreshing;
        boolean locked = this.locked;

        RelativeLayout hintLayout = layout.views.hintLayout;
        if (hintLayout != null) {
            hintLayout.setVisibility((loading || refreshing) ? 4 : 0);
        }
        ImageButton undoButton = layout.views.undoButton;
        if (undoButton != null) {
            undoButton.setVisibility(locked ? 4 : 0);
        }
        CustEditText cust = layout.views.searchInput;
        if (cust != null) {
            // The search box takes input only while none of the three states holds.
            cust.setEnabled(!locked && !loading && !refreshing);
        }
        ImageButton marketButton = layout.views.marketButton;
        if (marketButton != null) {
            // The button shows only when isVnMarket is set and all three states are false; a VN
            // market that is refreshing still gets 8.
            marketButton.setVisibility((!WorkspaceFragment.isVnMarket || locked || loading || refreshing) ? 8 : 0);
        }
    }
}
