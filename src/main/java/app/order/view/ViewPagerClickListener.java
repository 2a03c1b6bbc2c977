/*
 * One listener class with two click actions, chosen by actionId, on two kinds of target. Action 0
 * treats the target as a TicketEquityFragment: it shows the first pager page and hides the header
 * of the buy page. Any other id treats the target as a SystemInfoFragment and asks its listener
 * for an order book sync.
 */
package app.order.view;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.portfolio.PositionView;
import app.settings.SystemInfoFragment;
import app.ui3.AdapterHost;
import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;

public final class ViewPagerClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public ViewPagerClickListener(AdapterHost adapterHost, int i) {
        this.actionId = i;
        this.target = adapterHost;
    }

    @Override
    public final void onClick(View view) {
        // The cast in each branch requires the target to match the action id; a mismatched pairing
        // throws ClassCastException on click.
        switch (this.actionId) {
            case 0:
                TicketEquityFragment ticketEquityFragment = (TicketEquityFragment) this.target;
                ViewPager2 viewPager2 = ticketEquityFragment.viewHolder3.pager;
                // A missing pager or buy page only skips that step; the header is hidden even when
                // there is no pager.
                if (viewPager2 != null) {
                    viewPager2.setCurrentItem(0);
                }
                PositionView positionView = ticketEquityFragment.buyPageFragment;
                if (positionView == null) {
                    return;
                }
                positionView.setHeaderVisible(false);
                return;
            default:
                BaseScreenFragment systemInfoFragment = (SystemInfoFragment) this.target;
                int i = SystemInfoFragment.INITIAL_STATE;
                ActionListener actionListener = systemInfoFragment.listener;
                // With no listener attached, the click is ignored.
                if (actionListener == null) {
                    return;
                }
                actionListener.onActionSelected(systemInfoFragment, ProfileAction.SyncOrderBook);
                return;
        }
    }
}
