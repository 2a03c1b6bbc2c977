package app.order.list;

import android.view.View;

import app.dialog.Alignment;
import app.search.StockSearchFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * ToolbarClickListener - Click listeners for toolbar buttons
 *
 * Handlers:
 * - kind=0: Search button - Shows StockSearchFragment as popover
 * - any other kind: Shows the sort field selector
 */
public class ToolbarClickListener implements View.OnClickListener {
    /** Handler type (0=search, otherwise sort options) */
    public final int kind;

    /** Reference to parent fragment */
    public final WatchlistFragment owner;

    /**
     * Constructor
     * @param owner Parent WatchlistFragment
     * @param kind 0=search, otherwise sort options
     */
    public ToolbarClickListener(WatchlistFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Handle click on toolbar button
     */
    @Override
    public void onClick(View v) {
        // Only kind 0 opens search. Any other value, including negative ones, opens the sort
        // selector.
        switch (this.kind) {
            case 0:
                handleSearchClick();
                break;
            default:
                handleMoreOptionsClick();
                break;
        }
    }

    /**
     * Handle search button click
     * Shows StockSearchFragment as popover
     */
    private void handleSearchClick() {
        WatchlistFragment fragment = this.owner;

        // Not used below; reading the static list is its only effect here.
        ArrayList arrayList = WatchlistFragment.STOCK_FIELDS;

        // Layout mode 3 takes the tablet branch: an unpinned horizontal position and a height just
        // under the full screen.
        boolean isTablet = (fragment.appSettings.deviceType == 3);

        // Calculate popover dimensions
        int x = isTablet ? -1 : (int) (fragment.appSettings.screenWidth * 0.4);
        int height = fragment.appSettings.screenHeight;
        // Phone example: a 1000 px high screen gives y = 700; on a tablet it gives 1000 - 115 =
        // 885.
        int y = isTablet ? (height - 115) : (int) (height * 0.7);

        // Alignment selection
        Alignment alignment = isTablet ? Alignment.Any : Alignment.Center;

        // Create search fragment if not exists
        if (fragment.searchFragment == null) {
            // The search fragment is built once and kept on the owner, so later clicks reuse it
            // with its tabs and listener.
            app.search.StockSearchFragment searchFragment = new app.search.StockSearchFragment();
            fragment.searchFragment = searchFragment;
            searchFragment.selectionListener = fragment;
            searchFragment.hasIndexTab = true;
            searchFragment.updateTabLayout();
            searchFragment.rebuildVisibleItems();

            // Reads the instance back from the owner and enables the futures tab. Each tab flag is
            // followed by its own layout update and item rebuild.
            searchFragment = fragment.searchFragment;
            Objects.requireNonNull(searchFragment);
            searchFragment.hasFuturesTab = true;
            searchFragment.updateTabLayout();
            searchFragment.rebuildVisibleItems();
        }

        // Release focus of the search input and show popover
        fragment.views.symbolEdit.releaseFocus();
        fragment.openPopoverFragment2(fragment.searchFragment, null, x, y, alignment, true);
    }

    /**
     * Handle more options (sort) button click
     * Shows quick sort options popup
     */
    private void handleMoreOptionsClick() {
        // Check if sort popup exists
        SelectorAdapter adapter = this.owner.columnTypeView;
        // Without both the adapter and the dialog the click does nothing. Items and selection are
        // refreshed on every click, so the popup shows the current sort fields.
        if (adapter != null && this.owner.columnTypePopup != null) {
            adapter.setItems(this.owner.columnTypes);
            adapter.setSelectedItem(this.owner.columnType);

            this.owner.columnTypePopup.show();
        }
    }
}
