/*
 * A posted UI action that applies an int value to a view held by a target object; kind selects
 * both the target type and the operation. HeadlineViewHolder posts kind 0 to set its logo image.
 * Other kinds set a button image, set a selection, forward one row touch, or set a label's line
 * count. The target is cast according to kind, so a target of another type throws
 * ClassCastException when the action runs.
 */
package app.news.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import app.rightsub.TicketRowController;
import app.table.ui.TableRowRenderer;
import app.tradehistory.TradeHistoryFragment;
import app.ui.watchlist.WatchlistRowHolder;

public class UiRunnable implements Runnable {

    public final int kind;

    public final Object target;
    /**
     * Not final, because kind 3 uses it as a once-only flag.
     */
    public int value;

    public UiRunnable(Object target, int value, int flag) {
        super();
        this.kind = flag;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ImageView headlineView = (ImageView) ((HeadlineViewHolder) target).rowViews.first;
                if (headlineView != null) {
                    headlineView.setImageResource(value);
                }
                break;
            case 1:
                CustImageButton shareButton = (CustImageButton) ((WatchlistRowHolder) target).views.menuButton;
                if (shareButton != null) {
                    shareButton.setImageResource(value);
                }
                break;
            case 2:
                UCTextSelectView exchangeLabel = ((TradeHistoryFragment) target).viewHolder4.statusSelectView;
                if (exchangeLabel != null) {
                    exchangeLabel.setSelected(value);
                }
                break;
            case 3:
                // runs the row touch only once
                if (value == 0) {
                    // Starting from 0, the first run sets value to 1 and calls onRowTouch; later
                    // runs of the same instance see 1 and do nothing. An instance built with a
                    // non-zero value never fires.
                    value = 1;
                    ((TableRowRenderer) target).onRowTouch(this, 0);
                }
                break;
            // Any kind other than 0 to 3 sets the label's line count and turns off single-line
            // mode.
            default:
                TextView refLabel = (TextView) ((TicketRowController) target).holder.second;
                if (refLabel != null) {
                    refLabel.setLines(value);
                    refLabel.setSingleLine(false);
                }
        }
    }

}
