/*
 * Holds references to the views of a ticket screen, including symbol labels, bid and ask queues,
 * stock data panels, buy and sell controls and the swipe refresh layout. It exposes them only as
 * public mutable fields, with no logic.
 */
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

public class ScreenViews {
    /**
     * A field left null means that view is absent, and callers must check for null before use.
     */
    public View separator;

    public View separator5;

    public View bidAskSeparator;

    public TextView symbolLabel;

    public TextView marketLabel;

    public UCTLogTableView tradeLogTable;

    public View bidQueueSeparator;

    public QuoteVNStockDataView stockDataView;

    public QuoteVNStockDataView stockDataViewRight;

    public UCOrderQueueView askQueueView;

    public UCOrderQueueView bidQueueView;

    public CustLinearLayout directBuyView;

    public CustLinearLayout directSellView;

    public CustSwipeRefreshLayout swipeRefresh;

    public RelativeLayout bidAskView;

    public CustLinearLayout bidView;

    public CustLinearLayout offerView;

    public CustEditText symbolEdit;

    public ImageView indexTypeImage;

    public TextView symbolNameLabel;

    public TextView buyText;

    public TextView sellText;

    public CustImageButton refreshButton;

    public ImageButton addToMyQuoteButton;

    public Button backButton;

    public ImageButton buySellButton;

    public TextView sellCaption;

    public TextView buyCaption;

    public Button presetButton;

    public ImageView myQuoteImage;

    public TextView bid0Label;

    public TextView ask0Label;

    public TextView queueBuyCaption;

    public TextView queueSellCaption;

    public TextView queryTimeCaption;

    public TextView queryTimeLabel;

    public View askQueueSeparator;

    public View panelSnap;

    public View bidOfferBar;

    /**
     * The constructor ignores its listener argument and assigns nothing, so every field starts as
     * null until code sets it.
     */
    public ScreenViews(OwnerClickListener listener) {
    }
}
