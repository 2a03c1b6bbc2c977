/*
 * Shows the current client's orders as a sortable table and starts detail, amend, cancel,
 * multi-cancel and quote actions from row buttons and swipes. Data flows from the trading cache
 * through syncOrders, which brings openOrders in line with the cache's order list for the current
 * mode, tracks one quote symbol per order in quoteCache and then calls refreshRows. refreshRows
 * keeps the orders of the current client (and, outside futures mode, those still valid) in
 * displayedOrders, sorts them and hands them to the adapter on the UI thread. markPaused registers
 * this object with the cache, the trade settings and every open order and loads the list;
 * onLeaveHandled removes those registrations. Requests go out through requestInfoQuote or
 * requestTradeOrder, and onResponse routes each reply by request type to the matching dialog or to
 * the overlay and OTP state.
 */
package app.orderbook;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.account.Order;
import app.changepassword.OnCredentialsListener;
import app.changepassword.OneTimePasswordFragment;
import app.config2.DialogHelper;
import app.dialog.Alignment;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.OrderSide;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.news.ui.StoryComparator;
import app.order.view2.OrderDetailsFragment;
import app.order.view2.RowActionListener;
import app.quote2.ViewRefs;
import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import app.message.TicketRequest;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.table.ui.CellStyle;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui3.ObserverRegistry;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import fix.FixMessage;
import fix.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import trademodel.MessageType;
import trademodel.TradeMessage;

/**
 * Acts as the table's callback, the dialogs' callback and host, and an observer of the cache, the
 * trade settings and each open order, so nearly every entry point here runs from outside code.
 */
public class OrderBookFragment extends WorkspaceFragment implements TableCallback, BottomListener, ConnectionMonitor, RowActionListener, ChartHost, OnCredentialsListener, OrderBookHost {
    /**
     * The layouts are static and shared by every instance; each constructor clears and refills the
     * final ones, so a new instance rewrites what any other instance displays. Each setter takes
     * one value per column, in column order, and the values at the same position across the
     * setters describe one column.
     */
    public static final CellStyleList normalLayout = new CellStyleList();
    public static final CellStyleList futuresLayout = new CellStyleList();
    public static final CellStyleList futuresCompactLayout = new CellStyleList();
    public static final CellStyleList cancelledLayout = new CellStyleList();
    public static final CellStyleList detailLayout = new CellStyleList();
    /**
     * Built once from detailLayout by the first constructor and reused after that; later
     * constructors refill detailLayout but leave this copy as it was first made. getColumnLayout
     * returns it in multi-select mode.
     */
    public static CellStyleList detailLayoutCopy = null;
    public static final CellStyleList futuresDetailLayout = new CellStyleList();
    public static CellStyleList futuresDetailLayoutCopy = null;
    public static final CellStyleList selectionLayout = new CellStyleList();
    public static CellStyleList selectionLayoutCopy = null;
    public static final CellStyleList summaryLayout = new CellStyleList();
    public static final CellStyleList fullDetailLayout = new CellStyleList();
    /**
     * Holds the title-bar views under slot names that differ from their content: onCreateView puts
     * the selected-count label in rootView, the check-all button in orderQueueView, the confirm
     * button in frameView and the cancel button in tagView.
     */
    public final ViewRefs headerViews = new ViewRefs();
    public TableBaseView tableView = null;
    public OrderListAdapter2 tableAdapter = null;
    public View footerView = null;
    public TextView titleView = null;
    /**
     * Created in onCreate and rebound to one order at a time by the cancel button handler in
     * onItemAction.
     */
    public DataBinder cancelOrderDialog = null;
    public OrderDetailsFragment orderDetailsDialog = null;
    public MultiCancelOrderFragment multiCancelDialog = null;
    /**
     * Mirror of the cache's order list for the current mode; syncOrders adds and removes entries
     * and keeps each one registered for LastInstrTime. Guarded by its own lock.
     */
    public final ArrayList<Order> openOrders = new ArrayList<>();
    /**
     * Subset of openOrders that is on screen, sorted; rebuilt by refreshRows and read by
     * getCheckedOrders.
     */
    public final ArrayList<Order> displayedOrders = new ArrayList<>();
    /**
     * Quotes keyed by normalized symbol. findQuote matches by isSameStock, not by key, and
     * onOrderResponse can re-key an entry.
     */
    public final HashMap<String, StockQuote> quoteCache = new HashMap<>();
    /**
     * Keys of the orders checked in multi-select mode; the adapter keeps its own copy, which
     * refreshSelection and setViewMode overwrite from this list.
     */
    public final ArrayList<String> selectedOrderIds = new ArrayList<>();
    /**
     * The order whose cancel is in flight or waiting for OTP; a failed send clears it, as does a
     * matching successful reply in onResponse.
     */
    public Order pendingOrder = null;
    /**
     * 1 is the normal list and 2 the multi-select list; getColumnLayout, isCompactLayout and the
     * item handlers check for these two values.
     */
    public int viewMode = 1;
    /**
     * Set from AppUtils.isFutures on the current client id in markPaused and onDataChanged; picks
     * the cache list, the layout set and the request format.
     */
    public boolean futuresMode = false;
    /**
     * OTP dialog, created lazily by showOrderTicket and reused for each later ticket.
     */
    public OneTimePasswordFragment confirmDialog = null;

    static {
        new ArrayList<>();
    }

    /**
     * Each construction sets the screen type and rebuilds the shared column layouts below; the
     * three multi-select copies are made only when still null.
     */
    public OrderBookFragment() {
        this.mainType = ScreenType.Orderbook;

        CellStyleList normal = normalLayout;
        normal.clear();
        normal.columnCount = 12;
        normal.offsetX = 7;
        normal.offsetY = 12;
        // Each of the twelve row spans lines up with one of the twelve keys below; the only column
        // flagged selected is the sixth, whose key is LongName and whose label is LBL_NAME.
        normal.setRowSpans(70, 50, 50, 50, 70, 200, 50, 100, 130, 130, 100, 210);
        normal.setSelected(false, false, false, false, false, true, false, false, false, false, false, false);
        normal.setKeys(AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.Status);
        normal.setColSpans(4, 12, 12, 12, 2, 4, 4, 4, 4, 4, 4, 4);
        // Header labels mix string resource ids with literal strings; the detail, amend, cancel
        // and stock-code columns get no label resource.
        normal.setValues(StringResIds.LBL_BUY_SELL, "", "", "", "", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        normal.setAlignments(1, 1, 1, 1, 3, 3, 1, 5, 5, 5, 5, 1);

        CellStyleList futures = futuresLayout;
        futures.clear();
        futures.columnCount = 11;
        futures.offsetX = 7;
        futures.offsetY = 8;
        futures.setRowSpans(65, 50, 50, 50, 70, 250, 50, 90, 140, 140, 90, 190);
        futures.setSelected(false, false, false, false, false, true, false, false, false, false, false, false);
        futures.setKeys(AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.Status);
        futures.setColSpans(4, 12, 12, 12, 2, 4, 4, 4, 4, 4, 4, 4);
        futures.setValues(StringResIds.LBL_BUY_SELL, "", "", "", "", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        futures.setAlignments(1, 1, 1, 1, 3, 3, 1, 5, 5, 5, 5, 1);

        CellStyleList futuresCompact = futuresCompactLayout;
        futuresCompact.clear();
        futuresCompact.columnCount = 12;
        futuresCompact.offsetX = 7;
        futuresCompact.offsetY = 12;
        futuresCompact.setRowSpans(65, 45, 45, 45, 70, 150, 50, 70, 90, 90, 70, 130);
        futuresCompact.setSelected(false, false, false, false, false, true, false, false, false, false, false, false);
        futuresCompact.setKeys(AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.StockCode, AppDataKey.LongName, AppDataKey.Market, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.Status);
        futuresCompact.setColSpans(4, 12, 12, 12, 2, 4, 4, 4, 4, 4, 4, 4);
        futuresCompact.setValues(StringResIds.LBL_BUY_SELL, "", "", "", "", StringResIds.LBL_NAME, StringResIds.LBL_MARKET, StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        futuresCompact.setAlignments(1, 1, 1, 1, 3, 3, 1, 5, 5, 5, 5, 1);

        // Puts the stock code third, after a None spacer, and the detail, amend and cancel buttons
        // after it, unlike the other layouts that start with the buttons.
        CellStyleList cancelled = cancelledLayout;
        cancelled.clear();
        cancelled.columnCount = 11;
        cancelled.offsetX = 3;
        cancelled.offsetY = 7;
        cancelled.setRowSpans(40, 10, 130, 35, 35, 35, 80, 90, 90, 75, 100);
        cancelled.setSelected(false, false, true, false, false, false, false, false, false, false);
        cancelled.setKeys(AppDataKey.SMF, AppDataKey.None, AppDataKey.StockCode, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.Status);
        cancelled.setColSpans(4, 4, 8, 12, 12, 12, 4, 4, 4, 4, 4);
        cancelled.setValues(StringResIds.LBL_BUY_SELL, "", StringResIds.LBL_NAME, "", "", "", StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        cancelled.setAlignments(1, 5, 3, 1, 1, 1, 5, 5, 5, 5, 1);

        // First column is the check box used in multi-select mode; its row span is 0 here and only
        // the copy below gives it a nonzero span.
        CellStyleList detail = detailLayout;
        detail.clear();
        detail.columnCount = 15;
        detail.offsetX = 9;
        detail.offsetY = 15;
        detail.setRowSpans(0, 70, 53, 53, 53, 20, 10, 70, 55, 80, 80, 140, 140, 140, 160);
        detail.setSelected(false, false, false, false, false, false, false, true, false, false, false, false, false, false, false);
        detail.setKeys(AppDataKey.BtnCheck, AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.IndexType, AppDataKey.None, AppDataKey.StockCode, AppDataKey.BtnRetype, AppDataKey.Origin, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.StatusDetail);
        detail.setColSpans(12, 4, 12, 12, 12, 10, 4, 2, 12, 3, 4, 4, 4, 4, 4);
        detail.setValues("", StringResIds.LBL_BUY_SELL, "", "", "", "", "", StringResIds.LBL_STOCK, "", "Origin", StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        detail.setAlignments(1, 1, 1, 1, 1, 1, 5, 3, 1, 1, 5, 5, 5, 5, 1);

        // Variant used in multi-select mode
        if (detailLayoutCopy == null) {
            // Changes go through the copy: the check column gets row span 54, and cells 3 and 4,
            // whose keys are BtnAmend and BtnCancel, get row span 26, column span 4 and align
            // None.
            CellStyleList detailCopy = (CellStyleList) detailLayout.clone();
            detailLayoutCopy = detailCopy;
            // The column-count test makes sure indices 3 and 4 exist before they are read.
            if (detailCopy.columnCount > 4) {
                detailCopy.get(0).rowSpan = 54;
                CellStyle cell = detailLayoutCopy.get(3);
                cell.rowSpan = 26;
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
                cell = detailLayoutCopy.get(4);
                cell.rowSpan = 26;
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
            }
        }

        // Same shape as detailLayout without the Origin column, so it has 14 columns instead of
        // 15.
        CellStyleList futuresDetail = futuresDetailLayout;
        futuresDetail.clear();
        futuresDetail.columnCount = 14;
        futuresDetail.offsetX = 9;
        futuresDetail.offsetY = 14;
        futuresDetail.setRowSpans(0, 70, 52, 52, 52, 17, 10, 80, 58, 80, 140, 140, 140, 180);
        futuresDetail.setSelected(false, false, false, false, false, false, false, true, false, false, false, false, false, false);
        futuresDetail.setKeys(AppDataKey.BtnCheck, AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.IndexType, AppDataKey.None, AppDataKey.StockCode, AppDataKey.BtnRetype, AppDataKey.Price, AppDataKey.Qty, AppDataKey.ExecQty, AppDataKey.AvgPrice, AppDataKey.StatusDetail);
        futuresDetail.setColSpans(12, 4, 12, 12, 12, 10, 4, 2, 12, 4, 4, 4, 4, 4);
        futuresDetail.setValues("", StringResIds.LBL_BUY_SELL, "", "", "", "", "", StringResIds.LBL_STOCK, "", StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_EXEC_QTY, StringResIds.LBL_AVG_PRICE, StringResIds.LBL_STATUS);
        futuresDetail.setAlignments(1, 1, 1, 1, 1, 1, 5, 3, 1, 5, 5, 5, 5, 1);

        // Variant used in multi-select mode
        if (futuresDetailLayoutCopy == null) {
            // Same adjustment as the detail copy, with check-column span 52 instead of 54; cells 3
            // and 4 again hold BtnAmend and BtnCancel.
            CellStyleList futuresDetailCopy = (CellStyleList) futuresDetailLayout.clone();
            futuresDetailLayoutCopy = futuresDetailCopy;
            if (futuresDetailCopy.columnCount > 4) {
                futuresDetailCopy.get(0).rowSpan = 52;
                CellStyle cell = futuresDetailLayoutCopy.get(3);
                cell.rowSpan = 26;
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
                cell = futuresDetailLayoutCopy.get(4);
                cell.rowSpan = 26;
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
            }
        }

        // Used for display-mode ordinal 8 in the VN market outside futures mode; the stock code is
        // the only column flagged selected.
        CellStyleList selection = selectionLayout;
        selection.clear();
        selection.columnCount = 10;
        selection.offsetX = 4;
        selection.offsetY = 10;
        selection.setRowSpans(0, 50, 25, 150, 1, 50, 85, 139, 205, 50);
        selection.setSelected(false, false, false, true, false, false, false, false, false, false);
        selection.setKeys(AppDataKey.BtnCheck, AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.None, AppDataKey.BtnAmend, AppDataKey.Price, AppDataKey.Qty, AppDataKey.StatusDetail, AppDataKey.BtnCancel);
        selection.setColSpans(12, 12, 10, 4, 4, 12, 4, 4, 4, 12);
        selection.setValues("", "", "", StringResIds.LBL_STOCK, "", "", StringResIds.LBL_PRICE, StringResIds.LBL_QTY, StringResIds.LBL_STATUS, "");
        selection.setAlignments(1, 1, 1, 3, 5, 1, 5, 5, 1, 1);

        // Variant used in multi-select mode
        if (selectionLayoutCopy == null) {
            // In the copy the check column gets span 50, the amend cell (index 5) gets column span
            // 4 and align None, the cancel cell (index 9) drops to row span 0, and the stock-code
            // column loses its selected flag.
            CellStyleList selectionCopy = (CellStyleList) selectionLayout.clone();
            selectionLayoutCopy = selectionCopy;
            // Index 9 is the highest one touched, so more than nine columns are required.
            if (selectionCopy.columnCount > 9) {
                selectionCopy.get(0).rowSpan = 50;
                CellStyle cell = selectionLayoutCopy.get(5);
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
                cell = selectionLayoutCopy.get(9);
                cell.rowSpan = 0;
                cell.align = AppDataKey.None;
                cell.colSpan = 4;
                selectionLayoutCopy.get(3).selected = false;
            }
        }

        // Futures counterpart of selectionLayout for display-mode ordinal 8; shows Outstanding
        // under the remaining-quantity label and has no multi-select copy.
        CellStyleList summary = summaryLayout;
        summary.clear();
        summary.columnCount = 9;
        summary.offsetX = 4;
        summary.offsetY = 9;
        summary.setRowSpans(3, 40, 10, 130, 40, 85, 85, 170, 40);
        summary.setSelected(false, false, false, true, false, false, false, false, false);
        summary.setKeys(AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.BtnAmend, AppDataKey.Price, AppDataKey.Outstanding, AppDataKey.StatusDetail, AppDataKey.BtnCancel);
        summary.setColSpans(4, 12, 10, 2, 12, 4, 4, 4, 12);
        summary.setValues("", "", "", StringResIds.LBL_PRODUCT_ID, "", StringResIds.LBL_PRICE, StringResIds.LBL_REMAIN_QTY, StringResIds.LBL_STATUS, "");
        summary.setAlignments(1, 1, 1, 3, 1, 5, 5, 1, 1);

        // Widest layout, 19 columns, returned for futures in the VN market for every display mode
        // except ordinal 8.
        CellStyleList fullDetail = fullDetailLayout;
        fullDetail.clear();
        fullDetail.columnCount = 19;
        fullDetail.offsetX = 6;
        fullDetail.offsetY = 14;
        fullDetail.setRowSpans(50, 35, 35, 35, 20, 80, 35, 90, 90, 90, 90, 90, 90, 140, 70, 115, 115, 80, 80);
        fullDetail.setSelected(false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false);
        fullDetail.setKeys(AppDataKey.SMF, AppDataKey.BtnDetail, AppDataKey.BtnAmend, AppDataKey.BtnCancel, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.BtnRetype, AppDataKey.Price, AppDataKey.OriginalQty, AppDataKey.ExecQty, AppDataKey.CancelledQty, AppDataKey.ExecutedPrice, AppDataKey.Outstanding, AppDataKey.StatusDetail, AppDataKey.OrderType, AppDataKey.InputTime, AppDataKey.LastInstrTime, AppDataKey.SysOrderID, AppDataKey.Exchange);
        fullDetail.setColSpans(4, 12, 12, 12, 10, 2, 12, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
        fullDetail.setValues(StringResIds.LBL_BUY_SELL, "", "", "", "", StringResIds.LBL_PRODUCT_ID, "", StringResIds.LBL_PRICE, StringResIds.LBL_ORIGINAL_QTY, StringResIds.LBL_FILLED_QTY, StringResIds.LBL_CANCELLED_QTY, StringResIds.LBL_EXEC_PRICE, StringResIds.LBL_REMAIN_QTY, StringResIds.LBL_STATUS, StringResIds.LBL_ORDER_TYPE_S, StringResIds.LBL_INPUT_TIME, StringResIds.LBL_LAST_INSTR_TIME, StringResIds.LBL_SYS_ORDER_ID, StringResIds.LBL_MARKET);
        fullDetail.setAlignments(1, 1, 1, 1, 1, 3, 1, 5, 5, 5, 5, 5, 5, 1, 1, 1, 1, 5, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The height depends on the display mode and is applied on the UI thread;
        // applyFooterHeight sets it to 0 while the footer is not visible.
        int footerHeight = AppUtils.getFooterHeight(this.displayMode);
        AppUtils.runOnUiThread(() -> this.applyFooterHeight(footerHeight), this.activity);
    }

    /**
     * Sends a cancel for the given order and keeps it in pendingOrder on success. Orders whose
     * exchange is "FUTURES" use a JSON trade message; all others go through tryOpenOrderDetail,
     * which builds the FIX cancel. Any failure, including a null order, clears pendingOrder and
     * the overlay. Example: a non-futures order for which buildCancelOrder returns a message is
     * sent and stays pending; if it returns null the overlay is cleared.
     */
    public final void selectPendingOrder(Order pendingOrd) {
        boolean isFutures = pendingOrd != null && !SharedHelpers.isEmpty(pendingOrd.exchange) && pendingOrd.exchange.equals("FUTURES");
        // A futures order never calls tryOpenOrderDetail because the || stops at isFutures; a
        // non-futures order reaches the body only when that send failed.
        if (isFutures || !this.tryOpenOrderDetail(pendingOrd)) {
            if (!isFutures) {
                this.pendingOrder = null;
                this.setOverlayState(false);
                return;
            }

            boolean result = false;
            if (pendingOrd != null) {
                TradeSettings settings = this.tradeSettings;
                String sessionId;
                // The trade PIN goes into the request only when the settings demand one; otherwise
                // null is passed.
                if (settings.needTradePin) {
                    sessionId = settings.tradePin;
                } else {
                    sessionId = null;
                }

                TradeMessage message = SharedHelpers.cancelOrderRequest(pendingOrd.clientId, pendingOrd.symbolRoot, sessionId);
                if (message != null) {
                    // The request is tagged with the order's key and reference so its reply can be
                    // tied back to this order.
                    LedgerUpdate request = new TicketRequest(pendingOrd.clientId);
                    request.orderId = pendingOrd.key;
                    request.orderRef = pendingOrd.orderRef;
                    this.requestTradeOrder(message, request);
                    result = true;
                }
            }

            if (!result) {
                this.pendingOrder = null;
                this.setOverlayState(false);
                return;
            }
        }

        // Reached only after a request was handed off, so pendingOrder holds an order whose cancel
        // is in flight.
        this.pendingOrder = pendingOrd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The overlay's right margin is set to 100 dp, only when the layout params are
        // RelativeLayout params.
        RelativeLayout overlay = (RelativeLayout) this.headerViews.overlayView;
        if (overlay != null) {
            ViewGroup.LayoutParams params = overlay.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).rightMargin = AppUtils.dpToPx(100);
            }
        }

        ImageButton multiCancelButton = (CustImageButton) this.headerViews.compositeCtrl;
        if (multiCancelButton != null) {
            // The multi-cancel button starts hidden; when it is shown and tapped it clears any
            // selection and switches the table to multi-select.
            multiCancelButton.setVisibility(View.GONE);
            ((CustImageButton) this.headerViews.compositeCtrl).setOnClickListener(v -> {
                // Any selection is dropped before the table switches to multi-select.
                if (this.selectedOrderIds.size() > 0) {
                    this.selectedOrderIds.clear();
                }
                this.setViewMode(2);
            });
        }

        ImageButton checkAllButton = (ImageButton) this.headerViews.orderQueueView;
        if (checkAllButton != null) {
            checkAllButton.setOnClickListener(v -> {
                // With every checkable order selected the click clears the selection; otherwise
                // it selects them all.
                synchronized (this.selectedOrderIds) {
                    ArrayList<Order> checkedOrders = this.getCheckedOrders();
                    // Starts true if the counts differ and turns true if any checkable key is
                    // missing. Example: three checkable orders all in the selection leaves it
                    // false, so the selection is cleared; two of three selected makes it true, so
                    // all three are selected.
                    boolean selectAll = this.selectedOrderIds.size() != checkedOrders.size();
                    for (Order o : checkedOrders) {
                        selectAll |= !this.selectedOrderIds.contains(o.key);
                    }
                    // The selection is rebuilt from scratch, so keys of orders that are no longer
                    // checkable drop out either way.
                    this.selectedOrderIds.clear();
                    if (selectAll) {
                        for (Order o : checkedOrders) {
                            this.selectedOrderIds.add(o.key);
                        }
                    }
                }
                this.refreshSelection();
            });
        }

        // The popup gets the live selection list; setViewMode(1) runs first so the table leaves
        // multi-select before the popup opens.
        ImageButton confirmButton = (ImageButton) this.headerViews.frameView;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                // Back to the normal list; the selected orders go to the multi-cancel popup.
                this.setViewMode(1);
                if (this.selectedOrderIds.size() > 0 && this.multiCancelDialog != null) {
                    this.multiCancelDialog.setPayload(this.selectedOrderIds);
                    // The popup is 650 wide; device type 3 gets height 500, others 1050.
                    int dialogHeight = this.appSettings.deviceType == 3 ? 500 : 1050;
                    this.openPopoverFragment2(this.multiCancelDialog, null, 650, dialogHeight, Alignment.None, true);
                }
            });
        }

        ImageButton cancelButton = (ImageButton) this.headerViews.tagView;
        if (cancelButton != null) {
            // Leaves multi-select without opening the popup; selectedOrderIds is not cleared here,
            // so the next entry through the multi-cancel button clears it instead.
            cancelButton.setOnClickListener(v -> setViewMode(1));
        }

        if (this.tableView != null) {
            this.tableView.callback = this;
            // The adapter needs tableAdapter to exist before any row action; onItemAction and
            // onItemSwipe read its orders list without a null check.
            this.tableAdapter = new OrderListAdapter2(this.activity, (CustListView) this.tableView.views.listView);
            // The first model follows the current view and display mode; setViewMode and
            // refreshRows replace it later.
            this.tableAdapter.setTableModel(this.getColumnLayout());
            this.tableView.setAdapter(this.tableAdapter);
            this.tableView.setCompactMode(this.isCompactLayout());
            // The footer-count check keeps a second call from adding the footer twice.
            if (this.footerView != null && this.tableView.getFooterViewsCount() == 0) {
                this.tableView.addFooter(this.footerView);
            }
        }

    }

    /**
     * With show false it only posts a refresh. With show true and the primary account not ready,
     * the cancel goes out at once through selectPendingOrder. Otherwise the order is parked in
     * pendingOrder, progress is shown, the OTP dialog is prepared, and an OTP query is sent; a
     * successful reply handled in onResponse resumes the order through selectPendingOrder.
     */
    public void showOrderTicket(WorkspaceFragment source, boolean show, Order order) {
        if (show) {
            if (AppUtils.isPrimaryAccountReady()) {
                this.pendingOrder = order;
                this.appDelegate.showProgress(null, true);
                // isStarted marks an OTP round in progress; onLeaveHandled posts a refresh only
                // when it is false, and a successful OTP reply resets it.
                this.isStarted = true;
                // The dialog is built once with login mode 2 and this object as callback; later
                // calls reuse it and only reset its callback and OTP field.
                if (this.confirmDialog == null) {
                    OneTimePasswordFragment dialog = new OneTimePasswordFragment();
                    this.confirmDialog = dialog;
                    dialog.callback2 = this;
                    if (dialog.loginMode != 2) {
                        dialog.loginMode = 2;
                    }
                    dialog.refreshLoginButton();
                }

                this.confirmDialog.callback2 = this;
                this.confirmDialog.clearOtp();
                AppSettings settings = this.appSettings;
                boolean compact = settings.deviceType == 3;
                // On device type 3 the size follows the screen, for example 80% of a 1080-pixel
                // width is 864 and 65% of a 1920-pixel height is 1248; other devices use a fixed
                // 600 by 430.
                int width = compact ? (int) (settings.screenWidth * 0.8) : 600;
                int height = compact ? (int) (settings.screenHeight * 0.65) : 430;

                // The computed size is handed to a DelayedRefresh run on the UI thread.
                AppUtils.runOnUiThread(new DelayedRefresh(this, width, height), this.activity);
                boolean futures = this.futuresMode;
                // The OTP query needs an account: futures mode uses the first client group, other
                // modes need pendingSymbol, which holds the current client id.
                if (futures || !SharedHelpers.isEmpty(this.pendingSymbol)) {
                    if (futures) {
                        TradeSettings connection = this.tradeSettings;
                        // With no client groups in futures mode nothing is sent, and the progress
                        // and pending order set above stay in place.
                        if (connection != null && connection.clientGroups.size() <= 0) {
                            return;
                        }
                    }

                    String account;
                    if (futures) {
                        account = (String) this.tradeSettings.clientGroups.get(0);
                    } else {
                        account = this.pendingSymbol;
                    }

                    // If the factory returns null no query is sent.
                    FixMessage query = RequestFactory.buildOtpQuery(account, 1, 2);
                    if (query != null) {
                        this.requestInfoQuote(query, new LedgerUpdate(this.pendingSymbol));
                    }
                }
            } else {
                this.selectPendingOrder(order);
            }
        } else {
            this.postRefresh();
        }

    }

    /**
     * Answers only the details dialog owned by this fragment; an empty text, or a null request
     * from the factory, returns false and sends nothing.
     */
    @Override
    public boolean onTextCommand(OrderDetailsFragment fragment, String text) {
        if (fragment != this.orderDetailsDialog) {
            return false;
        }
        boolean emitted = false;
        if (!SharedHelpers.isEmpty(text)) {
            FixMessage msg = RequestFactory.buildExecutionDetail(text);
            if (msg != null) {
                LedgerUpdate callback = new LedgerUpdate(this.pendingSymbol);
                callback.orderId = text;
                this.requestInfoQuote(msg, callback);
                emitted = true;
            }
        }
        return emitted;
    }

    /**
     * Picks one of the shared layouts from the display-mode ordinal, the market, the futures flag
     * and the view mode. Outside the VN market each display mode has one fixed layout with no
     * multi-select variant. Example: ordinal 8, VN market, not futures, viewMode 2 gives
     * selectionLayoutCopy; the same with viewMode 1 gives selectionLayout.
     */
    public final CellStyleList getColumnLayout() {
        boolean selectionMode = this.viewMode == 2;
        switch (this.displayMode.ordinal()) {
            case 7:
                if (!this.isVnMarket) {
                    return futuresCompactLayout;
                }
                // In the VN market futures mode ignores the view mode, so fullDetailLayout has no
                // multi-select copy.
                return this.futuresMode
                    ? fullDetailLayout
                    : selectionMode
                        ? futuresDetailLayoutCopy
                        : futuresDetailLayout;
            case 8:
                if (!this.isVnMarket) {
                    return cancelledLayout;
                }
                return this.futuresMode
                    ? summaryLayout
                    : selectionMode
                        ? selectionLayoutCopy
                        : selectionLayout;
            default:
                if (!this.isVnMarket) {
                    return normalLayout;
                }
                return this.futuresMode
                    ? fullDetailLayout
                    : selectionMode
                        ? detailLayoutCopy
                        : detailLayout;
        }
    }

    /**
     * Acts only for a non-null cache, a key other than None and key ordinal 151 or 828; other keys
     * return at once. The list itself is read from this.tradingCache, picking the futures or
     * regular list by mode. Example: openOrders {A, B} against a source {B, C} removes A and
     * appends C, leaving {B, C}; refreshRows sorts them later, so the append order does not
     * matter.
     */
    public final void syncOrders(AppDataKey key, TradingCache cache, boolean requestUpdates) {
        if (cache != null && key != AppDataKey.None) {
            int ordinal = key.ordinal();
            if (ordinal == 151 || ordinal == 828) {
                synchronized (this.openOrders) {
                    ArrayList<Order> removed = new ArrayList<>();
                    ArrayList<Order> added = new ArrayList<>();
                    ArrayList<Order> source;
                    if (this.futuresMode) {
                        source = this.tradingCache.futuresOrders;
                    } else {
                        source = this.tradingCache.orders;
                    }

                    // Both differences are computed under the source's lock and applied
                    // afterwards, so the source is not held while observers are added or removed.
                    synchronized (source) {
                        for (Order ord : source) {
                            if (!this.openOrders.contains(ord)) {
                                added.add(ord);
                            }
                        }
                        for (Order ord : this.openOrders) {
                            if (!source.contains(ord)) {
                                removed.add(ord);
                            }
                        }
                    }

                    // A removed order first drops this observer so it no longer triggers
                    // refreshRows through onDataChanged.
                    for (Order ord : removed) {
                        ord.removeKey(this);
                        this.openOrders.remove(ord);
                    }

                    // Each added order is registered for LastInstrTime, which onDataChanged
                    // answers with refreshRows.
                    for (Order ord : added) {
                        this.openOrders.add(ord);
                        ord.register(this, AppDataKey.LastInstrTime);
                    }
                }

                ArrayList<String> symbols = new ArrayList<>();
                for (Order ord : this.openOrders) {
                    // Symbols use normalization format 5 when hasPlatform is true and 2 otherwise;
                    // duplicates are skipped, so several orders in one stock give one symbol.
                    String symbol = AppUtils.normalizeSymbol(ord.stockCode, ord.market, this.hasPlatform() ? 5 : 2);
                    if (!symbols.contains(symbol)) {
                        symbols.add(symbol);
                    }
                }

                // Symbols from filterOutSymbols are added to tracking and given quote objects;
                // those from getMatchingSymbols are removed from tracking and their cached quotes
                // dropped.
                ArrayList<String> newSymbols = this.filterOutSymbols(symbols);
                ArrayList<String> staleSymbols = this.getMatchingSymbols(symbols);
                if (staleSymbols.size() != 0) {
                    this.removeSymbols(staleSymbols);
                    synchronized (this.quoteCache) {
                        for (String symbol : staleSymbols) {
                            // Only entries that exist with a non-null value are removed.
                            if (this.quoteCache.containsKey(symbol) && this.quoteCache.get(symbol) != null) {
                                this.quoteCache.remove(symbol);
                            }
                        }
                    }
                }

                if (newSymbols.size() != 0) {
                    this.replaceSymbols(newSymbols, false);
                    for (String symbol : newSymbols) {
                        StockQuote quoteObj;
                        // With a platform a blank quote is made for the symbol; otherwise the
                        // trade settings supply one.
                        if (this.hasPlatform()) {
                            quoteObj = new StockQuote(symbol);
                        } else {
                            quoteObj = this.tradeSettings.getQuote(symbol, true);
                        }
                        // under its lock: refreshRows (on the UI thread) reads it meanwhile (findQuote)
                        synchronized (this.quoteCache) {
                        this.quoteCache.put(symbol, quoteObj);
                        }
                    }
                }

                // The quote requests run only when the caller asks for updates; the dropped
                // symbols go to requestQuotes and the new ones to requestQuotesStock, both with 5.
                if (requestUpdates) {
                    this.requestQuotes(staleSymbols, 5);
                    this.requestQuotesStock(newSymbols, 5);
                }

                // Rows are rebuilt even when the order list did not change, so quote and selection
                // changes are shown too.
                this.refreshRows();
            }
        }

    }

    /** The list footer takes the given height while it is visible, and 0 otherwise. */
    public final void applyFooterHeight(int value) {
        // The footer is given fresh AbsListView params because it sits in a list view; its current
        // params must already exist, since their width and height are copied.
        if (this.footerView != null) {
            ViewGroup.LayoutParams currentParams = this.footerView.getLayoutParams();
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(currentParams.width, currentParams.height);
            layoutParams.height = this.isFooterVisible() ? value : 0;
            this.footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the selection into the adapter's own list, redraws the rows and then updates the
     * count label and check-all icon.
     */
    public final void refreshSelection() {
        if (this.tableAdapter != null) {
            ArrayList<String> s = this.selectedOrderIds;
            this.tableAdapter.selectedOrderIds.clear();
            if (s != null && s.size() > 0) {
                this.tableAdapter.selectedOrderIds.addAll(s);
            }
            this.tableAdapter.notifyDataSetChanged();
        }
        this.updateSelectionHeader();
    }

    /**
     * Switches between the normal list (1) and multi-select (2). Compact mode, header visibility,
     * sort and the adapter's selection follow the new mode; the adapter's column model is replaced
     * only when the mode actually changes.
     */
    public final void setViewMode(int mode) {
        boolean changed = this.viewMode != mode;
        this.viewMode = mode;

        boolean selectionMode = (mode == 2);
        if (selectionMode) {
            // The count label and check-all icon are brought up to date before the edit header
            // becomes visible.
            this.updateSelectionHeader();
        }

        if (this.tableView != null) {
            // isCompactLayout can be true only in mode 1, so entering multi-select always turns
            // compact mode off.
            this.tableView.setCompactMode(this.isCompactLayout());
        }

        AppUtils.runOnUiThread(() -> {
            // Selection mode swaps the normal header for the edit header and its separator.
            if (this.headerViews.headerView != null) {
                ((View) this.headerViews.headerView).setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            }
            if (this.headerViews.chartView != null) {
                ((View) this.headerViews.chartView).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            }
            if (this.headerViews.extraView != null) {
                ((View) this.headerViews.extraView).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            }
        }, this.activity);

        // In multi-select mode the comparator gets key None and order None instead of the table's
        // current sort.
        AppDataKey sortKey = (this.tableView != null && !selectionMode) ? this.tableView.sortKey : AppDataKey.None;
        SortOrder sortOrder = (this.tableView != null && !selectionMode) ? this.tableView.sortOrder : SortOrder.None;
        Collections.sort(this.displayedOrders, new StoryComparator(this, sortKey, sortOrder, 2));

        if (this.tableAdapter != null) {
            if (changed) {
                this.tableAdapter.setTableModel(this.getColumnLayout());
            }
            ArrayList<String> selectedIds = this.selectedOrderIds;
            this.tableAdapter.selectedOrderIds.clear();
            if (selectedIds != null && selectedIds.size() > 0) {
                this.tableAdapter.selectedOrderIds.addAll(selectedIds);
            }
            this.tableAdapter.sortOrder = sortOrder;
            this.tableAdapter.sortColumn = sortKey;
            // Quotes are resolved for every tracked symbol; missing ones are made on the fly
            // rather than taken from the cache.
            ArrayList<StockQuote> quotes = this.resolveQuotes(this.getSymbols());
            this.tableAdapter.refreshOrders(this.displayedOrders, quotes);
        }

        if (this.tableView != null) {
            this.tableView.refreshChildren();
        }
    }

    /**
     * In futures mode a request from the own details dialog becomes a JSON OrderInstr message with
     * the account number and the order's symbolRoot; every other case takes the FIX path with the
     * order key. Returns true only when a request was sent.
     */
    @Override
    public boolean onRecordCommand(OrderDetailsFragment fragment, Order order) {
        if (fragment == this.orderDetailsDialog && this.futuresMode) {
            boolean processed = false;
            String orderRefId = order.key;
            String clientId = order.clientId;
            // Needs both the order key and the client id, and then a non-empty account id after
            // the suffix is stripped and a non-empty symbolRoot; a gap in any of them returns
            // false.
            if (!SharedHelpers.isEmpty(orderRefId) && !SharedHelpers.isEmpty(clientId)) {
                String orderId = order.symbolRoot;
                String accountId = SharedHelpers.stripAccountSuffix(clientId);
                TradeMessage instructionMsg = null;
                if (!SharedHelpers.isEmpty(accountId) && !SharedHelpers.isEmpty(orderId)) {
                    JSONObject payload = new JSONObject();
                    CommonHelpers.putString(payload, "accNo", accountId);
                    CommonHelpers.putString(payload, "orderID", orderId);

                    instructionMsg = new TradeMessage(MessageType.OrderInstr);
                    instructionMsg.json = payload;
                }

                if (instructionMsg != null) {
                    // The reply is tagged with this screen's source id and types plus the order's
                    // client id and key.
                    LedgerUpdate updateObj = new LedgerUpdate(this.sourceId, this.mainType, this.subType);
                    updateObj.clientId = order.clientId;
                    updateObj.orderId = order.key;
                    this.requestTradeOrder(instructionMsg, updateObj);
                    processed = true;
                }
            }
            return processed;
        } else {
            String orderRefId = order.key;
            if (!SharedHelpers.isEmpty(orderRefId)) {
                FixMessage instructionMsg = RequestFactory.buildOrderInstruction(orderRefId);
                if (instructionMsg != null) {
                    // The FIX path tags the reply with pendingSymbol, which holds the current
                    // client id, and the order key.
                    LedgerUpdate updateObj = new LedgerUpdate(this.pendingSymbol);
                    updateObj.orderId = orderRefId;
                    this.requestInfoQuote(instructionMsg, updateObj);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Refreshes the selected-count label and the check-all icon. allSelected compares counts only:
     * 0 selected of 0 checkable counts as all selected and shows the check-none image, while 2 of
     * 3 shows check-all.
     */
    public final void updateSelectionHeader() {
        ArrayList<Order> checkedOrders = this.getCheckedOrders();
        boolean allSelected = this.selectedOrderIds.size() == checkedOrders.size();
        // Locale.US keeps the count in ASCII digits whatever the app language is.
        String label = String.format(Locale.US, "%d %s", Integer.valueOf(this.selectedOrderIds.size()), AppUtils.getStringRes(StringResIds.LBL_SELECTED));
        int imageRes;
        if (allSelected) {
            imageRes = ResourceIds.DRAW_BTN_CHECKNONE_TITLE;
        } else {
            imageRes = ResourceIds.DRAW_BTN_CHECKALL_TITLE;
        }
        // The label is set through setTextLater and the icon on the UI thread, so this can be
        // called from any thread.
        this.setTextLater((TextView) this.headerViews.rootView, label);
        ImageButton checkAllButton = (ImageButton) this.headerViews.orderQueueView;
        if (imageRes != Integer.MIN_VALUE) {
            AppUtils.runOnUiThread(() -> this.setImageResourceId(checkAllButton, imageRes), this.activity);
        }
    }

    public final void refreshRows() {
        // an order's push calls this on the trade stream's thread: the rows are rebuilt on the UI
        // thread, in turn with the book's own rebuilds (the adapter took displayedOrders in the
        // middle of a push's rebuild, empty, and a tap on a row's key then found no order)
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(this::refreshRows, this.activity);
            return;
        }
        // The sort comes from the table header state, or None when the table view does not exist.
        AppDataKey sortKey = (this.tableView != null) ? this.tableView.sortKey : AppDataKey.None;
        SortOrder sortOrder = (this.tableView != null) ? this.tableView.sortOrder : SortOrder.None;
        this.displayedOrders.clear();

        // With an empty pendingSymbol (the current client id) no order is shown.
        if (this.openOrders.size() > 0 && !SharedHelpers.isEmpty(this.pendingSymbol)) {
            // Outside futures mode an order stays only when Date.compareTo gives 0 or 1, meaning
            // its validity is on or after this date; an earlier validity gives -1 and hides it.
            Date hoseDate = this.tradeSettings.getHoseDate();
            synchronized (this.openOrders) {
                for (Order ord : this.openOrders) {
                    // Orders of other clients are dropped, so switching clients changes the rows
                    // without changing openOrders.
                    if (!SharedHelpers.isEmpty(ord.clientId) && ord.clientId.equals(this.pendingSymbol) &&
                            (this.futuresMode || ord.validity.compareTo(hoseDate) != -1)) {
                        this.displayedOrders.add(ord);
                    }
                }
            }
        }

        Collections.sort(this.displayedOrders, new StoryComparator(this, sortKey, sortOrder, 2));
        if (this.tableAdapter != null) {
            this.tableAdapter.sortOrder = sortOrder;
            this.tableAdapter.sortColumn = sortKey;
            // The column model is reset on every rebuild, so a change of display mode or futures
            // flag appears with the next refresh.
            this.tableAdapter.setTableModel(this.getColumnLayout());
            ArrayList<StockQuote> quotes = this.resolveQuotes(this.getSymbols());
            this.tableAdapter.refreshOrders(this.displayedOrders, quotes);
        }
    }

    /**
     * Marks the screen active and starts observing: the adapter is enabled, the footer sized, the
     * client id and futures flag read from the trade settings, observers added, and the order list
     * synced with quote requests.
     */
    @Override
    public void markPaused() {
        this.pausedFlag = true;
        if (this.tableView != null) {
            this.tableView.setAdapterEnabled(true);
        }
        int footerH = AppUtils.getFooterHeight(this.displayMode);
        AppUtils.runOnUiThread(() -> this.applyFooterHeight(footerH), this.activity);
        // pendingSymbol is assigned the client id first; the futures flag is then derived from
        // that same value.
        this.futuresMode = AppUtils.isFutures(this.pendingSymbol = this.tradeSettings.clientId);
        this.tradingCache.register(this, AppDataKey.Orders);
        this.tradingCache.register(this, AppDataKey.FuturesOrders);
        this.tradeSettings.register(this, AppDataKey.CurrClientID);
        // Orders already in openOrders are registered again here because onLeaveHandled removed
        // them; syncOrders below registers only the new ones.
        synchronized (this.openOrders) {
            for (Order ord : this.openOrders) {
                ord.register(this, AppDataKey.LastInstrTime);
            }
        }
        // The key matches the current mode, and its ordinal has to be one that syncOrders accepts.
        AppDataKey refreshKey = this.futuresMode ? AppDataKey.FuturesOrders : AppDataKey.Orders;
        this.syncOrders(refreshKey, this.tradingCache, true);
    }

    @Override
    public void onItemAction(View anchorView, int groupIdx, int rowIdx, AppDataKey key, int colIdx) {
        Alignment align = Alignment.None;
        OrderKind kind = OrderKind.None;
        // the row's order is read from the list the rows were drawn from (the adapter's, swapped in on
        // the UI thread): displayedOrders was rebuilt on the trade stream's thread (an order's push),
        // and a click in the middle of its rebuild took another order (unsorted, or short)
        if (rowIdx >= 0 && rowIdx < this.tableAdapter.orders.size() && key != AppDataKey.None) {
            int w;
            // rowIdx is checked against the adapter's list, so the index always refers to a row
            // that is drawn.
            Order order = (Order) this.tableAdapter.orders.get(rowIdx);
            if (order != null) {
                boolean compact = this.appSettings.deviceType == 3;
                String normalizedSymbol = AppUtils.normalizeSymbol(order.stockCode, order.market, 2);
                StockQuote quoteInfo = this.findQuote(normalizedSymbol);
                Object payload;
                ScreenType targetScreen;
                String contextKey;
                // The action is chosen by the ordinal of the tapped column's key; other keys do
                // nothing.
                switch (key.ordinal()) {
                    case 558:
                        w = compact ? 450 : 900;
                        // The details popover is 450 wide on device type 3 and 900 elsewhere,
                        // always 600 high; the order and quote are posted to the root view so they
                        // are set after the popover call returns.
                        this.openPopoverFragment2(this.orderDetailsDialog, null, w, 600, align, true);
                        ((ViewGroup) this.viewHolder.rootView)
                            .post(() -> this.orderDetailsDialog.setOrderAndStock(order, quoteInfo, this.futuresMode));
                        break;
                    case 559:
                        // Opens an action popover for the MelbeLio screen with the order as
                        // payload and its client id as context.
                        targetScreen = ScreenType.MelbeLio;
                        contextKey = order.clientId;
                        payload = order;
                        this.showActionPopover(anchorView, targetScreen, kind, normalizedSymbol, contextKey, payload);
                        break;
                    case 560:
                        // Outside the VN market a confirm dialog is shown and ConfirmClickListener
                        // handles OK; in the VN market the reusable cancel dialog is rebound and
                        // opened as a popover.
                        if (!this.isVnMarket) {
                            String confirmMsg = DialogHelper.buildOrderLine(order.orderRef);
                            ConfirmClickListener confirmListener = new ConfirmClickListener(this, order);
                            DialogHelper.showConfirm(
                                AppUtils.getStringRes(StringResIds.MSG_CANCEL_ORDER_CONFIRM),
                                confirmMsg,
                                confirmListener
                            );
                        } else {
                            DataBinder cancelDlg = this.cancelOrderDialog;
                            // The dialog stops observing its previous order before it takes the
                            // new one, so it never listens to two orders at once.
                            if (cancelDlg.order != null) {
                                cancelDlg.order.removeKey(cancelDlg);
                                cancelDlg.order = null;
                            }
                            cancelDlg.order = order;
                            order.registerAll(cancelDlg, cancelDlg.observedKey);
                            cancelDlg.setTextLater(
                                (TextView) cancelDlg.views.compositeCtrl,
                                cancelDlg.order != null ? cancelDlg.order.orderRef : ""
                            );
                            // On device type 3 the size follows the screen, for example 80% of
                            // 1080 is 864 wide and 45% of 1920 is 864 high; other devices use 540
                            // by 320.
                            boolean isLandscape = this.appSettings.deviceType == 3;
                            w = isLandscape
                                ? (int) ((double) this.appSettings.screenWidth * 0.8D)
                                : 540;
                            int h = isLandscape
                                ? (int) ((double) this.appSettings.screenHeight * 0.45D)
                                : 320;
                            this.openPopoverFragment(this.cancelOrderDialog, null, w, h, align, true, true);
                        }
                        break;
                    case 561:
                        // Fills a ticket request from the order: same stock, market, side, price
                        // and quantity, for the current client id.
                        TicketRequest ticketReq = new TicketRequest(this.tradeSettings.clientId);
                        ticketReq.stockCode = order.stockCode;
                        ticketReq.market = order.market;
                        ticketReq.isBuy = (order.bsType == OrderSide.Buy);
                        ticketReq.price = order.price;
                        ticketReq.qty = order.qty;
                        // The order's own type is kept only when a quote exists and isOnBoard
                        // accepts the quote's market code with that type; otherwise type "04" is
                        // used.
                        if (quoteInfo == null || !AppUtils.isOnBoard(quoteInfo.marketCode, order.orderType)) {
                            ticketReq.orderType = "04";
                        } else {
                            ticketReq.orderType = order.orderType;
                        }
                        payload = ticketReq;
                        targetScreen = ScreenType.Ticket;
                        contextKey = ticketReq.clientId;
                        this.showActionPopover(anchorView, targetScreen, kind, normalizedSymbol, contextKey, payload);
                        break;
                    case 563:
                        // The check column toggles selection only in multi-select mode; in normal
                        // mode a tap there is ignored.
                        if (this.viewMode == 2) {
                            String refKey = order.key;
                            if (this.selectedOrderIds.contains(refKey)) {
                                this.selectedOrderIds.remove(refKey);
                            } else {
                                this.selectedOrderIds.add(refKey);
                            }
                            this.refreshSelection();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles events whose type ordinal is 4. When a successful event carries a quote whose code
     * differs from the cached key for the same stock, the cached quote and the tracked symbol are
     * moved to the new code. Example: a cached key K and code C judged the same stock by
     * isSameStock but not equal replace K with C; equal texts leave the cache as it is unless
     * hasPlatform is true.
     */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
        if (event != null && IntEnums.ordinal(event.type) == 4) {
            String oldKey = null;
            // A failed event, or one without a quote, leaves updatedCode null and skips the
            // re-keying.
            String updatedCode = event.success && quote != null ? quote.code : null;
            boolean isPlatform = this.hasPlatform();
            if (!SharedHelpers.isEmpty(updatedCode)) {
                synchronized (this.quoteCache) {
                    for (String existingKey : this.quoteCache.keySet()) {
                        if (!AppUtils.isSameStock(existingKey, updatedCode)) continue;
                        // Only the first key judged the same stock is looked at; the loop stops
                        // there whether or not it was taken.
                        if (isPlatform || !existingKey.equals(updatedCode)) {
                            oldKey = existingKey;
                        }
                        break;
                    }
                }
            }
            // Re-key the cached quote and the tracked symbol under the updated code
            if (!SharedHelpers.isEmpty(oldKey)) {
                synchronized (this.quoteCache) {
                    this.quoteCache.remove(oldKey);
                    // With a platform a clone of the quote is stored; otherwise the event's own
                    // object is.
                    this.quoteCache.put(updatedCode, this.hasPlatform() ? (StockQuote) quote.clone() : quote);
                }
                ArrayList<String> tracked = this.getSymbols();
                synchronized (tracked) {
                    // Integer.MIN_VALUE means no tracked symbol matched, and the list is then left
                    // unchanged.
                    int matchIdx = Integer.MIN_VALUE;
                    for (int i = 0; i < tracked.size(); ++i) {
                        if (!AppUtils.isSameStock(tracked.get(i), updatedCode)) continue;
                        matchIdx = i;
                        break;
                    }
                    if (matchIdx != Integer.MIN_VALUE) {
                        tracked.set(matchIdx, updatedCode);
                    }
                }
            }
            // The rows are rebuilt only when the event asks for it, even after a re-key.
            if (event.needsRefresh) {
                this.refreshRows();
            }
        }
    }

    /**
     * Undoes markPaused: observers are removed from the cache, the settings and every open order.
     * Tracked symbols are released and the rows emptied when there is no platform or when
     * clearState is set; clearState also forgets the client and the order list. The view always
     * returns to mode 1.
     */
    @Override
    public void onLeaveHandled(boolean clearState) {
        // A refresh is posted only when no OTP round started by showOrderTicket is still open.
        if (!this.isStarted) {
            this.postRefresh();
        }
        this.pausedFlag = false;
        this.tradingCache.unregister(this, AppDataKey.Orders);
        this.tradingCache.unregister(this, AppDataKey.FuturesOrders);
        this.tradeSettings.unregister(this, AppDataKey.CurrClientID);
        for (Order ord : this.openOrders) {
            ord.removeKey(this);
        }
        if (!this.hasPlatform() || clearState) {
            if (this.hasSymbols()) {
                // The tracked symbols are passed to requestQuotes with 5 before they are cleared.
                this.requestQuotes(this.getSymbols(), 5);
                this.clearSymbols();
                if (this.tableAdapter != null) {
                    this.tableAdapter.refreshOrders(null, null);
                }
            }
            // After this the next markPaused starts from an empty list and re-reads the client id
            // from the trade settings.
            if (clearState) {
                this.pendingListName = "";
                this.pendingSymbol = "";
                DateUtils.resetDate(this.lastUpdateDate);
                this.openOrders.clear();
            }
        }
        // Leaving resets the view mode but not selectedOrderIds; entering multi-select again
        // through the button clears it.
        this.setViewMode(1);
        if (this.tableView != null) {
            this.tableView.refreshChildren();
        }
    }

    /**
     * Only BalanceReport replies are handled; the request type is taken from the message type for
     * cancel and order-instruction messages and from the report otherwise, and its ordinal picks
     * the case.
     */
    @Override
    public void onResponse(OrderEvent2 event) {
        if (!(event instanceof BalanceReport)) {
            return;
        }
        BalanceReport msg = (BalanceReport) event;
        MessageType msgType = msg.messageType;
        int rt = (msgType == MessageType.CancelOrder ? RequestType.CancelOrder
                : msgType == MessageType.OrderInstr ? RequestType.OrderInstruction : msg.requestType).ordinal();
        switch (rt) {
            case 5:
                // the reply ends the wait that the plain confirm's OK began (ConfirmClickListener)
                this.setOverlayState(false);
                OrderEvent2 evt = event;
                // The reply goes to the cancel dialog only when its order id equals the pending
                // order's key; a success then refreshes and clears pendingOrder, while a failure
                // keeps it.
                if (this.pendingOrder != null && evt.orderId != null && evt.orderId.equals(this.pendingOrder.key) && this.cancelOrderDialog != null) {
                    this.cancelOrderDialog.onResponse(msg);
                    if (msg.success) {
                        this.postRefresh();
                        this.pendingOrder = null;
                    }
                }
                break;
            // Replies of this type go to the multi-cancel dialog whenever it exists.
            case 6:
                if (this.multiCancelDialog != null) {
                    this.multiCancelDialog.onResponse(event);
                }
                break;
            case 20:
                // A failure shows the error with the cancel-order title; the OTP field is cleared
                // after both success and failure.
                if (!msg.success) {
                    DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_CANCEL_ORDER), msg.errorCode, msg.errorMessage, true);
                }
                if (this.confirmDialog != null) {
                    this.confirmDialog.clearOtp();
                }
                break;
            case 21:
                this.setOverlayState(false);
                if (this.confirmDialog != null) {
                    this.confirmDialog.clearOtp();
                    // On success the progress ends, the OTP round is closed, the dialog's callback
                    // is dropped and the parked order is sent through selectPendingOrder; on
                    // failure the order stays parked and an error is shown.
                    if (msg.success) {
                        this.appDelegate.showProgress(null, false);
                        this.isStarted = false;
                        this.postRefresh();
                        if (this.confirmDialog != null) {
                            this.confirmDialog.callback2 = null;
                        }
                        this.selectPendingOrder(this.pendingOrder);
                    } else {
                        DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_CANCEL_ORDER), msg.errorCode, msg.errorMessage, true);
                    }
                }
                break;
            // Both types only end the details dialog's overlay.
            case 30:
            case 31:
                this.orderDetailsDialog.setOverlayState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The three dialogs are built once and survive later onCreate calls because of the null
        // checks; each gets this object as callback or host.
        PanelLayout overlay = PanelLayout.Overlay;
        OrderKind noKind = OrderKind.None;
        super.onCreate(bundle);
        if (this.orderDetailsDialog == null) {
            OrderDetailsFragment details = (OrderDetailsFragment) this.appDelegate.panelFactory.createPanel(ScreenType.OrderDetails, noKind, false);
            this.orderDetailsDialog = details;
            details.displayMode = overlay;
            // Each dialog is given source id -1 and the overlay display mode.
            details.sourceId = -1;
            details.callback = this;
            details.rowListener = this;
        }
        if (this.cancelOrderDialog == null) {
            (this.cancelOrderDialog = (DataBinder) this.appDelegate.panelFactory.createPanel(ScreenType.CancelOrder, noKind, false)).host = this;
        }
        if (this.multiCancelDialog == null) {
            MultiCancelOrderFragment multiCancel = (MultiCancelOrderFragment) this.appDelegate.panelFactory.createPanel(ScreenType.MultiCancelOrder, noKind, false);
            this.multiCancelDialog = multiCancel;
            multiCancel.displayMode = overlay;
            multiCancel.sourceId = -1;
            multiCancel.callback = this;
            multiCancel.presenter = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Looks up every view used by the other handlers; the footer is inflated against the table
        // without being attached, and onViewCreated adds it.
        View root = inflater.inflate(LayoutRes.orderbook_view_ctrl, container, false);
        this.headerViews.overlayView = (RelativeLayout) root.findViewById(ViewIds.view_Titlebar_Overlay);
        this.headerViews.headerView = root.findViewById(ViewIds.view_NormalStockHeader);
        this.headerViews.compositeCtrl = (CustImageButton) root.findViewById(ViewIds.onBtn_ModeMultiCancel);
        this.headerViews.chartView = root.findViewById(ViewIds.view_EditStockHeader);
        this.headerViews.rootView = (TextView) root.findViewById(ViewIds.lblVal_NumOfSelected);
        this.headerViews.orderQueueView = (ImageButton) root.findViewById(ViewIds.btn_CheckAll);
        this.headerViews.frameView = (ImageButton) root.findViewById(ViewIds.btn_Confirm);
        this.headerViews.tagView = (ImageButton) root.findViewById(ViewIds.btn_Cancel);
        this.headerViews.extraView = root.findViewById(ViewIds.view_EditStockHeader_sep);
        this.titleView = (TextView) root.findViewById(ViewIds.tv_Title);
        this.tableView = (TableBaseView) root.findViewById(ViewIds.view_TableContent);
        // tableView is passed as the parent only for layout params; the false flag keeps the
        // footer from being added here.
        this.footerView = inflater.inflate(LayoutRes.ws_snap_footer, this.tableView, false);
        return root;
    }

    @Override
    public void onDestroy() {
        // Sets E when onDestroy runs.
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language language) {
        this.updateTitleWidth();
        this.setViewTextRes(this.titleView, StringResIds.TT_ORDER_BOOK);
        this.updateSelectionHeader();

        if (this.tableView != null) {
            this.tableView.applyLanguage(language);
        }
    }

    @Override
    public void onDetach() {
        // The adapter is removed from the table before detaching so the table stops reading from
        // it.
        if (this.tableView != null) {
            this.tableView.setAdapter(null);
        }

        super.onDetach();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        View extraView;
        super.onThemeChanged(theme);
        // The confirm and cancel icons and the title and count label colors follow the new theme;
        // the separator gets the theme's separator color.
        this.setImageResourceId((ImageButton) this.headerViews.frameView, ResourceIds.DRAW_BTN_CONFIRM_TITLE);
        this.setImageResourceId((ImageButton) this.headerViews.tagView, ResourceIds.DRAW_BTN_CANCEL_TITLE);
        this.setViewTextColorId(this.titleView, ResourceIds.FGCOLOR_TEXT_TITLE);
        int defColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        this.setViewTextColor((TextView) this.headerViews.rootView, defColor);
        int sepColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        extraView = (View) this.headerViews.extraView;
        if (extraView != null) {
            extraView.setBackgroundColor(sepColor);
        }
        if (this.tableView != null) {
            this.tableView.applyTheme(theme);
        }
    }

    @Override
    public void onDismiss() {}

    /**
     * A pull on the table re-reads the orders of the current mode from the cache.
     */
    @Override
    public void onRetry() {
        // The key matches the current mode so that syncOrders accepts it; quote requests are sent
        // as well.
        this.syncOrders(this.futuresMode ? AppDataKey.FuturesOrders : AppDataKey.Orders, this.tradingCache, true);
    }

    /**
     * The order book shows every order at once, so there is no further page to load.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cache changes go to syncOrders. A settings change that flips futures mode re-syncs for the
     * new mode; any other settings change refreshes rows only for attribute ordinal 8. An order
     * refreshes rows only for LastInstrTime, and all other sources are ignored.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey attr) {
        super.onDataChanged(source, attr);
        if (source instanceof TradingCache) {
            this.syncOrders(attr, (TradingCache) source, true);
            return;
        }
        if (source instanceof TradeSettings) {
            TradeSettings settings = (TradeSettings) source;
            // The futures state of the new client id is compared with the old one before
            // pendingSymbol is overwritten on the next line.
            boolean modeChanged = AppUtils.isFutures(settings.clientId) != AppUtils.isFutures(this.pendingSymbol);

            this.futuresMode = AppUtils.isFutures(this.pendingSymbol = settings.clientId);
            if (modeChanged) {
                AppDataKey ordersKey = AppDataKey.Orders;
                if (this.futuresMode) {
                    ordersKey = AppDataKey.FuturesOrders;
                }

                // The re-sync ends with refreshRows, so no second refresh is needed here.
                this.syncOrders(ordersKey, this.tradingCache, true);
                return;
            }

            if (attr.ordinal() != 8) {
                return;
            }
        } else if (!(source instanceof Order) || attr != AppDataKey.LastInstrTime) {
            return;
        }

        this.refreshRows();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends a FIX cancel request for the order and returns true when the factory built one; a null
     * order or a null message returns false.
     */
    public final boolean tryOpenOrderDetail(Order record) {
        boolean written = false;
        if (record == null) return false;

        String clientId = record.clientId;
        String orderKey = record.key;
        TradeSettings settings = this.tradeSettings;
        // The OTP code is passed only outside the HK market and while the primary account is not
        // ready; otherwise null is passed.
        FixMessage message = RequestFactory.buildCancelOrder(clientId, orderKey, record.market, settings.needTradePin,
                settings.tradePin, !isHkMarket && !AppUtils.isPrimaryAccountReady() ? this.tradeSettings.otpCode : null);
        if (message != null) {
            LedgerUpdate callback = new LedgerUpdate(record.clientId);
            callback.orderId = record.key;
            callback.orderRef = record.orderRef;

            this.requestInfoQuote(message, callback);
            written = true;
        }

        return written;
    }

    @Override
    public void onCancelled() {
        this.postRefresh();
    }

    /**
     * Returns one quote per non-null symbol, in list order: the cached one when findQuote finds
     * it, otherwise a new one. New quotes are not stored in quoteCache, so each call makes them
     * again. Holds the symbols list's lock while reading it.
     */
    public final ArrayList<StockQuote> resolveQuotes(ArrayList<String> symbols) {
        ArrayList<StockQuote> quotes = new ArrayList<>();
        synchronized (symbols) {
            if (symbols.size() > 0) {
                for (String symbol : symbols) {
                    if (symbol != null) {
                        StockQuote stockQuote = this.findQuote(symbol);
                        if (stockQuote != null) {
                            quotes.add(stockQuote);
                        } else {
                            // Same fallback as syncOrders: a blank quote with a platform, the
                            // trade settings' quote without one.
                            if (this.hasPlatform()) {
                                stockQuote = new StockQuote(symbol);
                            } else {
                                stockQuote = this.tradeSettings.getQuote(symbol, true);
                            }
                            quotes.add(stockQuote);
                        }
                    }
                }
            }
        }
        return quotes;
    }

    /**
     * Returns the displayed orders that allow amend or cancel; these are the ones the check-all
     * button and the count label work with.
     */
    public final ArrayList<Order> getCheckedOrders() {
        ArrayList<Order> checked = new ArrayList<>();
        synchronized (this.displayedOrders) {
            for (Order ord : this.displayedOrders) {
                if (ord != null && ord.allowAmendOrCancel) {
                    checked.add(ord);
                }
            }
        }
        return checked;
    }

    /**
     * Scans every cached quote and compares codes with isSameStock rather than looking up the key,
     * so a symbol in another normalized format still matches. The first match in HashMap order
     * wins, and an empty symbol gives null.
     */
    public final StockQuote findQuote(String symbol) {
        if (SharedHelpers.isEmpty(symbol)) {
            return null;
        }
        synchronized (this.quoteCache) {
            for (StockQuote quote : this.quoteCache.values()) {
                if (quote != null && AppUtils.isSameStock(quote.code, symbol)) {
                    return quote;
                }
            }
        }
        return null;
    }

    @Override
    public void onOrderSent(PanelLayout layout, ScreenType type, OrderKind action, String symbol) {
    }

    /**
     * Compact mode applies only to the normal list on device type 3 with orientation 3.
     */
    public final boolean isCompactLayout() {
        return this.viewMode == 1 && this.appSettings.deviceType == 3 && this.appSettings.orientation == 3;
    }

    @Override
    public void onStatusChanged(WorkspaceFragment src, int tabId, boolean selected) {
    }

    @Override
    public void onItemSelected(View headerView, AppDataKey colKey, int colIdx, SortOrder order) {
        if (this.tableView == null) {
            return;
        }
        // Order None also clears the sort key, so the table returns to no sort; the rows are then
        // rebuilt with the new sort.
        this.tableView.sortKey = order == SortOrder.None ? AppDataKey.None : colKey;
        this.tableView.sortOrder = order;
        this.refreshRows();
    }

    @Override
    public void onCredentials(OneTimePasswordFragment dialog, String otpCode, Boolean confirmed) {
    }

    @Override
    public void onConnected(WorkspaceFragment src, boolean selected) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onItemSwipe(View rowView, int groupIdx, int rowIdx) {
        // The row index is checked against the adapter's list, as in onItemAction.
        if (rowIdx != Integer.MIN_VALUE && rowIdx >= 0 && rowIdx < this.tableAdapter.orders.size()) {
            Order order = (Order) this.tableAdapter.orders.get(rowIdx);
            if (order != null) {
                String symbol = AppUtils.normalizeSymbol(order.stockCode, order.market, 2);
                boolean isIndex = AppUtils.isIndexSymbol(symbol);
                // Only device type 3 reacts to a swipe, sending a phone-kind message that opens
                // the index-quote screen for index symbols and the stock-quote screen otherwise.
                if (this.appSettings.deviceType == 3) {
                    ScreenType target;
                    if (isIndex) {
                        target = ScreenType.QuoteIndex;
                    } else {
                        target = ScreenType.Quote;
                    }

                    this.notifyListener(new Message(target, OrderKind.Phone, symbol));
                }
            }

        }
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment src, Date date, boolean selected) {
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment src, ScreenType2 type, Message msg) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        if (this.tableView != null && this.tableAdapter != null) {
            // The table's measured size is handed to the adapter for cell sizing; before the first
            // layout these measurements can be 0.
            int width = this.tableView.getMeasuredWidth();
            int height = this.tableView.getMeasuredHeight();
            this.tableAdapter.setCellSize(width, height);
            this.tableView.refreshChildren();
        }

    }
}
