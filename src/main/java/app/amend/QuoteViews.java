package app.amend;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.customctrl.CustTextView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;


/**
 * Holder for the quote screen's views. Every field may be null, and callers check for null before
 * use.
 */
public final class QuoteViews {
    public CustSwipeRefreshLayout swipeRefresh;
    public View contentRoot;
    public CustLinearLayout leftPanel;
    public CustLinearLayout rightPanel;
    public TextView titleLabel;
    public ImageView logoImage;
    public TextView infoLabel;
    public TextView priceLabel;
    public TextView qtyLabel;
    public CustImageButton refreshButton;
    public ImageButton closeButton;
    public ImageView statusIcon;
    public TextView amountLabel;
    public TextView bidLabel;
    public TextView askLabel;
    public TextView highLabel;
    public TextView lowLabel;
    public TextView bidVolLabel;
    public CustTextView hintText;
    public View headerView;
    public View footerView;
    public View overlayView;
    public View dividerTop;
    public View dividerMiddle;
    public View dividerBottom;
    public TextView askVolLabel;
    public TextView primaryLabel;
    public TextView secondaryLabel;

    public TextView changeLabel;
    public UCOrderQueueView buyOrderQueue;
    public UCOrderQueueView sellOrderQueue;
    public UCTLogTableView tradeLogTable;
    public View emptyView;
    public QuoteVNStockDataView stockDataView;
    public QuoteVNStockDataView indexDataView;
    public CustLinearLayout topPanel;
    public CustLinearLayout bottomPanel;
    /**
     * The four input-mode tabs app.melbelio.ButtonStateRunnable (mode 0) highlights, and the rows
     * app.melbelio.VisibilityRunnable (kind 0) shows, hides and stacks: baseRow is always shown,
     * extraRow1/extraRow2 are the optional rows, bottomRow goes below the lowest shown one. No
     * layout of this screen holds them yet, so they stay null unless a layout provides them.
     */
    public View modeTab0;
    public View modeTab1;
    public View modeTab2;
    public View modeTab3;
    public View baseRow;
    public View extraRow1;
    public View extraRow2;
    public View bottomRow;

    /**
     * The listener argument is not stored, and no field is assigned here. All fields start null
     * until something outside this class fills them.
     */
    public QuoteViews(Object listener) {
    }

    public QuoteViews() {
    }
}
