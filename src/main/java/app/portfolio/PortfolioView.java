/*
 * Shows one selected holding in a table, filling a single set of cells from either a stock quote
 * or an account position, depending on which model reports a change through onDataChanged. The
 * isFutures and isOptions flags decide which keys the summary and detail lists hold, which nominal
 * format is used, where a missing name is looked up and which fields applyHighlight refreshes.
 * Each update method switches on the key's ordinal and writes only the cell that key owns, so one
 * changed value redraws nothing else.
 */
package app.portfolio;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.StockPosition;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class PortfolioView extends TableViewController implements DataObserver {

    public static final int MODE_NONE = 0;
    public         final PositionCells views = new PositionCells(null);
    public         ArrayList summaryColumns = new ArrayList();
    public         ArrayList detailColumns = new ArrayList();
    /**
     * applyHighlight reads the holding's quote and position from these; a non-null selectedStock
     * also stops the position's localized name from overwriting the long-name cell.
     */
    public         StockQuote selectedStock = null;
    public         StockPosition selectedPosition = null;
    /**
     * Both false means a plain stock; they are read whenever a list is built or a field is
     * formatted, so after changing them both init methods must be called again.
     */
    public         boolean isFutures = false;
    public         boolean isOptions = false;

    public PortfolioView(Activity activity, ViewGroup container) {
        super(activity, container);
        this.container = container;

        // Field initializers have run but both flags are still false here, so the lists start in
        // the plain-stock layout.
        initSummaryColumns();
        initDetailColumns();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language language) {
    }

    @Override
    public void applyHighlight(ThemeColor skin) {
        super.applyHighlight(skin);

        // After the base class restyles, value cells are rewritten to pick up the new colours:
        // plain stocks refresh three position fields, futures and options only the quote's
        // nominal, and either path does nothing while its selected model is null.
        if (!isFutures && !isOptions) {
            this.updatePositionField(AppDataKey.Nominal,          this.selectedPosition);
            this.updatePositionField(AppDataKey.Market,           this.selectedPosition);
            this.updatePositionField(AppDataKey.StockMarketValue, this.selectedPosition);
        } else {
            this.updateStockField(AppDataKey.Nominal,            this.selectedStock);
        }
    }

    public final void initSummaryColumns() {
        // The list itself is locked while it is cleared and refilled, so readers that lock it too
        // never see a half-built list; a stock gets 2 keys, a future or option 3.
        synchronized (this.summaryColumns) {
            this.summaryColumns.clear();
            this.summaryColumns.add(AppDataKey.Symbol);
            this.summaryColumns.add(AppDataKey.LongName);
            if (this.isFutures || this.isOptions)
                this.summaryColumns.add(AppDataKey.Nominal);
        }
    }

    public final void initDetailColumns() {
        synchronized (this.detailColumns) {
            this.detailColumns.clear();

            this.detailColumns.add(AppDataKey.StockCode);
            this.detailColumns.add(AppDataKey.StockName);
            this.detailColumns.add(AppDataKey.AvgPrice);

            // Three keys are shared; futures end with 5 keys, options with 6 and plain stocks with
            // 9. The return only leaves the lock early, as nothing else is added for futures.
            if (this.isFutures || this.isOptions) {
                this.detailColumns.add(AppDataKey.NetQty);
                this.detailColumns.add(AppDataKey.UnrealizedPL);
                if (this.isOptions) {
                    this.detailColumns.add(AppDataKey.CoverQty);
                } else {
                    return;
                }
            } else {
                this.detailColumns.add(AppDataKey.Market);
                this.detailColumns.add(AppDataKey.Nominal);
                this.detailColumns.add(AppDataKey.StockMarketValue);
                this.detailColumns.add(AppDataKey.AvailQty);
                this.detailColumns.add(AppDataKey.SettledQty);
                this.detailColumns.add(AppDataKey.RealizedPL);
            }
        }
    }

    public final void updateStockField(AppDataKey code, StockQuote stock) {
        String text = null;

        // A null quote or the None key is ignored, which keeps calls from applyHighlight harmless
        // before anything is selected.
        if (stock == null || code == AppDataKey.None)
            return;

        // cases are AppDataKey ordinals
        switch (code.ordinal()) {
            case 182:
                // The name falls back step by step: the quote's own name in the current language,
                // then a stored name chosen by instrument kind, then the bare code.
                text = stock.longName.getString(this.theme.language);
                if (SharedHelpers.isEmpty(text)) {
                    if (this.isFutures) {
                        text = this.prefs.getFormattedName(stock.code, this.theme.language);
                    } else if (this.isOptions) {
                        text = this.prefs.getStockName(stock.code, this.theme.language);
                    } else {
                        text = this.prefs.getDisplayName(stock.code, this.theme.language, false);
                    }
                }
                if (SharedHelpers.isEmpty(text))
                    text = stock.code;
                this.showText(this.views.longNameView, text);
                break;

            case 217:
                // Futures and options use their own nominal format; any key reaching no case
                // writes nothing.
                QuoteColumn nominalFormat = this.isFutures || this.isOptions ? QuoteColumn.FormatFuturesNominal : QuoteColumn.Nominal;
                text = QuoteFormatter.formatDefault(nominalFormat, stock.nominal);
                this.showText(this.views.nominalView, text);
                break;
        }
    }

    public final void updatePositionField(AppDataKey code, StockPosition position) {
        QuoteColumn valueFormat = QuoteColumn.FormatProfitKMBT;
        QuoteColumn intFormat = QuoteColumn.FormatQty;

        if (position == null || code == AppDataKey.None)
            return;

        TextView textView;
        String text;
        StyleType styleType;
        Object value;
        long qtyValue;

        // cases are AppDataKey ordinals
        switch (code.ordinal()) {
            case 198:
                textView = this.views.marketView;
                text = QuoteFormatter.marketName(position.market);
                styleType = StyleType.Exchange;
                value = position.market;
                break;
            case 217: {
                textView = this.views.nominalView;
                QuoteColumn nominalFormat = this.isFutures || this.isOptions ? QuoteColumn.FormatFuturesNominal : QuoteColumn.Nominal;
                text = QuoteFormatter.formatDefault(nominalFormat, position.nominal);
                this.showText(textView, text);
                return;
            }
            case 227: {
                text = QuoteFormatter.formatDefault(QuoteColumn.FormatAvgPrice, position.avgPrice);
                this.showText(this.views.avgPriceView, text);
                // An average price that is NaN, zero or negative hides the price, e.g. 0.0 gives
                // hidePrice true; the visibility change is posted to the UI thread through the
                // current activity.
                boolean hidePrice = Double.isNaN(position.avgPrice) || position.avgPrice <= 0;
                AppUtils.runOnUiThread(new VisibilityTask(this, hidePrice, 0), AppBaseDelegate.currentActivity);
                return;
            }
            case 475:
                // The position's localized name is used only for plain stocks with no quote
                // selected, so a quote's long name is never overwritten.
                if (!this.isFutures && !this.isOptions && this.selectedStock == null) {
                    text = position.localizedNames.getString(this.theme.language);
                    this.showText(this.views.longNameView, text);
                }
                return;
            case 512:
                text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, position.rawCode);
                this.showText(this.views.codeView, text);
                return;
            // Available and net quantity share qtyView, and realized and unrealized profit share
            // profitView; each shows whichever of its keys was updated last.
            case 522:
                textView = this.views.qtyView;
                qtyValue = position.availQty;
                text = QuoteFormatter.formatDefault(intFormat, qtyValue);
                this.showText(textView, text);
                return;
            case 528:
                textView = this.views.profitView;
                text = QuoteFormatter.formatDefault(valueFormat, position.unrealizedPL);
                styleType = StyleType.UpDownVal;
                value = position.unrealizedPL;
                break;
            case 540:
                textView = this.views.profitView;
                text = QuoteFormatter.formatDefault(valueFormat, position.realizedPL);
                styleType = StyleType.UpDownValSub;
                value = position.realizedPL;
                break;
            case 601:
                textView = this.views.settledQtyView;
                qtyValue = position.settledQty;
                text = QuoteFormatter.formatDefault(intFormat, qtyValue);
                this.showText(textView, text);
                return;
            case 615:
                textView = this.views.qtyView;
                qtyValue = position.netQty;
                text = QuoteFormatter.formatDefault(intFormat, qtyValue);
                this.showText(textView, text);
                return;
            case 619:
                textView = this.views.coverQtyView;
                qtyValue = position.coverQty;
                text = QuoteFormatter.formatDefault(intFormat, qtyValue);
                this.showText(textView, text);
                return;
            case 857:
                textView = this.views.marketValueView;
                text = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, position.stockMarketValue);
                styleType = StyleType.StyleDownOnly;
                value = position.stockMarketValue;
                break;
            default:
                return;
        }
        this.showValue(textView, text, styleType, value);
    }

    // DataObserver

    @Override
    public void onDataChanged(ObserverRegistry model, AppDataKey code) {
        // Dispatches by model type; any other observed model is ignored.
        if (model instanceof StockQuote) {
            this.updateStockField(code, (StockQuote) model);
        } else if (model instanceof StockPosition) {
            this.updatePositionField(code, (StockPosition) model);
        }
    }
}
