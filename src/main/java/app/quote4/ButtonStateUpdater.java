/*
 * Applies one snapshot of five boolean flags, plus the owner fragment's isIndex, isWarrant,
 * isSpecial and compact fields, to the quote screen's tab buttons, charts and separators when run.
 * Each flag disables its matching tab button, and most of them also pick which panel is shown.
 * Every view is null-checked before it is touched. The numeric visibilities are Android View
 * constants: 0 visible, 4 invisible, 8 gone.
 */
package app.quote4;

import android.widget.RelativeLayout;

import app.ids.ViewIds;

public class ButtonStateUpdater implements Runnable {
    public final QuoteVNFragment owner;
    /**
     * Assigned by position from v1..v5, so go by their uses in run: visibleFlag drives the trade
     * log, hasOrder the MTC chart, isBuy the Mth chart, canCancel the warrant button and canModify
     * the futures button.
     */
    public final boolean         visibleFlag, hasOrder, isBuy, canCancel, canModify;

    public ButtonStateUpdater(QuoteVNFragment owner, boolean v1, boolean v2,
                       boolean v3, boolean v4, boolean v5) {
        this.owner     = owner;
        this.visibleFlag   = v1;
        this.hasOrder = v2;
        this.isBuy = v3;
        this.canCancel = v4;
        this.canModify = v5;
    }
    @Override
    public void run() {
        if (owner.views.tradeLogButton != null) {
            owner.views.tradeLogButton.setEnabled(!visibleFlag);
            // The trade log button is removed entirely for an index.
            owner.views.tradeLogButton.setVisibility(owner.isIndex ? 8 : 0);
        }
        if (owner.views.mtcButton != null) {
            owner.views.mtcButton.setEnabled(!hasOrder);
        }
        if (owner.views.mthButton != null) {
            owner.views.mthButton.setEnabled(!isBuy);
        }
        if (owner.views.warrantButton != null) {
            owner.views.warrantButton.setEnabled(!canCancel);
        }
        if (owner.views.futuresButton != null) {
            owner.views.futuresButton.setEnabled(!canModify);
        }
        if (owner.views.tradeLogView != null) {
            owner.views.tradeLogView.setVisibility(visibleFlag ? 0 : 8);
        }
        if (owner.views.mtcChartView != null) {
            // Invisible rather than gone, so the MTC chart keeps its space in the layout when
            // deselected.
            owner.views.mtcChartView.setVisibility(hasOrder ? 0 : 4);
        }
        if (owner.views.mthButton != null) {
            owner.views.mthButton.setVisibility(owner.isWarrant ? 8 : 0);
        }        
        if (owner.views.mthChartView != null) {
            // The Mth chart needs both its flag and a non-warrant instrument; for warrants the Mth
            // button itself is already gone.
            final boolean show = (isBuy &&
                    !owner.isWarrant);
            owner.views.mthChartView.setVisibility(show ? 0 : 8);
            // Adjust chartContainer layout anchor depending on mthChart visibility
            if (show && owner.views.tabSeparator2 != null) {
                final RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)
                                owner.views.tabSeparator2.getLayoutParams();
                // tabSeparator2 is anchored below whichever chart shows: the Mth chart when
                // visible, otherwise the MTC chart.
                lp.addRule(RelativeLayout.BELOW, ViewIds.view_ChartMth);
            } else if (owner.views.tabSeparator2 != null) {
                final RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)
                                owner.views.tabSeparator2.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, ViewIds.view_ChartMTC);
            }
        }
        if (owner.views.tabSeparator1 != null) {
            owner.views.tabSeparator1.setVisibility((isBuy && !owner.isWarrant) ? 0 : 8);
        }
        if (owner.views.warrantButton != null) {
            owner.views.warrantButton.setVisibility(
                    (!owner.compact && owner.isSpecial) ? 0 : 8);
        }
        if (owner.views.futuresButton != null) {
            owner.views.futuresButton.setVisibility(
                    (!owner.compact && owner.isWarrant) ? 0 : 8);
        }
        if (owner.views.stockDataRightView != null) {
            // Example: not compact and a plain stock (isSpecial and isWarrant false) gives qv
            // true, so the right data view becomes invisible; not compact and special with
            // canCancel true gives qv false, so it stays visible; compact always gives visible.
            final boolean qv =
                    !owner.compact &&
                    ((!canCancel ||
                            !owner.isSpecial) &&
                    (!canModify ||
                            !owner.isWarrant));
            owner.views.stockDataRightView.setVisibility(qv ? 4 : 0);
        }
    }

}
