/*
 * Shows the current client's stock holdings in a table with buy, sell and transfer buttons inside
 * a workspace screen. markPaused registers with the trading cache, market permissions and trade
 * settings. refreshHoldings then filters the cache's positions to the client, keeps quotes in
 * quoteByCode, and hands rows and quotes to the adapter through refreshTableRows. Later changes
 * arrive in onDataChanged and lead back to the same rebuild, and onLeaveHandled drops the
 * registrations markPaused made. Taps and swipes on rows open an order ticket, a quote screen or
 * the transfer popover, in a column layout that pickLayout re-picks on each refresh from static
 * layouts the constructor fills.
 */
package app.stockholding;

import app.fields.RequestFactory;
import app.message.LedgerUpdate;
import app.model4.Exchange2;
import fix.FixMessage;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.portfolio.UiTask;

import app.dialog.Alignment;
import app.fields.AppUtils;
import app.futures.hkex.SortComparator;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.MenuCategory;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.stocksearch.StockListAdapter;
import app.stocktransfer.StockTransferFragment2;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.trade.MarketPermissions;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui3.ObserverRegistry;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;
import app.account.StockPosition;
import app.event.OrderEvent2;
import app.message.Message;
import app.message.TicketRequest;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the table's callback for sorting, taps and swipes, and as the transfer popover's
 * callback.
 */
public class StockHoldingFragment extends WorkspaceFragment implements TableCallback, BottomListener {
    // Views
    public TextView titleView;
    /**
     * Can be null if the inflated layout has no table view, and most methods check it before use.
     */
    public TableBaseView tableView;
    /**
     * Inflated with the table in onCreateView but attached only in onViewCreated.
     */
    public View footerView;

    // Model
    public StockListAdapter tableAdapter;
    /**
     * Built once in onAttach and reused; onItemAction binds a position and its quote to it before
     * each opening.
     */
    public StockTransferFragment2 transferPopover = null;
    /**
     * Set from AppUtils.isFutures on the client id in markPaused and on client change. On the VN
     * market pickLayout uses it to choose the positions or PnL layouts over the holdings layouts.
     */
    public boolean isCashAccount = false;
    /**
     * Positions of the current client from the last refreshHoldings, each registered for IsValid
     * changes; refreshHoldings replaces them under this list's lock.
     */
    public final ArrayList<StockPosition> holdings = new ArrayList<>();
    /**
     * The valid subset of holdings, possibly sorted, that the adapter shows as rows;
     * refreshTableRows refills it each time.
     */
    public final ArrayList<StockPosition> visibleHoldings = new ArrayList<>();
    /**
     * Quotes keyed by normalized symbol (mode 5 with a platform, 2 without); every read and write
     * in this class is wrapped in synchronized(quoteByCode).
     */
    public final HashMap<String, StockQuote> quoteByCode = new HashMap<>();

    //Table Layout
    public static final CellStyleList layoutHoldingsDefault = new CellStyleList();
    public static final CellStyleList layoutHoldingsUnderlying = new CellStyleList();
    public static final CellStyleList layoutBuyHistory = new CellStyleList();
    public static final CellStyleList layoutSellHistory = new CellStyleList();
    public static final CellStyleList layoutHoldingsNoTrade = new CellStyleList();
    public static final CellStyleList layoutDetailedHoldings = new CellStyleList();
    public static final CellStyleList layoutDetailedHoldingsTransfer = new CellStyleList();
    public static final CellStyleList layoutDetailedHoldingsMargin = new CellStyleList();
    public static final CellStyleList layoutDetailedHoldingsMarginTransfer = new CellStyleList();
    public static final CellStyleList layoutReceivable = new CellStyleList();
    public static final CellStyleList layoutReceivableTransfer = new CellStyleList();
    public static final CellStyleList layoutSummary = new CellStyleList();
    public static final CellStyleList layoutSummaryTransfer = new CellStyleList();
    public static final CellStyleList layoutPnl = new CellStyleList();
    public static final CellStyleList layoutPositions = new CellStyleList();
    public static final CellStyleList layoutSellingPositions = new CellStyleList();
    public static final CellStyleList layoutSellingPositionsNoTrade = new CellStyleList();
    public static final CellStyleList layoutSellingSummary = new CellStyleList();

    /**
     * Refills every static layout on each construction, so all instances share them and a new
     * fragment overwrites them. In each layout offsetY equals columnCount, buy and sell buttons
     * take column span 9 and transfer 12, and button columns align with 1. Header values are empty
     * for spacer and button columns, except in layoutSellHistory, whose buttons carry the buy and
     * sell labels.
     */
    public StockHoldingFragment() {
        super();

        // Identifies this screen to the workspace as the stock holding screen.
        mainType = ScreenType.StockHolding;

        layoutHoldingsDefault.clear();
        layoutHoldingsDefault.columnCount = 9;
        layoutHoldingsDefault.offsetX = 3;
        layoutHoldingsDefault.offsetY = 9;
        // Nine columns: code, name, market, bid, ask, sellable quantity, a spacer, then buy and
        // sell buttons; the header at each index belongs to the key at the same index.
        layoutHoldingsDefault.setRowSpans(60, 150, 30, 250, 95, 95, 10, 60, 60);
        layoutHoldingsDefault.setSelected(false, true, false, false, false, false, false, false, false);
        layoutHoldingsDefault.setKeys(AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.BidPrice, AppDataKey.AskPrice, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutHoldingsDefault.setColSpans(2, 3, 3, 4, 4, 6, 4, 9, 9);
        layoutHoldingsDefault.setValues("", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, StringResIds.LBL_BID, StringResIds.LBL_ASK, StringResIds.LBL_SELLABLE_QTY, "", "", "");
        layoutHoldingsDefault.setAlignments(3, 3, 1, 5, 5, 5, 5, 1, 1);

        // Same geometry as the default layout, but the bid and ask columns have no key or header;
        // pickLayout returns it outside the VN market when a platform is present.
        layoutHoldingsUnderlying.clear();
        layoutHoldingsUnderlying.columnCount = 9;
        layoutHoldingsUnderlying.offsetX = 3;
        layoutHoldingsUnderlying.offsetY = 9;
        layoutHoldingsUnderlying.setRowSpans(60, 150, 30, 250, 95, 95, 10, 60, 60);
        layoutHoldingsUnderlying.setSelected(false, true, false, false, false, false, false, false, false);
        layoutHoldingsUnderlying.setKeys(AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.None, AppDataKey.None, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutHoldingsUnderlying.setColSpans(2, 3, 3, 4, 4, 6, 4, 9, 9);
        layoutHoldingsUnderlying.setValues("", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, "", "", StringResIds.LBL_SELLABLE_QTY, "", "", "");
        layoutHoldingsUnderlying.setAlignments(3, 3, 1, 5, 5, 5, 5, 1, 1);

        // Seven columns with no price columns; pickLayout returns it for display mode ordinals 5
        // and 6 outside the VN market.
        layoutHoldingsNoTrade.clear();
        layoutHoldingsNoTrade.columnCount = 7;
        layoutHoldingsNoTrade.offsetX = 3;
        layoutHoldingsNoTrade.offsetY = 7;
        layoutHoldingsNoTrade.setRowSpans(50, 120, 30, 90, 3, 40, 40);
        layoutHoldingsNoTrade.setSelected(false, true, false, false, false, false, false);
        layoutHoldingsNoTrade.setKeys(AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutHoldingsNoTrade.setColSpans(2, 3, 3, 6, 4, 9, 9);
        layoutHoldingsNoTrade.setValues("", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, StringResIds.LBL_SELLABLE_QTY, "", "", "");
        layoutHoldingsNoTrade.setAlignments(3, 3, 1, 5, 5, 1, 1);

        // Leads with the name column and has bid and ask, but no code or market column.
        layoutBuyHistory.clear();
        layoutBuyHistory.columnCount = 7;
        layoutBuyHistory.offsetX = 1;
        layoutBuyHistory.offsetY = 7;
        layoutBuyHistory.setRowSpans(100, 50, 50, 50, 3, 30, 30);
        layoutBuyHistory.setSelected(true, false, false, false, false, false, false);
        layoutBuyHistory.setKeys(AppDataKey.LongName, AppDataKey.BidPrice, AppDataKey.AskPrice, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutBuyHistory.setColSpans(8, 4, 4, 6, 4, 9, 9);
        layoutBuyHistory.setValues(StringResIds.LBL_NAME, StringResIds.LBL_BID, StringResIds.LBL_ASK, StringResIds.LBL_SELLABLE_QTY, "", "", "");
        layoutBuyHistory.setAlignments(3, 5, 5, 5, 5, 1, 1);

        // Returned for display mode ordinal 8 outside the VN market, with name, sellable quantity
        // and labelled buy and sell buttons.
        layoutSellHistory.clear();
        layoutSellHistory.columnCount = 5;
        layoutSellHistory.offsetX = 1;
        layoutSellHistory.offsetY = 5;
        layoutSellHistory.setRowSpans(120, 80, 3, 45, 45);
        layoutSellHistory.setSelected(true, false, false, false, false, false, false);
        layoutSellHistory.setKeys(AppDataKey.LongName, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutSellHistory.setColSpans(8, 6, 4, 9, 9);
        layoutSellHistory.setValues(StringResIds.LBL_NAME, StringResIds.LBL_SELLABLE_QTY, "", StringResIds.LBL_BUY, StringResIds.LBL_SELL);
        layoutSellHistory.setAlignments(3, 5, 5, 1, 1);

        // Splits the position into sellable, net, unsettled bought T1 to T3, on-hold, receiving
        // and available margin value. It is the default-mode VN layout when transfer is off, the
        // broker is not ACBS and T2 is not hidden.
        layoutDetailedHoldings.clear();
        layoutDetailedHoldings.columnCount = 13;
        layoutDetailedHoldings.offsetX = 2;
        layoutDetailedHoldings.offsetY = 13;
        layoutDetailedHoldings.setRowSpans(15, 85, 92, 92, 92, 92, 92, 92, 92, 121, 11, 60, 60);
        layoutDetailedHoldings.setSelected(false, true, false, false, false, false, false, false, false, false, false, false, false);
        layoutDetailedHoldings.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.NetQty, AppDataKey.UnsettledBoughtT1, AppDataKey.UnsettledBoughtT2, AppDataKey.UnsettledBoughtT3,
                AppDataKey.OnHoldQty, AppDataKey.ReceivingQty, AppDataKey.AvailStockMarginValue, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutDetailedHoldings.setColSpans(10, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3, 9, 9);
        layoutDetailedHoldings.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_NET, StringResIds.LBL_UNSETTLED_BOUGHT_T1, StringResIds.LBL_UNSETTLED_BOUGHT_T2, StringResIds.LBL_UNSETTLED_BOUGHT_T3, StringResIds.LBL_ONHOLD_QTY, StringResIds.LBL_RECEIVING_QTY, StringResIds.LBL_AVAIL_MARGIN_VALUE, "", "", "");
        layoutDetailedHoldings.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 1);

        // Adds a transfer button before buy and sell and reads ACBSReceivingQty instead of
        // ReceivingQty; chosen when transfer is allowed and T2 is not hidden.
        layoutDetailedHoldingsTransfer.clear();
        layoutDetailedHoldingsTransfer.columnCount = 14;
        layoutDetailedHoldingsTransfer.offsetX = 2;
        layoutDetailedHoldingsTransfer.offsetY = 14;
        layoutDetailedHoldingsTransfer.setRowSpans(15, 85, 89, 89, 89, 89, 89, 89, 89, 115, 2, 40, 58, 58);
        layoutDetailedHoldingsTransfer.setSelected(false, true, false, false, false, false, false, false, false, false, false, false, false, false);
        layoutDetailedHoldingsTransfer.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.NetQty, AppDataKey.UnsettledBoughtT1, AppDataKey.UnsettledBoughtT2, AppDataKey.UnsettledBoughtT3,
                AppDataKey.OnHoldQty, AppDataKey.ACBSReceivingQty, AppDataKey.AvailStockMarginValue, AppDataKey.None, AppDataKey.BtnTransfer, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutDetailedHoldingsTransfer.setColSpans(10, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3, 12, 9, 9);
        layoutDetailedHoldingsTransfer.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_NET, StringResIds.LBL_UNSETTLED_BOUGHT_T1, StringResIds.LBL_UNSETTLED_BOUGHT_T2, StringResIds.LBL_UNSETTLED_BOUGHT_T3, StringResIds.LBL_ONHOLD_QTY, StringResIds.LBL_RECEIVING_QTY, StringResIds.LBL_AVAIL_MARGIN_VALUE, "", "", "", "");
        layoutDetailedHoldingsTransfer.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 1, 1);

        // Drops the T2 and T3 columns and moves the selected column to the sellable quantity;
        // chosen when T2 settlement is hidden and transfer is off.
        layoutDetailedHoldingsMargin.clear();
        layoutDetailedHoldingsMargin.columnCount = 11;
        layoutDetailedHoldingsMargin.offsetX = 2;
        layoutDetailedHoldingsMargin.offsetY = 11;
        layoutDetailedHoldingsMargin.setRowSpans(15, 85, 124, 124, 124, 124, 124, 145, 11, 60, 60);
        layoutDetailedHoldingsMargin.setSelected(false, false, true, false, false, false, false, false, false, false, false);
        layoutDetailedHoldingsMargin.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.NetQty, AppDataKey.UnsettledBoughtT1,
                AppDataKey.OnHoldQty, AppDataKey.ReceivingQty, AppDataKey.AvailStockMarginValue, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutDetailedHoldingsMargin.setColSpans(10, 3, 6, 3, 3, 3, 3, 3, 3, 9, 9);
        layoutDetailedHoldingsMargin.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_NET, StringResIds.LBL_UNSETTLED_BOUGHT_T1, StringResIds.LBL_ONHOLD_QTY, StringResIds.LBL_RECEIVING_QTY, StringResIds.LBL_AVAIL_MARGIN_VALUE, "", "", "");
        layoutDetailedHoldingsMargin.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 1, 1);

        // Combines the margin layout's columns with the transfer button, for T2 hidden and
        // transfer allowed.
        layoutDetailedHoldingsMarginTransfer.clear();
        layoutDetailedHoldingsMarginTransfer.columnCount = 12;
        layoutDetailedHoldingsMarginTransfer.offsetX = 2;
        layoutDetailedHoldingsMarginTransfer.offsetY = 12;
        layoutDetailedHoldingsMarginTransfer.setRowSpans(15, 85, 120, 120, 120, 120, 120, 138, 2, 40, 58, 58);
        layoutDetailedHoldingsMarginTransfer.setSelected(false, false, true, false, false, false, false, false, false, false, false, false);
        layoutDetailedHoldingsMarginTransfer.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.NetQty, AppDataKey.UnsettledBoughtT1,
                AppDataKey.OnHoldQty, AppDataKey.ACBSReceivingQty, AppDataKey.AvailStockMarginValue, AppDataKey.None, AppDataKey.BtnTransfer, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutDetailedHoldingsMarginTransfer.setColSpans(10, 3, 6, 3, 3, 3, 3, 3, 3, 12, 9, 9);
        layoutDetailedHoldingsMarginTransfer.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_NET, StringResIds.LBL_UNSETTLED_BOUGHT_T1, StringResIds.LBL_ONHOLD_QTY, StringResIds.LBL_RECEIVING_QTY, StringResIds.LBL_AVAIL_MARGIN_VALUE, "", "", "", "");
        layoutDetailedHoldingsMarginTransfer.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 1, 1, 1);

        // Chosen for display mode ordinals 5 and 6 on a VN non-cash account when transfer is off
        // and the broker is not ACBS.
        layoutSummary.clear();
        layoutSummary.columnCount = 6;
        layoutSummary.offsetX = 2;
        layoutSummary.offsetY = 6;
        layoutSummary.setRowSpans(10, 50, 155, 7, 50, 50);
        layoutSummary.setSelected(false, true, false, false, false, false);
        layoutSummary.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutSummary.setColSpans(10, 3, 6, 4, 9, 9);
        layoutSummary.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, "", "", "");
        layoutSummary.setAlignments(1, 3, 5, 5, 1, 1);

        // Chosen in the default mode for a VN non-cash account with transfer off and an ACBS
        // broker; it has a selling quantity column and only a sell button.
        layoutSellingPositions.clear();
        layoutSellingPositions.columnCount = 9;
        layoutSellingPositions.offsetX = 3;
        layoutSellingPositions.offsetY = 9;
        layoutSellingPositions.setRowSpans(15, 50, 150, 70, 70, 80, 80, 80, 40);
        layoutSellingPositions.setSelected(false, true, false, false, false, false, false, false, false);
        layoutSellingPositions.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.BidPrice, AppDataKey.AskPrice, AppDataKey.AvailQty, AppDataKey.SellingQty, AppDataKey.ACBSReceivingQty,
                AppDataKey.BtnSell);
        layoutSellingPositions.setColSpans(10, 3, 3, 3, 3, 6, 4, 4, 9);
        layoutSellingPositions.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_NAME, StringResIds.LBL_BID, StringResIds.LBL_ASK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_SELLING_QTY, StringResIds.LBL_RECEIVING_QTY, "");
        layoutSellingPositions.setAlignments(1, 3, 3, 5, 5, 5, 5, 5, 1);

        // The ordinal 5 and 6 counterpart of layoutSellingPositions, for an ACBS broker without
        // transfer.
        layoutSellingPositionsNoTrade.clear();
        layoutSellingPositionsNoTrade.columnCount = 7;
        layoutSellingPositionsNoTrade.offsetX = 2;
        layoutSellingPositionsNoTrade.offsetY = 7;
        layoutSellingPositionsNoTrade.setRowSpans(15, 50, 80, 80, 80, 2, 40);
        layoutSellingPositionsNoTrade.setSelected(false, true, false, false, false, false, false);
        layoutSellingPositionsNoTrade.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.SellingQty, AppDataKey.ACBSReceivingQty, AppDataKey.None, AppDataKey.BtnSell);
        layoutSellingPositionsNoTrade.setColSpans(10, 3, 6, 4, 4, 4, 9);
        layoutSellingPositionsNoTrade.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_SELLING_QTY, StringResIds.LBL_RECEIVING_QTY, "", "");
        layoutSellingPositionsNoTrade.setAlignments(1, 3, 5, 5, 5, 5, 1);

        // Chosen for display mode ordinals 5 and 6 on a VN non-cash account when transfer is
        // allowed.
        layoutSummaryTransfer.clear();
        layoutSummaryTransfer.columnCount = 8;
        layoutSummaryTransfer.offsetX = 2;
        layoutSummaryTransfer.offsetY = 8;
        layoutSummaryTransfer.setRowSpans(15, 50, 70, 70, 70, 2, 36, 41);
        layoutSummaryTransfer.setSelected(false, true, false, false, false, false, false, false);
        layoutSummaryTransfer.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.SellingQty, AppDataKey.ACBSReceivingQty, AppDataKey.None, AppDataKey.BtnTransfer, AppDataKey.BtnSell);
        layoutSummaryTransfer.setColSpans(10, 3, 6, 4, 4, 4, 12, 9);
        layoutSummaryTransfer.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_SELLING_QTY, StringResIds.LBL_RECEIVING_QTY, "", "", "");
        layoutSummaryTransfer.setAlignments(1, 3, 5, 5, 5, 5, 1, 1);

        // Chosen for display mode ordinal 8 on a VN non-cash account with transfer off and a
        // non-ACBS broker; its second column is an unkeyed spacer.
        layoutReceivable.clear();
        layoutReceivable.columnCount = 8;
        layoutReceivable.offsetX = 3;
        layoutReceivable.offsetY = 8;
        layoutReceivable.setRowSpans(10, 2, 70, 90, 90, 10, 50, 50);
        layoutReceivable.setSelected(false, false, true, false, false, false, false, false);
        layoutReceivable.setKeys(AppDataKey.IndexType, AppDataKey.None, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.ReceivingQty, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        layoutReceivable.setColSpans(10, 4, 3, 6, 3, 4, 9, 9);
        layoutReceivable.setValues("", "", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_RECEIVABLE_QTY, "", "", "");
        layoutReceivable.setAlignments(1, 5, 3, 5, 5, 5, 1, 1);

        // Chosen for display mode ordinal 8 with an ACBS broker and transfer off.
        layoutSellingSummary.clear();
        layoutSellingSummary.columnCount = 6;
        layoutSellingSummary.offsetX = 2;
        layoutSellingSummary.offsetY = 6;
        layoutSellingSummary.setRowSpans(13, 50, 70, 70, 70, 40);
        layoutSellingSummary.setSelected(false, true, false, false, false, false);
        layoutSellingSummary.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.SellingQty, AppDataKey.ACBSReceivingQty, AppDataKey.BtnSell);
        layoutSellingSummary.setColSpans(10, 3, 6, 3, 3, 9);
        layoutSellingSummary.setValues("", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_SELLING_QTY, StringResIds.LBL_RECEIVING_QTY, "");
        layoutSellingSummary.setAlignments(1, 3, 5, 5, 5, 1);

        // Chosen for display mode ordinal 8 on a VN non-cash account when transfer is allowed.
        layoutReceivableTransfer.clear();
        layoutReceivableTransfer.columnCount = 9;
        layoutReceivableTransfer.offsetX = 3;
        layoutReceivableTransfer.offsetY = 9;
        layoutReceivableTransfer.setRowSpans(10, 2, 60, 60, 60, 60, 2, 40, 40);
        // This stretch list has nine entries, one for each column of this layout.
        layoutReceivableTransfer.setSelected(false, false, true, false, false, false, false, false, false);
        layoutReceivableTransfer.setKeys(AppDataKey.IndexType, AppDataKey.None, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.SellingQty, AppDataKey.ACBSReceivingQty,
                AppDataKey.None, AppDataKey.BtnTransfer, AppDataKey.BtnSell);
        layoutReceivableTransfer.setColSpans(10, 4, 3, 6, 3, 3, 4, 12, 9);
        layoutReceivableTransfer.setValues("", "", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_SELLING_QTY, StringResIds.LBL_RECEIVING_QTY, "", "", "");
        layoutReceivableTransfer.setAlignments(1, 5, 3, 5, 5, 5, 5, 1, 1);

        // Used for a VN cash account in display mode ordinals 5, 6 and 8; one BtnBS button serves
        // both sides.
        layoutPnl.clear();
        layoutPnl.columnCount = 6;
        layoutPnl.offsetX = 2;
        layoutPnl.offsetY = 6;
        layoutPnl.setRowSpans(12, 55, 40, 65, 70, 45);
        layoutPnl.setSelected(false, true, false, false, false, false);
        layoutPnl.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.NetQty, AppDataKey.RealizedPL, AppDataKey.UnrealizedPL, AppDataKey.BtnBS);
        layoutPnl.setColSpans(10, 3, 6, 4, 4, 9);
        layoutPnl.setValues("", StringResIds.LBL_PRODUCT_ID, StringResIds.LBL_NET_QTY, StringResIds.LBL_REALIZED_PL, StringResIds.LBL_UNREALIZED_PL, "");
        layoutPnl.setAlignments(1, 3, 5, 5, 5, 1);

        // Used for a VN cash account in the default mode, with brought-forward, long, short and
        // net quantities, realized and unrealized PnL and average price.
        layoutPositions.clear();
        layoutPositions.columnCount = 11;
        layoutPositions.offsetX = 2;
        layoutPositions.offsetY = 11;
        layoutPositions.setRowSpans(12, 50, 45, 45, 45, 45, 45, 60, 60, 60, 60);
        layoutPositions.setSelected(false, true, false, false, false, false, false, false, false, false, false);
        layoutPositions.setKeys(AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.Exchange, AppDataKey.BFQty, AppDataKey.LongQty, AppDataKey.ShortQty, AppDataKey.NetQty,
                AppDataKey.RealizedPL, AppDataKey.UnrealizedPL, AppDataKey.AvgPrice, AppDataKey.BtnBS);
        layoutPositions.setColSpans(10, 3, 3, 4, 4, 4, 6, 4, 4, 4, 9);
        layoutPositions.setValues("", StringResIds.LBL_PRODUCT_ID, StringResIds.LBL_MARKET, StringResIds.LBL_BF_QTY, StringResIds.LBL_LONG_QTY, StringResIds.LBL_SHORT_QTY, StringResIds.LBL_NET_QTY, StringResIds.LBL_REALIZED_PL, StringResIds.LBL_UNREALIZED_PL, StringResIds.LBL_AVG_PRICE, "");
        layoutPositions.setAlignments(1, 3, 3, 5, 5, 5, 5, 5, 5, 5, 1);
    }

    /**
     * Called to have the fragment create its view hierarchy
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter's first layout uses the flags as they stand at creation; refreshTableRows
        // picks again once the client and permissions are known.
        View view = inflater.inflate(LayoutRes.stockholding_view_ctrl, container, false);
        titleView = view.findViewById(ViewIds.tv_Title);
        tableView = view.findViewById(ViewIds.view_TableContent);

        // Init Table
        if (tableView != null) {
            tableView.callback = this;
            // The table's list view is cast to CustListView for the adapter.
            tableAdapter = new StockListAdapter(activity, (CustListView) tableView.views.listView, 1);
            tableAdapter.setTableModel(pickLayout());
            tableView.setAdapter(tableAdapter);
            tableView.setRefreshEnabled(true);
            // Inflated without attaching (false), so onViewCreated decides when it is added.
            footerView = inflater.inflate(LayoutRes.ws_snap_footer, tableView, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds the footer only while the table has none, so it appears at most once.
        if (tableView != null && tableView.getFooterViewsCount() == 0) {
            tableView.addFooter(footerView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts a UiTask whose delay comes from AppUtils.getFooterHeight for this display mode;
        // markPaused posts the same task.
        int delay = AppUtils.getFooterHeight(displayMode);
        AppUtils.runOnUiThread(new UiTask(this, delay, 1), activity);
    }

    @Override
    public void markPaused() {
        // Counterpart of onLeaveHandled: it sets pausedFlag, enables the adapter and registers the
        // four observer keys that onLeaveHandled later drops.
        pausedFlag = true;
        final TableBaseView tableView = this.tableView;

        if (tableView != null) {
            tableView.setAdapterEnabled(true);
        }

        // Refresh UI
        int delay = AppUtils.getFooterHeight(displayMode);
        AppUtils.runOnUiThread(new UiTask(this, delay, 1), activity);
        // The client id must be stored before refreshHoldings and requestHoldings, since both read
        // pendingSymbol.
        pendingSymbol = tradeSettings.clientId;
        isCashAccount = AppUtils.isFutures(pendingSymbol);
        // Registration comes before the first rebuild, so cache changes from here on reach
        // onDataChanged.
        tradingCache.register(this, AppDataKey.StockHoldings);
        appDelegate.marketPermissions.register(this, AppDataKey.IsEnableStockTransfer);
        appDelegate.marketPermissions.register(this, AppDataKey.IsHideSettlementT2);
        tradeSettings.register(this, AppDataKey.CurrClientID);
        // Builds rows from what the cache already holds, with connected true so quote requests go
        // out, before asking for fresh data.
        refreshHoldings(AppDataKey.StockHoldings, tradingCache, true);
        requestHoldings();
    }

    /**
     * Asks for the current client's holdings, as the other account screens ask when shown; the
     * reply reaches the trading cache, whose StockHoldings change rebuilds the rows.
     */
    public final void requestHoldings() {
        // A null request sends nothing; the LedgerUpdate carries the same client id as the
        // request.
        FixMessage request = RequestFactory.buildStockHolding(pendingSymbol, appSettings.region, null, Exchange2.None, null);
        if (request != null) {
            requestInfoQuote(request, new LedgerUpdate(pendingSymbol));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDataChanged(ObserverRegistry changedObject, AppDataKey dataKey) {
        // Dispatches on the type of the changed object; unmatched types only reach the superclass.
        super.onDataChanged(changedObject, dataKey);
        if (changedObject instanceof TradingCache) {
            // The cache's key is passed on unchanged, so refreshHoldings ignores every key but the
            // one it handles.
            refreshHoldings(dataKey, (TradingCache) changedObject, true);
        } else if (changedObject instanceof TradeSettings) {
            TradeSettings setting = (TradeSettings) changedObject;
            // Current client changed
            if (dataKey.ordinal() == 8) {
                pendingSymbol = setting.clientId;
                isCashAccount = AppUtils.isFutures(pendingSymbol);
                refreshHoldings(AppDataKey.StockHoldings, tradingCache, true);
                requestHoldings();
            }
        } else if (changedObject instanceof StockPosition) {
            // A position's validity change only re-filters and redraws rows, with no quote work.
            if (dataKey == AppDataKey.IsValid) {
                refreshTableRows();
            }
        } else if (changedObject instanceof MarketPermissions) {
            // Permission changes only redraw the list; the layout follows them at the next
            // refreshTableRows, which calls pickLayout.
            tableView.refreshList();
        }
    }

    @Override
    public void onStatusChanged(WorkspaceFragment sender, int stockCode, boolean isPaused) {

    }

    @Override
    public void onConnected(WorkspaceFragment sender, boolean wasConnected) {

    }

    @Override
    public void onAccountUpdated(WorkspaceFragment sender, ScreenType2 senderType,
                                 Message message) {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment sender, Date serverTime, boolean wasConnected) {

    }

    @Override
    public void onOrderSent(PanelLayout container, ScreenType type, OrderKind orderKind,
                            String stockCode) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, enabled in onCreateView, lands here.
        postRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only the flag is set. The table adapter stays attached, unlike in onDetach.
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clears the table's adapter before detaching; onCreateView sets a new one when the view
        // is built again.
        TableBaseView tableView = this.tableView;

        if (tableView != null) {
            tableView.setAdapter(null);
        }

        super.onDetach();
    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Create popover for stock transfer
        if (transferPopover == null) {
            // The panel factory result is cast to StockTransferFragment2; the null check keeps one
            // popover across detach and attach.
            transferPopover = (StockTransferFragment2) appDelegate.panelFactory.createPanel(ScreenType.StockTransfer, OrderKind.None, true);
            transferPopover.displayMode = PanelLayout.Popover;
            transferPopover.callback = this;
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Resets the title width and text before the table applies the new language.
        updateTitleWidth();
        setViewTextRes(titleView, StringResIds.TT_STOCK_HOLDING);

        // Content Table
        if (tableView != null) {
            tableView.applyLanguage(language);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        setViewTextColorId(titleView, ResourceIds.FGCOLOR_TEXT_TITLE);

        // Content Table
        if (tableView != null) {
            tableView.applyTheme(theme);
        }

    }

    @Override
    public void onReady() {
        // Adjust table layout
        if (tableView != null && tableAdapter != null) {
            // Uses the table's measured size, so it only has meaning after layout; the adapter
            // gets the cell size before the list is redrawn.
            int width = tableView.getMeasuredWidth();
            int height = tableView.getMeasuredHeight();

            tableAdapter.setCellSize(width, height);
            tableView.refreshList();
        }
    }

    /**
     * Rebuilds holdings and quote subscriptions from the trading cache for one change key. A null
     * cache or AppDataKey.None returns at once, and keys other than ordinal 154 do nothing.
     * connected decides only whether quote requests go out; lists and rows are updated either way.
     */
    public final void refreshHoldings(AppDataKey code, TradingCache tradeCache, boolean connected) {
        if (tradeCache == null || code == AppDataKey.None) {
            return;
        }

        // Stock holdings update
        if (code.ordinal() == 154) {
            // pendingSymbol holds the client id; if it is empty cashPositions stays null and the
            // holdings become empty.
            String stockCode = pendingSymbol;

            ArrayList<StockPosition> cashPositions = null;

            if (!SharedHelpers.isEmpty(stockCode)) {
                // The cache list is read under its own lock, and only positions whose code equals
                // the client id are kept.
                synchronized (tradeCache.holdings) {
                    for (StockPosition position : (ArrayList<StockPosition>) tradeCache.holdings) {
                        if (position.code.equals(stockCode)) {
                            if (cashPositions == null) {
                                cashPositions = new ArrayList<>();
                            }

                            cashPositions.add(position);
                        }
                    }
                }
            }

            ArrayList<StockPosition> positionCopies = null;

            if (cashPositions != null) {
                // With a platform the matches are copied into a second list; without, the list
                // built above is used directly.
                positionCopies = hasPlatform() ? new ArrayList<>(cashPositions) : cashPositions;
            }

            positionCopies = positionCopies != null ? positionCopies : new ArrayList<>();

            // removeKey is called on each old position before the list is replaced, and each new
            // position is registered for IsValid so its changes reach onDataChanged.
            synchronized (this.holdings) {
                // Deregister from older positions
                for (StockPosition position : this.holdings) {
                    position.removeKey(this);
                }

                this.holdings.clear();

                // Register with the new ones
                for (StockPosition position : positionCopies) {
                    this.holdings.add(position);
                    position.register(this, AppDataKey.IsValid);
                }
            }

            // Symbols use mode 5 with a platform and 2 without, and repeats are skipped: two
            // positions in the same stock and market give one symbol.
            ArrayList<String> positionSymbols = new ArrayList<>();

            for (StockPosition position : this.holdings) {
                String symbol = position.rawCode;
                String normalizedCode = AppUtils.normalizeSymbol(symbol, position.market,
                        hasPlatform() ? 5 : 2);

                if (!positionSymbols.contains(normalizedCode)) {
                    positionSymbols.add(normalizedCode);
                }
            }

            // The inherited filterOutSymbols and getMatchingSymbols split the symbols: the first
            // list gets replaceSymbols and new quote entries, the second gets removeSymbols and
            // loses its entries.
            ArrayList<String> symbolsToRequest = filterOutSymbols(positionSymbols);
            ArrayList<String> symbolsToRemove = getMatchingSymbols(positionSymbols);

            // Unregister existing ones from toRemove list
            if (symbolsToRemove.size() != 0) {
                removeSymbols(symbolsToRemove);

                synchronized (quoteByCode) {
                    for (String stockSymbol : symbolsToRemove) {
                        // An entry whose value is null stays, since removal needs both the key and
                        // a non-null value.
                        if (quoteByCode.containsKey(stockSymbol) && quoteByCode.get(stockSymbol) != null) {
                            quoteByCode.remove(stockSymbol);
                        }
                    }
                }
            }

            // Request new symbols
            if (symbolsToRequest.size() != 0) {
                replaceSymbols(symbolsToRequest, false);

                for (String stockSymbol : symbolsToRequest) {
                    // With a platform each new symbol gets a fresh StockQuote; without,
                    // tradeSettings.getQuote supplies it.
                    StockQuote quote = hasPlatform() ? new StockQuote(stockSymbol) :
                            tradeSettings.getQuote(stockSymbol, true);
                    synchronized (quoteByCode) {
                        quoteByCode.put(stockSymbol, quote);
                    }
                }
            }

            // symbolsToRemove goes to requestQuotes and symbolsToRequest to requestQuotesStock,
            // both with 5, and only when connected.
            if (connected) {
                requestQuotes(symbolsToRemove, 5);
                requestQuotesStock(symbolsToRequest, 5);
            }

            // Rows are redrawn after every handled change, including one that leaves no holdings.
            refreshTableRows();
        }
    }

    /**
     * Refills the rows, applies the table's sort, then gives the adapter the sort state, a freshly
     * picked layout, the rows and quotes in getSymbols order.
     */
    public final void refreshTableRows() {
        rebuildVisibleHoldings();

        if (tableView != null) {
            AppDataKey sortCode = tableView.sortKey;
            SortOrder sortOrder = tableView.sortOrder;

            if (sortOrder != SortOrder.None) {
                // SortComparator gets this fragment, the sort key and order, and 2; with no order
                // the rows are rebuilt again and stay in holdings order.
                Collections.sort(visibleHoldings, new SortComparator(this, sortCode, sortOrder, 2));
            } else {
                rebuildVisibleHoldings();
            }
        }

        if (tableAdapter != null) {
            if (tableView != null) {
                AppDataKey sortCode = tableView.sortKey;

                tableAdapter.sortOrder = tableView.sortOrder;
                tableAdapter.sortColumn = sortCode;
            }

            // pickLayout runs on every refresh, so client and permission changes reach the
            // columns.
            tableAdapter.setTableModel(pickLayout());
            tableAdapter.updateData(visibleHoldings, getStockQuote(getSymbols()));
        }
    }

    /**
     * Returns one quote per symbol in the order of symbols; an empty list gives an empty result.
     * Each symbol is found by a linear search of quoteByCode values with AppUtils.isSameStock, so
     * a key and a symbol that differ in form can still match. Locks nest as symbols then
     * quoteByCode; code taking both should keep that order.
     */
    private ArrayList<StockQuote> getStockQuote(ArrayList<String> symbols) {
        ArrayList<StockQuote> stockQuotes = new ArrayList<>();

        synchronized (symbols) {
            if (symbols.size() > 0) {
                for (String stockSymbol : symbols) {
                    StockQuote quote = null;
                    StockQuote found;

                    synchronized (quoteByCode) {
                        Iterator<StockQuote> iterator = quoteByCode.values().iterator();

                        while (true) {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }

                            found = iterator.next();

                            if (AppUtils.isSameStock(found.code, stockSymbol)) {
                                break;
                            }
                        }
                    }

                    // A quote built here is not put into quoteByCode, so the next call builds it
                    // again.
                    if (found == null) {
                        // Create placeholder quote with basic info only
                        if (hasPlatform()) {
                            quote = new StockQuote(stockSymbol);
                        } else {
                            quote = tradeSettings.getQuote(stockSymbol, true);
                        }
                    } else {
                        quote = found;
                    }

                    stockQuotes.add(quote);
                }
            }
        }

        return stockQuotes;
    }

    /**
     * Refills visibleHoldings from holdings; an empty client id or no holdings leaves no rows.
     */
    public final void rebuildVisibleHoldings() {
        visibleHoldings.clear();

        // Keep the valid holdings of the current client
        if (holdings.size() > 0) {
            String selectedRef = pendingSymbol;

            if (!SharedHelpers.isEmpty(selectedRef)) {
                // Only positions with isValid set and a code equal to the client id are kept, so
                // an invalid position stays in holdings but leaves the table until another IsValid
                // change refreshes it.
                for (StockPosition position : holdings) {
                    if (!position.isValid) {
                        continue;
                    }

                    if (!SharedHelpers.isEmpty(position.code) && position.code.equals(selectedRef)) {
                        visibleHoldings.add(position);
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(View view, AppDataKey code, int columnIndex, SortOrder order) {
        if (tableView == null) {
            return;
        }

        // The sort is stored on the table, where refreshTableRows reads it; SortOrder.None clears
        // the key with it.
        tableView.sortKey = order == SortOrder.None ? AppDataKey.None : code;
        tableView.sortOrder = order;
        refreshTableRows();
    }

    @Override
    public void onItemAction(View view, int pageIndex, int rowIndex, AppDataKey colCode, int colId) {
        // Handle table cell actions
        // (on the rows' own list, the adapter's: visibleHoldings is refilled off the UI thread, as
        // OrderBookFragment's rows)
        if (rowIndex == Integer.MIN_VALUE || rowIndex < 0 || rowIndex >= tableAdapter.items.size() ||
                colCode == AppDataKey.None) {
            return;
        }

        StockPosition position = tableAdapter.getEntry(rowIndex);

        if (position == null) {
            return;
        }

        // Ordinals 522, 556, 557, 615 and 845 open the order ticket, 562 opens the transfer
        // popover, and any other cell does nothing.
        switch (colCode.ordinal()) {
            case 522:
            case 556:
            case 557:
            case 615:
            case 845:
                // It is a buy only for BtnBuy. The quantity comes from the tapped column: AvailQty
                // gives availQty, NetQty gives the absolute net quantity (netQty −300 becomes
                // 300), and any other column gives 0.
                openOrderTicket(view, position, colCode == AppDataKey.BtnBuy, colCode == AppDataKey.AvailQty ? position.availQty : colCode ==
                        AppDataKey.NetQty ? Math.abs(position.netQty) : 0L);
                break;

            case 562:
                // The lookup uses normalize mode 5 with the platform and 2 without, the same rule
                // the quote keys are built with. If no quote is found, the popover does not open.
                String stockSymbol = AppUtils.normalizeSymbol(position.rawCode,
                        position.market, hasPlatform() ? 5 : 2);
                StockQuote quote = null;

                synchronized (quoteByCode) {
                    if (quoteByCode.containsKey(stockSymbol)) {
                        quote = quoteByCode.get(stockSymbol);
                    }
                }

                StockTransferFragment2 fragment = transferPopover;

                if (quote != null && fragment != null) {
                    fragment.bindStock(position, quote);
                    // Opens the popover at 450 by 450 with no alignment.
                    openPopoverFragment2(transferPopover, null, 450, 450, Alignment.None, true);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSwipe(View view, int pageIndex, int rowIndex) {
        // Bad row indexes and null entries are ignored, as in onItemAction.
        if (rowIndex == Integer.MIN_VALUE || rowIndex < 0 || rowIndex >= tableAdapter.items.size()) {
            return;
        }

        StockPosition position = tableAdapter.getEntry(rowIndex);

        if (position == null) {
            return;
        }

        // Always normalize mode 2 here, whatever the platform.
        String symbol = AppUtils.normalizeSymbol(position.rawCode, position.market, 2);
        boolean isIndexSymbol = AppUtils.isIndexSymbol(symbol);

        // On device type 3 a swipe sends a message for the quote screen, QuoteIndex for an index
        // symbol. Otherwise it opens a buy ticket with quantity 0, and only for a searchable
        // symbol.
        if (appSettings.deviceType == 3) {
            ScreenType destinationScreen = isIndexSymbol ? ScreenType.QuoteIndex : ScreenType.Quote;
            notifyListener(new Message(destinationScreen, OrderKind.Phone, symbol));
        } else if (AppUtils.isSearchable(symbol)) {
            openOrderTicket(view, position, true, 0L);
        }
    }

    /**
     * Builds a TicketRequest from the position with price 0 and the given quantity and opens it
     * through showActionPopover; the symbol uses mode 2, as a swipe does.
     */
    public final void openOrderTicket(View view, StockPosition position, boolean isBuyAction, long qty) {
        String symbol = AppUtils.normalizeSymbol(position.rawCode, position.market, 2);
        TicketRequest ticketRequest = new TicketRequest(position.code);

        ticketRequest.rawCode = position.rawCode;
        // the ticket loads the stock its request names (TicketEquityFragment.onPayloadChanged)
        ticketRequest.symbol = symbol;
        ticketRequest.market = position.market;
        ticketRequest.isBuy = isBuyAction;
        ticketRequest.price = 0D;
        ticketRequest.quantity = qty;
        showActionPopover(view, ScreenType.Ticket, OrderKind.None, symbol, position.code, ticketRequest);
    }

    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote result) {
        // Only events whose type ordinal is 4 are handled. A successful event with a quote finds
        // the first quoteByCode key that isSameStock matches to the quote's code. Without a
        // platform an exact match is left alone. With a platform, or when the key differs in form,
        // the old entry is replaced under the quote's own code, cloned when a platform is present.
        if (event == null || IntEnums.ordinal(event.type) != 4) {
            return;
        }

        String symbolToFind = event.success && result != null ? result.code : null;
        String symbolToRemove = null;
        boolean isDual = hasPlatform();

        if (!SharedHelpers.isEmpty(symbolToFind)) {
            synchronized (quoteByCode) {
                for (String string : quoteByCode.keySet()) {
                    if (AppUtils.isSameStock(string, symbolToFind)) {
                        if (isDual || !string.equals(symbolToFind)) {
                            symbolToRemove = string;
                        }
                        break;
                    }
                }
            }
        }

        if (!SharedHelpers.isEmpty(symbolToRemove)) {
            synchronized (quoteByCode) {
                quoteByCode.remove(symbolToRemove);

                if (hasPlatform()) {
                    quoteByCode.put(symbolToFind, (StockQuote) result.clone());
                } else {
                    quoteByCode.put(symbolToFind, result);
                }
            }

            // The first matching symbol in the list is rewritten to the quote's code, so
            // getStockQuote and later unsubscriptions use the map key's form; Integer.MIN_VALUE
            // means no match.
            ArrayList<String> symbols = getSymbols();
            // If updating existing record, replace stock code in list
            synchronized (symbols) {
                int matchIndex = Integer.MIN_VALUE;
                for (int i = 0; i < symbols.size(); i++) {
                    if (AppUtils.isSameStock(symbols.get(i), symbolToFind)) {
                        matchIndex = i;
                        break;
                    }
                }

                if (matchIndex != Integer.MIN_VALUE) {
                    symbols.set(matchIndex, symbolToFind);
                }
            }
        }

        // Rows are redrawn only when the event asks, even if a quote was replaced.
        if (event.needsRefresh) {
            refreshTableRows();
        }
    }

    @Override
    public void onLeaveHandled(boolean isTabChanged) {
        // Posts a refresh first if the fragment is not started, then clears pausedFlag, drops the
        // observer keys markPaused registered and each position's key, and disables the adapter.
        if (!isStarted) {
            postRefresh();
        }

        pausedFlag = false;
        tradingCache.unregister(this, AppDataKey.StockHoldings);
        appDelegate.marketPermissions.unregister(this, AppDataKey.IsEnableStockTransfer);
        appDelegate.marketPermissions.unregister(this, AppDataKey.IsHideSettlementT2);
        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        for (StockPosition position : holdings) {
            position.removeKey(this);
        }

        // Without a platform, or on a tab change, the subscribed symbols go to requestQuotes, the
        // list is cleared and the table emptied; with a platform and no tab change they stay.
        if (!hasPlatform() || isTabChanged) {
            if (hasSymbols()) {
                requestQuotes(getSymbols(), 5);
                clearSymbols();
                // Clear previous screen content
                if (tableAdapter != null) {

                    tableAdapter.updateData(null, null);
                }
            }

            // A tab change also forgets the client id, so no rows show until markPaused stores it
            // again, and resets lastUpdateDate.
            if (isTabChanged) {
                pendingSymbol = "";
                DateUtils.resetDate(lastUpdateDate);
            }
        }

        if (tableView != null) {
            tableView.setAdapterEnabled(false);
        }

    }

    /**
     * Picks one static layout from the display mode ordinal (5 or 6, 8, or any other), isVnMarket,
     * isCashAccount, transfer, the ACBS broker code, the T2 flag and hasPlatform. Transfer counts
     * only when the transfer screen is enabled and stockTransferEnabled is set, and modes 5, 6 and
     * 8 ignore T2. Example: default mode, VN, non-cash, transfer on and T2 hidden give
     * layoutDetailedHoldingsMarginTransfer. Outside VN the default mode gives
     * layoutHoldingsUnderlying with a platform, else layoutHoldingsDefault.
     */
    public final CellStyleList pickLayout() {
        boolean isACBS = hasPlatform();
        boolean isStockTransfer = appDelegate.marketPermissions.isEnabledFor(ScreenType.StockTransfer, OrderKind.None, MenuCategory.None) && appDelegate.marketPermissions.stockTransferEnabled;
        boolean isHideT2 = appDelegate.marketPermissions.hideSettlementT2;

        switch (displayMode.ordinal()) {
            case 5:
            case 6:
                return isVnMarket ? !isCashAccount ? isStockTransfer ? layoutSummaryTransfer : tradeSettings.brokerCode ==
                        BrokerCode.ACBS ? layoutSellingPositionsNoTrade : layoutSummary : layoutPnl : layoutHoldingsNoTrade;

            case 8:
                return isVnMarket ? !isCashAccount ? isStockTransfer ? layoutReceivableTransfer : tradeSettings.brokerCode ==
                        BrokerCode.ACBS ? layoutSellingSummary : layoutReceivable
                        : layoutPnl : layoutSellHistory;
            default:
                return isVnMarket ? isCashAccount ? layoutPositions : isStockTransfer ? isHideT2 ?
                        layoutDetailedHoldingsMarginTransfer : layoutDetailedHoldingsTransfer : tradeSettings.brokerCode ==
                        BrokerCode.ACBS ? layoutSellingPositions : isHideT2 ?
                        layoutDetailedHoldingsMargin : layoutDetailedHoldings : isACBS ?
                        layoutHoldingsUnderlying : layoutHoldingsDefault;
        }
    }

}
