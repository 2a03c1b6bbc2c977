/*
 * Click handler shared by two controls, chosen by mode. Mode 0 opens the stock search popover,
 * sized from the app settings' screen values. Any other mode sets the owner's layoutMode to 6 and
 * reapplies the layout.
 */
package app.quote4;

import android.view.View;

import app.dialog.Alignment;
import app.search.StockSearchFragment;
import app.trade.settings.AppSettings;

public class ChartClickListener implements View.OnClickListener {
    public final int          mode;
    public final QuoteVNFragment owner;

    public ChartClickListener(QuoteVNFragment owner, int mode) {
        this.mode  = mode;
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                final QuoteVNFragment qtVN = owner;
                final AppSettings config = qtVN.appSettings;
                // Orientation 3 opens the search popup at full width
                final boolean configSetting = ((config.orientation == 3));
                // Example: on a 1000 by 800 screen outside orientation 3, the popover is 400 wide
                // and 560 tall with centre alignment; in orientation 3 the width is -1 and the
                // height is 685.
                final int width =
                        configSetting ? -1 :
                        ((int) (config.screenWidth * 0.4));
                final int height =
                        configSetting ? (config.screenHeight - 115) :
                        ((int) (config.screenHeight * 0.7));
                final Alignment defaultAlignment =
                        configSetting ? Alignment.Any : Alignment.Center;
                // The search fragment is built once and cached in currentSource, so later clicks
                // reuse it; the owner receives its selections.
                if (qtVN.currentSource == null) {
                    qtVN.currentSource = new StockSearchFragment();
                    qtVN.currentSource.selectionListener = qtVN;
                    qtVN.currentSource.hasIndexTab = true;
                    // Tab layout and visible items are rebuilt after each tab flag change; the
                    // futures tab appears when futures are allowed or the session is locked.
                    qtVN.currentSource.updateTabLayout();
                    qtVN.currentSource.rebuildVisibleItems();
                    qtVN.currentSource.hasFuturesTab = (
                            qtVN.appDelegate.marketPermissions.allowFutures ||
                                    qtVN.appDelegate.marketPermissions.sessionLocked);
                    qtVN.currentSource.updateTabLayout();
                    qtVN.currentSource.rebuildVisibleItems();
                }
                // symbolText is not null-checked here, so it must be bound before this click can
                // happen.
                qtVN.views.symbolText.releaseFocus();
                qtVN.openPopoverFragment2(qtVN.currentSource, (View) null, width, height,
                        defaultAlignment,
                        true); 
                return;
            }
            default: {
                owner.layoutMode = 6;
                owner.updateLayoutMode();
                return;
            }
        }
    }

}
