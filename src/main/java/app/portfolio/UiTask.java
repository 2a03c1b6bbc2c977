/*
 * Runnable that applies one int value to a target chosen by mode. Mode 0 switches a portfolio
 * equity fragment's page to value, mode 1 resizes a holding fragment's footer, and any other mode
 * sets an order ticket container's visibility to value, so the value must be a View visibility
 * constant there.
 */
package app.portfolio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import app.equity.ui.ViewPagerListener;
import app.stockholding.StockHoldingFragment;
import app.ticket.OrderTicketFragment;

public class UiTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;

    public UiTask(Object target, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0 -> {
                ViewPagerListener listener = (ViewPagerListener) this.target;
                int currentPage = PortfolioEquityFragment.DEFAULT_MODE;
                ((PortfolioEquityFragment) listener.target).setPageMode(this.value, true);
            }
            case 1 -> {
                StockHoldingFragment holdingFragment = (StockHoldingFragment) this.target;
                View view = holdingFragment.footerView;
                if (view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // New AbsListView params copy the old size; the height becomes value when the
                    // footer is visible and 0 otherwise, collapsing it.
                    AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(params.width, params.height);
                    newParams.height = holdingFragment.isFooterVisible() ? this.value : 0;
                    holdingFragment.footerView.setLayoutParams(newParams);
                }
            }
            default -> {
                OrderTicketFragment ticketFragment = (OrderTicketFragment) this.target;
                RelativeLayout layout = ticketFragment.views.containerFc;
                if (layout != null) {
                    layout.setVisibility(this.value);
                }
            }
        }
    }
}
