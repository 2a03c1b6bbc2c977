/*
 * Binds one order-book row to an Order and, when one is found, a StockQuote, and rewrites single
 * cells as those objects push changes. updateRowCell maps an order key's ordinal to the label it
 * feeds; updateQuoteCell fills the name from the quote. statusColumns and symbolColumns list the
 * keys the adapter registers this holder for and loops over on each bind, each list guarded by its
 * own lock. Status text and colour are posted to the UI thread through UiUpdateTask mode 0 rather
 * than set directly.
 */
package app.portfolio;

import android.app.Activity;
import android.view.ViewGroup;

import app.account.Order;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.ThemeColor;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

public class OrderRowHolder extends TableViewController implements DataObserver {
    public static final int DEFAULT_TYPE;
    /**
     * Filled by the adapter after it inflates the row; the holder never looks up its views itself.
     */
    public final OrderRowViews labels = new OrderRowViews(null);
    public ArrayList symbolColumns = new ArrayList();
    public ArrayList statusColumns = new ArrayList();
    /**
     * Quote and order currently bound, or null; the adapter unregisters from each before replacing
     * it.
     */
    public StockQuote quote = null;
    public Order order = null;
    public boolean futuresMode = false;
    public boolean stockOptionsMode = false;

    static {
        DEFAULT_TYPE = 0;
    }

    public OrderRowHolder(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        this.container = viewGroup;
        // Both column lists are filled at construction, so they are not empty before the first
        // bind; the adapter refills them whenever it binds an order or a quote.
        initSymbolColumns();
        initStatusColumns();
    }

    public final void updateQuoteCell(AppDataKey appDataKey, StockQuote quote) {
        // Only one key ordinal is handled; any other key, None, or a null quote leaves the row
        // unchanged.
        if (appDataKey == AppDataKey.None || quote == null || appDataKey.ordinal() != 182) {
            return;
        }
        // The name is chosen in order: the quote's long name in the theme language, then a prefs
        // lookup chosen by mode, then the bare quote code. For example, with both names empty, the
        // code itself is shown.
        String name = quote.longName.getString(this.theme.language);
        if (android.support.v4.media.SharedHelpers.isEmpty(name)) {
            if (this.futuresMode) {
                name = this.prefs.getFormattedName(quote.code, this.theme.language);
            } else if (this.stockOptionsMode) {
                name = this.prefs.getStockName(quote.code, this.theme.language);
            } else {
                name = this.prefs.getPlainDisplayName(quote.code, this.theme.language);
            }
        }
        showText(this.labels.nameView, android.support.v4.media.SharedHelpers.isEmpty(name) ? quote.code : name);
    }

    public final void updateRowCell(AppDataKey appDataKey, Order order) {
        // A sell is the side that gets a negative sign in the buy/sell and quantity cells below.
        OrderSide orderSide = OrderSide.Sell;
        QuoteColumn quoteColumn = QuoteColumn.FormatQty;
        if (appDataKey == AppDataKey.None || order == null) {
            return;
        }
        switch (appDataKey.ordinal()) {
            case 180:
                double price = order.price;
                // A NaN price shows nothing and 0.0 shows the market-price label. Any other price
                // is formatted with the nominal format for futures and stock options, or the table
                // price format otherwise.
                showText(this.labels.priceView, !Double.isNaN(price) ? price == 0.0d ? AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE) : QuoteFormatter.formatDefault((this.futuresMode || this.stockOptionsMode) ? QuoteColumn.FormatFuturesNominal : QuoteColumn.FormatTablePrice, price) : "");
                return;
            case 182:
                // The order's own name is only a fallback: futures and stock-options rows, and any
                // row with a bound quote, leave the name to updateQuoteCell.
                if (this.futuresMode || this.stockOptionsMode || this.quote != null) {
                    return;
                }
                showText(this.labels.nameView, order.stockName.getString(this.theme.language));
                return;
            case 198:
                showValue(this.labels.exchangeView, QuoteFormatter.marketName(order.market), StyleType.Exchange, order.market);
                return;
            case 480:
                OrderSide side = order.bsType;
                // The sign is -1 for a sell and 1 otherwise, and only styles the cell; the text is
                // empty in futures and stock-options mode, where the adapter hides this view.
                double sign = side == orderSide ? -1.0d : 1.0d;
                showValue(this.labels.buySellView, (this.futuresMode || this.stockOptionsMode) ? "" : QuoteFormatter.sideLabel(side, true), StyleType.BuySellCap, sign);
                return;
            case 483:
            case 484:
                // Two status keys share one cell: the StatusDetail key shows statusDetail and the
                // other shows status. The text and colour are set later on the UI thread by
                // UiUpdateTask mode 0.
                OrderStatus orderStatus = appDataKey == AppDataKey.StatusDetail ? order.statusDetail : order.status;
                AppUtils.runOnUiThread(new UiUpdateTask(this, orderStatus, order, 0), AppBaseDelegate.currentActivity);
                return;
            case 503:
                showText(this.labels.executedView, QuoteFormatter.formatDefault(quoteColumn, order.execQty));
                return;
            case 512:
                showText(this.labels.symbolView, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, order.stockCode));
                return;
            case 513:
                String orderType = order.orderType;
                String orderTypeText;
                if (this.futuresMode || this.stockOptionsMode) {
                    orderTypeText = QuoteFormatter.orderTypeLabel(orderType);
                } else {
                    // Plain equity rows keep orderPriceLabel's text only in English. In any other
                    // language, or when that text is empty, orderTypeLabel is used, and an empty
                    // result falls back to LBL_OT_LO.
                    orderTypeText = QuoteFormatter.orderPriceLabel((short) -32768, orderType);
                    if (this.theme.language != Language.English || android.support.v4.media.SharedHelpers.isEmpty(orderTypeText)) {
                        orderTypeText = QuoteFormatter.orderTypeLabel(orderType);
                    }
                }
                if (android.support.v4.media.SharedHelpers.isEmpty(orderTypeText)) {
                    orderTypeText = AppUtils.getStringRes(StringResIds.LBL_OT_LO);
                }
                showText(this.labels.orderTypeView, orderTypeText);
                return;
            case 519:
                String formatDefault = QuoteFormatter.formatDefault(quoteColumn, order.qty);
                // Futures and stock-options quantities get a side sign when the formatted value is
                // not empty: a sell of 100 shows -100 and a buy +100. Plain equity shows 100
                // unsigned.
                String sideSign = order.bsType == orderSide ? "-" : "+";
                showText(this.labels.qtyView, String.format(Locale.US, "%s%s", (this.futuresMode || this.stockOptionsMode) && !android.support.v4.media.SharedHelpers.isEmpty(formatDefault) ? sideSign : "", formatDefault));
                return;
            default:
                return;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public final void initSymbolColumns() {
        // Rebuilt under the list's lock, which the adapter also holds while iterating the list.
        synchronized (this.symbolColumns) {
            if (this.symbolColumns.size() > 0) {
                this.symbolColumns.clear();
            }
            this.symbolColumns.add(AppDataKey.Symbol);
            this.symbolColumns.add(AppDataKey.LongName);
            this.symbolColumns.add(AppDataKey.Nominal);
        }
    }

    @Override // app.ui2.TableViewController
    public void onLanguageChanged(Language language) {
        // Refreshes the cells whose text depends on language; with no order bound, each call
        // returns at once.
        updateRowCell(AppDataKey.BSType, this.order);
        updateRowCell(AppDataKey.Price, this.order);
        updateRowCell(AppDataKey.Status, this.order);
        updateRowCell(AppDataKey.LongName, this.order);
        updateRowCell(AppDataKey.OrderType, this.order);
    }

    @Override // app.ui3.DataObserver
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        // Quote pushes go to updateQuoteCell and order pushes to updateRowCell; any other source
        // is ignored.
        if (observerRegistry instanceof StockQuote) {
            updateQuoteCell(appDataKey, (StockQuote) observerRegistry);
        } else if (observerRegistry instanceof Order) {
            updateRowCell(appDataKey, (Order) observerRegistry);
        }
    }

    public final void initStatusColumns() {
        synchronized (this.statusColumns) {
            if (this.statusColumns.size() > 0) {
                this.statusColumns.clear();
            }
            // Registered on the bound order and looped over on each bind, in this order.
            this.statusColumns.add(AppDataKey.SysOrderID);
            this.statusColumns.add(AppDataKey.StockCode);
            this.statusColumns.add(AppDataKey.Market);
            this.statusColumns.add(AppDataKey.LongName);
            this.statusColumns.add(AppDataKey.Price);
            this.statusColumns.add(AppDataKey.Qty);
            this.statusColumns.add(AppDataKey.ExecQty);
            this.statusColumns.add(AppDataKey.Status);
            this.statusColumns.add(AppDataKey.IsAllowAmendOrCancel);
            this.statusColumns.add(AppDataKey.BSType);
            this.statusColumns.add(AppDataKey.OrderType);
        }
    }

    @Override // app.ui2.TableViewController
    public void applyHighlight(ThemeColor themeColor) {
        // Status is rewritten after the base highlight, so its text and colour are set again on
        // top of it.
        super.applyHighlight(themeColor);
        updateRowCell(AppDataKey.Status, this.order);
    }
}
