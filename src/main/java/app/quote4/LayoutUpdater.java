/*
 * Runnable that reapplies the quote screen layout for the owner's instrument type. Mode 0 swaps
 * containers between index and stock views. When the trade log exists, mode 0 then posts a mode-1
 * run on the log 100 ms later, so the log's size is read after the new visibilities. Mode 1 fixes
 * the log's height and sizes its rows from it.
 */
package app.quote4;

import android.util.TypedValue;
import android.view.ViewGroup;

import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;

import app.table.ui.BaseTableAdapter;

public class LayoutUpdater implements Runnable {
    public final int          mode;
    public final QuoteVNFragment owner;

    public LayoutUpdater(QuoteVNFragment owner, int mode) {
        this.mode  = mode;
        this.owner = owner;
    }
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Quote view is hidden only in compact mode for a plain stock
                final boolean quoteData = !(owner.compact &&
                                            !owner.isIndex    &&
                                            !owner.isSpecial  &&
                                            !owner.isWarrant);
                if (owner.views.bidOfferContainer != null) {
                    owner.views.bidOfferContainer.setVisibility(owner.isIndex ? 8 : 0);
                }
                if (owner.views.indexDataContainer != null) {
                    owner.views.indexDataContainer.setVisibility(owner.isIndex ? 0 : 8);
                }
                if (owner.views.rightContainer != null) {
                    // The right container, footer and separator8 are hidden only for a compact
                    // index.
                    owner.views.rightContainer.setVisibility(owner.compact &&
                                                         owner.isIndex ? 8 : 0);
                }
                if (owner.views.footerView != null) {
                    owner.views.footerView.setVisibility(owner.compact &&
                                                         owner.isIndex ? 8 : 0);
                }
                if (owner.views.separator8 != null) {
                    owner.views.separator8.setVisibility(owner.compact &&
                                                         owner.isIndex ? 8 : 0);
                }
                if (owner.views.stockDataView != null) {
                    owner.views.stockDataView.setVisibility(!quoteData ? 8 : 0);
                }
                if (owner.views.tradeLogView != null) {
                    owner.views.tradeLogView.postDelayed(
                            new LayoutUpdater(owner, 1),
                            100L);
                }
                return;
            }
            default: {
                final UCTLogTableView table = owner.views.tradeLogView;
                if (table == null) {
                    return;
                }
                final BaseTableAdapter adapter = table.getAdapter();
                final ViewGroup.LayoutParams rindex = owner.views.tradeLogView.getLayoutParams();
                if (rindex != null) {
                    // The current measured height is written into the layout params, pinning the
                    // log at that size; this happens even when there is no adapter.
                    rindex.height             = owner.views.tradeLogView.getHeight();
                }
                if (adapter == null) {
                    return;
                }                
                final int viewWidth = owner.views.tradeLogView.getWidth();
                final int viewHeight = owner.views.tradeLogView.getHeight();
                // Pixels per dp, used to turn the measured height into dp.
                final float oneDp      = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.0f,
                    owner.appSettings.displayMetrics);
                final int heightDp       = (int) (viewHeight / oneDp);
                // Compact screens use fixed counts: 8 for special, 11 for warrant, else 15.
                // Otherwise one row fits per 22 dp, e.g. 660 px at 3 px per dp gives 220 dp and 10
                // rows; a zero height gives 0 rows.
                final int rowCount = (owner.compact ? (owner.isSpecial ? 8 :
                                                            (owner.isWarrant ? 11 : 15)) : (heightDp / 22));
                // Cell size and row count are set before refreshAdapter so the redraw uses both.
                adapter.setCellSize(viewWidth, viewHeight);
                owner.views.tradeLogView.setTotalRow(rowCount);
                owner.views.tradeLogView.refreshAdapter();
                return;
            }
        }
    }

    
}
