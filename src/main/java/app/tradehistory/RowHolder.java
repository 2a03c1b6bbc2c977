/*
 * Binds one trade-history row to an Order: updateColumn maps each data key to one TextView in
 * cells and formats the order's value there. The adapter sets order, calls initColumns and
 * registers this holder as an observer, so onDataChanged later redraws only the key that changed,
 * while refresh redraws every key in columns. Language and highlight changes redraw the keys whose
 * text or colour depends on them. Both refresh and initColumns lock the columns list on its own
 * monitor.
 */
package app.tradehistory;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.Order;
import app.quote2.ViewRefs;
import app.fields.PriceColorizer;
import app.dispatch.TaskRunner;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.ThemeColor;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public class RowHolder extends TableViewController implements DataObserver {

    public final ViewRefs cells;
    /**
     * Holds the AppDataKey values that refresh redraws; initColumns fills it.
     */
    public final ArrayList columns;
    /**
     * Stays null until the adapter binds an order; updateColumn does nothing for a null order.
     */
    public Order order;
    public static final int DEFAULT_VALUE = 0;

    public RowHolder(Activity activity, ViewGroup list) {
        super(activity, list);
        this.cells = new ViewRefs((TaskRunner)null);
        this.columns = new ArrayList();
        this.order = null;
        this.initColumns();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Redraws the keys whose text depends on language, then refresh redraws the whole column
        // list.
        this.updateColumn(AppDataKey.BSType, this.order);
        this.updateColumn(AppDataKey.Price, this.order);
        this.updateColumn(AppDataKey.Status, this.order);
        this.updateColumn(AppDataKey.LongName, this.order);
        this.updateColumn(AppDataKey.OrderType, this.order);
        this.refresh();
    }

    public final void updateColumn(AppDataKey column, Order order) {
        // A None key or a missing order leaves every cell untouched.
        if(column != AppDataKey.None && order != null) {
            String value = "";
            TextView view = null;
            // branches are selected by the ordinal of the data key
            switch(column.ordinal()) {
                // Cases that write their own cell, sometimes with a style, return early; the rest
                // set value and view and fall through to showText below.
                case 198:
                    value = QuoteFormatter.marketName(order.market);
                    this.showValue((TextView)this.cells.rootView, value, StyleType.Exchange, order.market);
                    return;
                case 512:
                    value = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, order.stockCode);
                    view = (TextView)this.cells.quoteBasicView;
                    break;
                case 519:
                    value = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, order.qty);
                    view = (TextView)this.cells.frameView;
                    break;
                case 180:
                    // A NaN price shows blank and 0.0 shows the market-price label; any other
                    // value, e.g. 12.5, is formatted with the table price format.
                    if(Double.isNaN(order.price)) {
                        value = "";
                    } else if(order.price == 0.0D) {
                        value = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
                    } else {
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, order.price);
                    }

                    view = (TextView)this.cells.compositeCtrl;
                    break;
                case 182:
                    // Remarks are localised text, chosen by the current theme language.
                    value = order.execRemarks.getString(this.theme.language);
                    this.showText((TextView)this.cells.chartView, value);
                    return;
                case 480:
                    StyleType type = StyleType.BuySellCap;
                    // Sells pass -1.0 and every other side passes 1.0 as the numeric value that
                    // showValue receives with the buy/sell style.
                    double statusLbl = order.bsType == OrderSide.Sell?-1.0D:1.0D;
                    String tag = QuoteFormatter.sideLabel(order.bsType, true);
                    this.showValue((TextView)this.cells.tagView, tag, type, statusLbl);
                    return;
                case 489:
                    value = QuoteFormatter.formatDate(QuoteColumn.InputTime, order.lastInstrTime);
                    this.showText((TextView)this.cells.extraView, value);
                    return;
                case 483:
                case 484:
                    // Two keys share this case: StatusDetail reads statusDetail and the other key
                    // reads status. Status and side are captured now, so the UI-thread task uses
                    // the values read at call time.
                    OrderStatus status = column == AppDataKey.StatusDetail?order.statusDetail:order.status;
                    OrderSide side = order.bsType;
                    AppUtils.runOnUiThread(() -> {
                        // The status cell shows the short status label, coloured by status and side.
                        TextView statusView = (TextView)this.cells.orderQueueView;
                        // The status view may not be bound, so the task skips it when it is null.
                        if(statusView != null) {
                            statusView.setText(QuoteFormatter.statusLabel(status, true));
                            PriceColorizer.applyOrderStatusColor(status, statusView, side, false);
                        }
                    }, AppBaseDelegate.currentActivity);
                    return;
                default:
                    return;
            }

            // Reached only by the symbol, quantity and price cases, which set both view and value.
            this.showText(view, value);
            return;
        }
    }

    public final void refresh() {
        this.enableAnimation = false;
        // Without an order, a fresh empty Order is passed so that updateColumn still runs instead
        // of returning early. This overwrites cells left over from a recycled row.
        Order order = this.order != null?this.order:new Order(null);
        synchronized(this.columns) {
            Iterator itr = this.columns.iterator();

            while(itr.hasNext()) {
                AppDataKey column = (AppDataKey)itr.next();
                this.updateColumn(column, order);
            }
        }

        // After the cells are redrawn, posts a TaskRunner for this holder to the UI thread.
        AppUtils.runOnUiThread(new TaskRunner(this, 22), AppBaseDelegate.currentActivity);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey column) {
        // Handles only Order sources, and redraws only the key that changed.
        if(source instanceof Order) {
            this.updateColumn(column, (Order)source);
        }

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void applyHighlight(ThemeColor theme) {
        // Status is redrawn after the base highlight so that its status colouring is set again.
        super.applyHighlight(theme);
        this.updateColumn(AppDataKey.Status, this.order);
    }

    public final void initColumns() {
        synchronized(this.columns) {
            // Clearing first stops repeated calls, one per bind in the adapter, from adding the
            // same keys twice.
            if(this.columns.size() > 0) {
                this.columns.clear();
            }

            this.columns.add(AppDataKey.SysOrderID);
            this.columns.add(AppDataKey.StockCode);
            this.columns.add(AppDataKey.Market);
            this.columns.add(AppDataKey.LongName);
            this.columns.add(AppDataKey.Price);
            this.columns.add(AppDataKey.Qty);
            this.columns.add(AppDataKey.Status);
            this.columns.add(AppDataKey.BSType);
            this.columns.add(AppDataKey.LastInstrTime);
        }
    }
}
