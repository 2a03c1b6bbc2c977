/*
 * Row cell for the bid side of the ladder, used by the adapter in every mode except 0. It shows
 * one bound quote's fields and repaints single fields on change. The adapter binds it by setting
 * quote, calling resetCells, registering the key list with the quote and calling updateCells to
 * paint everything. onDataChanged then repaints one cell per change, moved onto the UI thread and
 * filtered to the bound quote. The key list is guarded by synchronizing on the list itself.
 */
package app.options;

import android.app.Activity;
import android.view.ViewGroup;

import app.dispatch.TaskRunner;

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
import java.util.Locale;

public class BidRowHolder extends TableViewController implements DataObserver {
    public static final int DEFAULT_KIND = 0;

    public final LadderRowViews cells;
    /**
     * Paint order for updateCells and the key set registered with the quote. It is final and also
     * serves as the lock, so it is refilled in place rather than replaced.
     */
    public final ArrayList<AppDataKey> columns;
    /**
     * Bound quote, or null while the row's price has no quote. onDataChanged ignores every other
     * quote.
     */
    public StockQuote quote;

    public BidRowHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        columns = new ArrayList<>();
        cells = new LadderRowViews();
        quote = null;
        resetCells();
    }

    /**
     * Clears and refills the list under its lock, so an update loop running at the same moment
     * never sees a partial list.
     */
    public final void resetCells() {
        synchronized (columns) {
            if (columns.size() > 0)
                columns.clear();
            columns.add(AppDataKey.BidPrice);
            columns.add(AppDataKey.BidQty);
            columns.add(AppDataKey.AskPrice);
            columns.add(AppDataKey.AskQty);
            columns.add(AppDataKey.AskQty);
            columns.add(AppDataKey.Nominal);
            columns.add(AppDataKey.LastQty0);
            columns.add(AppDataKey.OpenInterest);
            columns.add(AppDataKey.Volume);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        updateCells();
    }

    @Override
    public void applyHighlight(ThemeColor c) {
        super.applyHighlight(c);
    }

    @Override
    public void onDataChanged(ObserverRegistry recipient, AppDataKey key) {
        // on the UI thread, in turn with a rebind: a change of the quote a recycled row left, checked on the stream's thread
        // before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(recipient, key), activity);
            return;
        }
        if (recipient instanceof StockQuote) {
            StockQuote quoteHolder = (StockQuote) recipient;
            // Changes from a quote this row was bound to before recycling fail the equals check
            // and are dropped, as is every change while quote is null.
            if (quoteHolder.equals(quote))
                renderCell(key, quoteHolder);
        }
    }

    public final void renderCell(AppDataKey key, final StockQuote target) {
        final StyleType STYLE_SELL = StyleType.StyleAsk;
        final StyleType STYLE_BUY = StyleType.StyleBid;
        final QuoteColumn FUTURES_PRICE_FORMAT = QuoteColumn.FormatFuturesNominal;
        final QuoteColumn FUTURES_QTY_FORMAT = QuoteColumn.FuturesQty;

        // A null quote or the None key paints nothing, and keys without a case are skipped.
        if ((target == null) || (key == AppDataKey.None))
            return;

        // Price and quantity cells on both sides use postText with the bid or ask style and a true
        // flag. The remaining cells use showText.
        switch (key) {
            case BidPrice: {
                String content = QuoteFormatter.formatDefault(FUTURES_PRICE_FORMAT, target.bidPrice);
                postText(cells.bidPriceLabel, content, STYLE_BUY, true);
                break;
            }
            case BidQty: {
                // A quantity is formatted and then wrapped in parentheses, so "40" shows as
                // "(40)".
                String content = String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(FUTURES_QTY_FORMAT, Long.valueOf(target.bidQty)));
                postText(cells.bidQtyLabel, content, STYLE_BUY, true);
                break;
            }
            case AskPrice: {
                String content = QuoteFormatter.formatDefault(FUTURES_PRICE_FORMAT, target.askPrice);
                postText(cells.askPriceLabel, content, STYLE_SELL, true);
                break;
            }
            case AskQty: {
                String content = String.format("(%s)", QuoteFormatter.formatDefault(FUTURES_QTY_FORMAT, Long.valueOf(target.askQty)));
                postText(cells.askQtyLabel, content, STYLE_SELL, true);
                break;
            }
            case Nominal: {
                String content = QuoteFormatter.formatDefault(FUTURES_PRICE_FORMAT, target.nominal);
                showText(cells.lastLabel, content);
                break;
            }
            case LastQty0: {
                String content = String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(FUTURES_QTY_FORMAT, Long.valueOf(target.lastQty0)));
                showText(cells.lastQtyLabel, content);
                break;
            }
            case Volume: {
                String content = QuoteFormatter.formatDefault(QuoteColumn.Volume, target.volume);
                showText(cells.turnoverLabel, content);
                break;
            }
            case OpenInterest:
                showText(cells.openInterestLabel, QuoteFormatter.formatDefault(FUTURES_QTY_FORMAT, target.openInterest));
                break;
        }
    }

    /**
     * Repaints every listed key, then posts a TaskRunner with code 24 to the current activity's UI
     * thread. An unbound row paints from a blank StockQuote made from an empty string, so labels
     * from the row's previous price are overwritten.
     */
    public void updateCells() {
        enableAnimation = false;
        //update all cells
        StockQuote symbol = quote != null ? quote : new StockQuote("");
        // Holding the lock across the loop keeps a concurrent resetCells from changing the list
        // while it is iterated.
        synchronized(columns) {
            for(AppDataKey column : columns)
                renderCell(column, symbol);
        }

        TaskRunner runner = new TaskRunner(this, 24);
        AppUtils.runOnUiThread(runner, AppBaseDelegate.currentActivity);
    }
}
