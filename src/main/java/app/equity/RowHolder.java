/*
 * Row cell of the equity list that observes one StockQuote and paints its fields. refresh repaints
 * every key in columns from the bound quote, or from a blank quote when none is bound.
 * onDataChanged repaints one key; it first moves to the UI thread and drops changes from any quote
 * other than the bound one. The right-hand text shows whichever value sortColumn names, and the
 * row click listener cycles that column through sortOptions.
 */
package app.equity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.ids.AppBaseDelegate;

import app.lang.Language;

import app.model2.StockQuote;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;


import app.ui2.TableViewController;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

public class RowHolder extends TableViewController implements DataObserver {
    public final static int TYPE_ROW = 0;

    public final RowViews rowViews = new RowViews((Runnable) null);
    /**
     * Keys the adapter registers with the quote and refresh paints; both refilling and iterating
     * lock this list.
     */
    public final ArrayList/* <AppDataKey> */ columns = new ArrayList();
    public final ArrayList/* <AppDataKey> */ sortOptions = new ArrayList();
    /**
     * With None, no key matches the sort check in updateField, so the right-hand text is left
     * alone.
     */
    public AppDataKey sortColumn = AppDataKey.None;
    /**
     * The quote this row is registered with; the adapter unregisters and replaces it on each bind.
     */
    public StockQuote quote = null;

    public RowHolder(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        fillColumns();

        synchronized (sortOptions) {
            sortOptions.clear();
            sortOptions.add(AppDataKey.PctChg);
            sortOptions.add(AppDataKey.NetChg);
            sortOptions.add(AppDataKey.Value);
        }
    }

    public final void fillColumns() {
        synchronized (columns) {
            columns.clear();
            columns.add(AppDataKey.Symbol);
            columns.add(AppDataKey.LongName);
            columns.add(AppDataKey.Nominal);
            columns.add(AppDataKey.PctChg);
            columns.add(AppDataKey.NetChg);
            columns.add(AppDataKey.Value);
        }
    }

    /**
     * Paints one key and does nothing for a null quote or None. PctChg and Value have no case in
     * the first switch, so they are painted only when they are the sort column.
     */
    public final void updateField(AppDataKey dk, StockQuote quote) {
        if ((quote != null) && (dk != AppDataKey.None)) {
            switch (dk) {
                case Symbol:
                    final String symbol = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, quote.code);

                    showText((TextView) rowViews.symbol, symbol);

                    final Exchange2 exchange = AppUtils.getExchange(quote.code);
                    final String shortName = QuoteFormatter.marketNameWithMode(exchange, false);

                    showValue(rowViews.exchange, shortName, StyleType.Exchange, exchange);
                    break;
                case LongName:
                    final String displayName = quote.getDisplayName(theme.language);

                    showText(rowViews.name, displayName);
                    break;
                // A NetChg change also repaints the Nominal price, which takes its up/down style
                // from pctChg.
                case NetChg:
                    if (sortColumn == AppDataKey.NetChg) {
                        postCellUpdate((TextView) rowViews.otherText, StyleType.PctChg, quote.netChange, false);
                    }
                    updateField(AppDataKey.Nominal, quote);
                    break;
                case Nominal:
                    String nominal = QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal);

                    postValue((TextView) rowViews.priceText, nominal, StyleType.StyleUpDown, quote.pctChg, true);
                    break;
                default:
                    break;
            }

            // For example, with sortColumn NetChg, a NetChg change posts netChange to the
            // right-hand text, repaints Nominal, then sets the formatted netChange here. Any sort
            // key other than PctChg, NetChg or Value blanks the right-hand text.
            if (dk == sortColumn) {
                String text = null;

                switch (dk) {
                    case PctChg:
                        text = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
                        break;
                    case NetChg:
                        text = QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange);
                        break;
                    case Value:
                        text = QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value);
                        break;
                    default:
                        break;
                }

                String pctChange = (text != null) ? text : "";

                showText((TextView) rowViews.otherText, pctChange);
            }
        }
    }

    public void refresh() {
        // Animation stays off while the whole row is repainted, so a bulk repaint does not animate
        // as a live change.
        enableAnimation = false;

        // A blank quote lets each field repaint with empty values, because updateField skips a
        // null quote.
        final StockQuote quote = (this.quote != null) ? this.quote : new StockQuote("");

        synchronized (columns) {
            for (AppDataKey column : (ArrayList<AppDataKey>) columns) {
                updateField(column, quote);
            }
        }

        final Activity activity = AppBaseDelegate.currentActivity;
        // animation is switched back on once the updates queued above have run
        final Runnable runnable = () -> this.enableAnimation = true;
        final Locale locale = AppUtils.VIETNAM_LOCALE;

        AppUtils.runOnUiThread(runnable, activity);
    }

    @Override
    public void onDataChanged(ObserverRegistry dataSource, AppDataKey dk) {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(dataSource, dk), activity);
            return;
        }
        if (dataSource instanceof StockQuote) {
            StockQuote quote = (StockQuote) dataSource;

            // Changes from a quote this row no longer shows are dropped.
            if (quote.equals(this.quote)) {
                updateField(dk, quote);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Repaints everything, because LongName is read in the current language.
        refresh();
    }

    @Override
    public void applyHighlight(ThemeColor theme) {
        super.applyHighlight(theme);
    }
}
