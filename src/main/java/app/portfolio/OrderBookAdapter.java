/*
 * Feeds a one-section table of orders: position 0 is the header and every later position is one
 * order, whose key comes from items. Each row view keeps an OrderRowHolder in its tag. On each
 * bind the holder drops its registrations on the order and quote it showed before, registers for
 * pushes from the new ones and rewrites every cell. The futures and stock-options flags are copied
 * into a holder only when it is made, so they must be set before the first rows are drawn.
 */
package app.portfolio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.Order;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.ui2.SectionAdapter;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class OrderBookAdapter extends SectionAdapter {
    /**
     * Order keys in display order; OrderBookView's onReady replaces them, and a key's index here
     * is its row number.
     */
    public final ArrayList items = new ArrayList();
    public boolean futuresMode = false;
    public boolean stockOptionsMode = false;

    public OrderBookAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override // app.ui2.SectionAdapter
    public int getRowCount(int section) {
        return this.items.size();
    }

    @Override // app.ui2.SectionAdapter
    public int getSectionCount() {
        return 1;
    }

    @Override // android.widget.Adapter
    public int getViewTypeCount() {
        return 2;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Starts at 1 for the header and adds the rows of the single section; for example, three
        // keys in items give a count of 4.
        int count = 1;
        int max = Math.max(1, 1);
        for (int section = 0; section < max; section++) {
            count += getRowCount(section);
        }
        return count;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0); every other position is an order row (type 1).
        return position == 0 ? 0 : 1;
    }

    @Override // app.ui2.SectionAdapter
    public View getRowView(ViewGroup viewGroup, View view, int section, int row) {
        // A recycled view carries its holder in its tag; a missing view, or one with no tag, gets
        // a new holder and a freshly inflated row.
        OrderRowHolder orderRowHolder = view != null ? (OrderRowHolder) view.getTag() : null;
        if (orderRowHolder == null) {
            orderRowHolder = new OrderRowHolder(this.activity, viewGroup);
            orderRowHolder.futuresMode = this.futuresMode;
            orderRowHolder.stockOptionsMode = this.stockOptionsMode;
            ViewGroup rowView = (ViewGroup) orderRowHolder.activity.getLayoutInflater().inflate(LayoutRes.orderbook_row, orderRowHolder.container, false);
            orderRowHolder.cellHolder.view = rowView;
            rowView.setTag(orderRowHolder);
            orderRowHolder.labels.exchangeView = (TextView) rowView.findViewById(ViewIds.lbl_Exchg);
            orderRowHolder.labels.symbolView = (TextView) rowView.findViewById(ViewIds.lbl_Symbol);
            orderRowHolder.labels.nameView = (TextView) rowView.findViewById(ViewIds.lbl_Name);
            orderRowHolder.labels.orderTypeView = (TextView) rowView.findViewById(ViewIds.lbl_OrderType);
            orderRowHolder.labels.priceView = (TextView) rowView.findViewById(ViewIds.lbl_Price);
            orderRowHolder.labels.statusView = (TextView) rowView.findViewById(ViewIds.lbl_Status);
            orderRowHolder.labels.qtyView = (TextView) rowView.findViewById(ViewIds.lbl_Qty);
            orderRowHolder.labels.executedView = (TextView) rowView.findViewById(ViewIds.lbl_Executed);
            orderRowHolder.labels.buySellView = (TextView) rowView.findViewById(ViewIds.lbl_BS);
            TextView buySellView = orderRowHolder.labels.buySellView;
            if (buySellView != null) {
                // For futures and stock-options rows the buy/sell and exchange columns are hidden
                // (8 is View.GONE, 0 is View.VISIBLE).
                buySellView.setVisibility((orderRowHolder.futuresMode || orderRowHolder.stockOptionsMode) ? 8 : 0);
            }
            TextView exchangeView = orderRowHolder.labels.exchangeView;
            if (exchangeView != null) {
                exchangeView.setVisibility((orderRowHolder.futuresMode || orderRowHolder.stockOptionsMode) ? 8 : 0);
            }
            TextView symbolView = orderRowHolder.labels.symbolView;
            // With the exchange column gone in those modes, the symbol is aligned to the left edge
            // of the name instead.
            if (symbolView != null && (orderRowHolder.futuresMode || orderRowHolder.stockOptionsMode)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) symbolView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, orderRowHolder.labels.nameView.getId());
                orderRowHolder.labels.symbolView.setLayoutParams(layoutParams);
            }
            orderRowHolder.cellHolder.view.setOnClickListener(orderRowHolder::handleCellClick);
            view = orderRowHolder.getCellView();
        }
        // A row past the end of items asks the cache with a null key.
        String key = row < this.items.size() ? (String) this.items.get(row) : null;
        Order order = this.tradingCache.getOrder(key, true, this.futuresMode, this.stockOptionsMode);
        StockQuote quote;
        if (order != null) {
            // Only plain equity orders have their code normalized with their market before the
            // quote lookup; futures and stock-options orders use their raw stock code.
            String symbol = !this.futuresMode && !this.stockOptionsMode ? AppUtils.normalizeSymbol(order.stockCode, order.market, 2) : order.stockCode;
            quote = this.tradeSettings.getQuote(symbol, true);
        } else {
            quote = null;
        }
        orderRowHolder.selectedRow = section;
        orderRowHolder.selectedColumn = row;
        // Language and highlight are applied on every bind, so a recycled holder shows the current
        // language and theme.
        orderRowHolder.onLanguageChanged(this.appSettings.language);
        orderRowHolder.applyHighlight(this.appSettings.theme);
        // Unregister from the order this recycled holder showed before, so that order's pushes
        // stop writing into a row that now shows another order.
        ObserverRegistry previousOrder = orderRowHolder.order;
        if (previousOrder != null) {
            previousOrder.removeKey(orderRowHolder);
            orderRowHolder.order = null;
        }
        if (order != null) {
            // The column list is rebuilt before registering, so the holder listens for exactly the
            // keys it is about to loop over.
            orderRowHolder.order = order;
            orderRowHolder.initStatusColumns();
            orderRowHolder.order.registerAll(orderRowHolder, orderRowHolder.statusColumns);
        }
        orderRowHolder.enableAnimation = false;
        Order rowOrder = orderRowHolder.order;
        // With no order, the cells are written from an empty-key Order, so a recycled row does not
        // keep the previous order's text.
        if (rowOrder == null) {
            rowOrder = new Order("");
        }
        // Iterated under the list's own lock, the same lock initStatusColumns holds while clearing
        // and refilling it.
        synchronized (orderRowHolder.statusColumns) {
            for (AppDataKey column : (ArrayList<AppDataKey>) orderRowHolder.statusColumns) {
                orderRowHolder.updateRowCell(column, rowOrder);
            }
        }
        // Once the order cells are written, a task for the holder is posted to the current
        // activity's UI thread; it is posted again after the quote cells.
        UiTask layoutRefresh = new UiTask(orderRowHolder, 19);
        AppUtils.runOnUiThread(layoutRefresh, AppBaseDelegate.currentActivity);
        // The quote binding repeats the order steps: drop the old registration, register the new
        // quote for symbolColumns, and write each quote cell, falling back to an empty-code
        // StockQuote.
        ObserverRegistry previousQuote = orderRowHolder.quote;
        if (previousQuote != null) {
            previousQuote.removeKey(orderRowHolder);
            orderRowHolder.quote = null;
        }
        if (quote != null) {
            orderRowHolder.quote = quote;
            orderRowHolder.initSymbolColumns();
            orderRowHolder.quote.registerAll(orderRowHolder, orderRowHolder.symbolColumns);
        }
        orderRowHolder.enableAnimation = false;
        StockQuote rowQuote = orderRowHolder.quote;
        if (rowQuote == null) {
            rowQuote = new StockQuote("");
        }
        synchronized (orderRowHolder.symbolColumns) {
            for (AppDataKey column : (ArrayList<AppDataKey>) orderRowHolder.symbolColumns) {
                orderRowHolder.updateQuoteCell(column, rowQuote);
            }
        }
        UiTask uiTask = new UiTask(orderRowHolder, 19);
        AppUtils.runOnUiThread(uiTask, AppBaseDelegate.currentActivity);
        return view;
    }

    @Override // app.ui2.SectionAdapter
    public View getHeaderView(ViewGroup viewGroup, View view, int section) {
        OrderHeaderHolder orderHeaderHolder = view != null ? (OrderHeaderHolder) view.getTag() : null;
        if (orderHeaderHolder == null) {
            orderHeaderHolder = new OrderHeaderHolder(this.activity, viewGroup);
            // Futures and stock-options headers get the LBL_EXECQTY_OSQTY quantity title; plain
            // equity headers get LBL_EXECQTY_QTY.
            orderHeaderHolder.showOrderQty = this.futuresMode || this.stockOptionsMode;
            ViewGroup headerView = (ViewGroup) orderHeaderHolder.activity.getLayoutInflater().inflate(LayoutRes.orderbook_header, orderHeaderHolder.container, false);
            orderHeaderHolder.cellHolder.state = headerView;
            headerView.setTag(orderHeaderHolder);
            orderHeaderHolder.labels.nameView = (TextView) headerView.findViewById(ViewIds.lbl_Name);
            orderHeaderHolder.labels.priceView = (TextView) headerView.findViewById(ViewIds.lbl_Price);
            orderHeaderHolder.labels.otherView = (TextView) headerView.findViewById(ViewIds.lbl_Qty);
            // The status title is kept in the field named separatorView and the quantity title in
            // otherView; OrderHeaderHolder reads them under those names.
            orderHeaderHolder.labels.separatorView = (TextView) headerView.findViewById(ViewIds.lbl_Status);
            view = orderHeaderHolder.getCellView();
        }
        orderHeaderHolder.selectedRow = section;
        orderHeaderHolder.onLanguageChanged(this.appSettings.language);
        orderHeaderHolder.applyStyle(this.appSettings.theme);
        return view;
    }
}
