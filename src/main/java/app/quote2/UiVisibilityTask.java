/*
 * Runs one of five view updates chosen by tag, each driven by one int value. Unlike UiUpdateTask,
 * the constructor takes the target, then the value, then the tag. Tags 0 to 3 pick a handler; any
 * other tag casts the target to CaldaLioFragment and sets a bottom margin, so the target type must
 * match the tag.
 */
package app.quote2;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.order.list.WatchlistFragment;

import app.settings.SystemInfoFragment;

import app.table.ui.CellStyleList;

import app.model4.PanelLayout;

import app.ui.watchlist.WatchlistRowHolder;

import app.caldalio.CaldaLioFragment;

public final class UiVisibilityTask implements Runnable {
    public final int    tag;
    public final Object target;
    public final int    value;

    public UiVisibilityTask(Object obj, int i, int i2) {
        this.tag = i2;
        this.target = obj;
        this.value = i;
    }

    /**
     * Tag 0: value is a page position. A different position switches to it, the current one only
     * refreshes the menu. Example: pagePosition 2 with value 2 calls refreshMenu; value 3 calls
     * switchPeriod(3, false).
     */
    private void selectPage() {
        QuoteFragment2 quoteFragment2 = (QuoteFragment2) this.target;
        int i = this.value;
        if (i != quoteFragment2.pagePosition) {
            quoteFragment2.switchPeriod(i, false);
        } else {
            quoteFragment2.refreshMenu();
        }
    }

    /**
     * Tag 1: value is a color int used as the tint of the drawer selector; the selector is GONE
     * while the row has no quote, but the tint is applied either way.
     */
    private void updateRowBackground() {
        WatchlistRowHolder watchlistRowHolder = (WatchlistRowHolder) this.target;
        int i = this.value;
        View view = (View) watchlistRowHolder.views.drawerSelectView;
        if (view != null) {
            view.setVisibility(watchlistRowHolder.quote == null ? View.GONE : View.VISIBLE);
            ((View) watchlistRowHolder.views.drawerSelectView).setBackgroundTintList(ColorStateList.valueOf(i));
        }
    }

    /**
     * Tag 2: the footer height becomes value while isFooterVisible holds and 0 otherwise; its
     * layout params must be AbsListView ones, as for a list footer.
     */
    private void updateFooterHeight() {
        WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
        int i = this.value;
        View view = watchlistFragment.footerView;
        if (view != null) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            layoutParams.height = watchlistFragment.isFooterVisible() ? i : 0;
            watchlistFragment.footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Tag 3: value goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE; the
     * button and the separator always get the same value.
     */
    private void updateSyncVisibility() {
        SystemInfoFragment systemInfoFragment = (SystemInfoFragment) this.target;
        int i = this.value;
        Button button = systemInfoFragment.syncButton;
        if (button != null) {
            button.setVisibility(i);
        }
        View view = systemInfoFragment.syncSeparator;
        if (view != null) {
            view.setVisibility(i);
        }
    }

    /**
     * Default tag: Popover and Full layouts keep their margin; any other mode gets value as the
     * panel's bottom margin in pixels.
     */
    private void updateBottomMargin() {
        CaldaLioFragment caldaLioFragment = (CaldaLioFragment) this.target;
        int i = this.value;
        CellStyleList cellStyleList = CaldaLioFragment.PORTFOLIO_LAYOUT;
        PanelLayout panelLayout = caldaLioFragment.displayMode;
        if (panelLayout == PanelLayout.Popover || panelLayout == PanelLayout.Full) {
            return;
        }
        RelativeLayout relativeLayout = caldaLioFragment.viewHolder.panel;
        if (relativeLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = i;
                caldaLioFragment.viewHolder.panel.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0: selectPage(); break;
            case 1: updateRowBackground(); break;
            case 2: updateFooterHeight(); break;
            case 3: updateSyncVisibility(); break;
            default: updateBottomMargin(); break;
        }
    }
}
