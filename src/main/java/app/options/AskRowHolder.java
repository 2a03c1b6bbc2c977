/*
 * Row cell for the ask side of the ladder that shows the fields of one bound quote and repaints
 * single fields when that quote reports a change. The adapter sets quote, calls resetCells,
 * registers the key list with the quote and then calls updateCells to paint every cell. After
 * that, onDataChanged repaints one cell at a time, on the UI thread and only while the reporting
 * quote is still the bound one. Every read or rebuild of the key list synchronizes on the list
 * itself.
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

public class AskRowHolder extends TableViewController implements DataObserver {
    public static final int DEFAULT_KIND = 0;

    public final LadderRowViews cells;
    /**
     * Raw list of AppDataKey values that serves as the paint order for updateCells and as the key
     * set the adapter registers with the quote. Because it is final and also used as the lock, it
     * is rebuilt in place rather than replaced.
     */
    public final ArrayList columns;
    /**
     * Quote the row is bound to, or null when the adapter found no quote for the row's price.
     */
    public StockQuote quote;

    public AskRowHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        columns = new ArrayList<AppDataKey>();
        cells = new LadderRowViews();
        quote = null;
        resetCells();
    }

    /**
     * Refills the key list while holding its lock, so updateCells never iterates a half-built
     * list.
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
            // A recycled row can still hear from the quote it showed before. The equals check
            // drops those changes, and it drops every change while quote is null.
            if (quoteHolder.equals(quote))
                renderCell(key, quoteHolder);
        }
    }

    public final void renderCell(AppDataKey key, final StockQuote target) {
        final StyleType STYLE_SELL = StyleType.StyleAsk;
        final StyleType STYLE_BUY = StyleType.StyleBid;
        final QuoteColumn FUTURES_PRICE_FORMAT = QuoteColumn.FormatFuturesNominal;
        final QuoteColumn FUTURES_QTY_FORMAT = QuoteColumn.FuturesQty;

        // A null quote or the None key paints nothing, and a key with no case below falls through
        // the switch without effect.
        if ((target == null) || (key == AppDataKey.None))
            return;

        // Bid and ask cells go through postText with a side style (bid or ask) and a true flag.
        // Last, last quantity, volume and open interest go through plain showText.
        switch (key) {
            case BidPrice: {
                String content = QuoteFormatter.formatDefault(FUTURES_PRICE_FORMAT, target.bidPrice);
                postText(cells.bidPriceLabel, content, STYLE_BUY, true);
                break;
            }
            case BidQty: {
                // Quantities are wrapped in parentheses after formatting, so a formatted bid
                // quantity of "12" shows as "(12)". Locale.US fixes the format call itself.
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
                String content = String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(FUTURES_QTY_FORMAT, Long.valueOf(target.askQty)));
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
     * Paints every key in list order and then queues a TaskRunner with code 23 on the current
     * activity's UI thread. With no bound quote it paints from a blank StockQuote built with an
     * empty string, so the labels are overwritten rather than keeping text from the row's earlier
     * use.
     */
    public void updateCells() {
        enableAnimation = false;
        //update all cells
        StockQuote symbol = quote != null ? quote : new StockQuote("");
        // The lock is held for the whole loop so that a resetCells on another thread cannot change
        // the list during iteration.
        synchronized(columns) {
            for(AppDataKey column : (ArrayList<AppDataKey>) columns)
                renderCell(column, symbol);
        }

        TaskRunner runner = new TaskRunner(this, 23);
        AppUtils.runOnUiThread(runner, AppBaseDelegate.currentActivity);
    }
}
