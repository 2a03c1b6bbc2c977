package app.ticket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

/**
 * Holds the views of the ticket screen.
 */
public class ScreenViews {
    /**
     * Every field may stay null until it is bound to a view.
     */
    public View headerPanel;

    public View dividerTop;

    public View divider;

    public TextView statusText;

    public TextView tagLabel;

    public UCTLogTableView tradeLogTable;

    public View footerPanel;

    public QuoteVNStockDataView stockDataView;

    public QuoteVNStockDataView indexDataView;

    public UCOrderQueueView askQueueView;

    public UCOrderQueueView bidQueueView;

    public CustLinearLayout topPanel;

    public CustLinearLayout bottomPanel;

    public CustSwipeRefreshLayout swipeRefresh;

    public RelativeLayout rootLayout;

    public CustLinearLayout askPanel;

    public CustLinearLayout bidPanel;

    public CustEditText priceInput;

    public ImageView logoImage;

    public TextView subtitleText;

    public TextView titleText;

    public TextView averageLabel;

    public CustImageButton refreshButton;

    public ImageButton menuButton;

    public Button submitButton;

    public ImageButton actionButton;

    public TextView priceText;

    public TextView volumeText;

    public Button loadingOverlay;

    public ImageView progressBar;

    public TextView changeLabel;

    public TextView amountLabel;

    public TextView qtyLabel;

    public TextView priceLabel;

    public TextView lastPriceLabel;

    public TextView totalLabel;

    public View emptyView;

    public View dividerMiddle;

    public View dividerBottom;

    /**
     * The listener argument is unused, and no field is set here.
     */
    public ScreenViews(OwnerClickListener listener) {
    }
}
