/*
 * A Runnable that sets a quote row's indicator and spacer visibility. It uses two flags captured
 * at construction plus the panel's hidden state, which is read at run time.
 */
package app.order.list;

import android.view.View;

import app.table.ui.RowViews;

public final class VisibilityUpdater
        implements Runnable {

    public final QuotePanel owner;
    public final boolean hideDetail;
    public final boolean expanded;

    public VisibilityUpdater(QuotePanel owner, boolean hideDetail, boolean expanded) {
        this.owner = owner;
        this.hideDetail = hideDetail;
        this.expanded = expanded;
    }

    @Override
    public final void run() {
        QuotePanel panel = owner;
        boolean hideDetail = this.hideDetail;
        boolean expanded = this.expanded;
        RowViews viewsA = panel.views;
        int spacerVis;

        if (viewsA != null) {
            View indicator = viewsA.indicatorView;
            if (indicator != null) {
                int visibility;
                // hidden outranks hideDetail. hidden gives GONE, which frees the indicator's
                // space; hideDetail alone gives INVISIBLE, which keeps it. For example, hidden
                // false with hideDetail true leaves a blank gap.
                if (panel.hidden) {
                    visibility = View.GONE;
                } else if (hideDetail) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                indicator.setVisibility(visibility);
            }
        }

        View spacer = panel.spacer;
        if (spacer != null) {
            // The spacer follows the inverse of expanded: it is shown when the row is collapsed
            // and removed when it is expanded.
            if (!expanded) {
                spacerVis = View.VISIBLE;
            } else {
                spacerVis = View.GONE;
            }
            spacer.setVisibility(spacerVis);
        }
    }
}
