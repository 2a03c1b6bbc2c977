/*
 * A TimerTask whose kind picks one of two jobs. Kind 0 shifts stored symbol dates on an
 * AppDelegate by the time since its last stored timestamp; any other kind refreshes a
 * TradeLogAdapter's row count when updates are pending.
 */
package app.ids;

import app.model2.StockQuote;
import com.taltelin.mobilecore.AppDelegate;
import app.orderqueue.rows.TradeLogAdapter;

import java.util.Date;
import java.util.TimerTask;

public class TickTask extends TimerTask {
    public final int kind;
    public final Object target;

    public TickTask(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AppDelegate summaryScreen = (AppDelegate) target;
                Date currentDate = android.support.v4.media.session.DateUtils.currentDate();
                // Computes the milliseconds elapsed since lastBackgroundTime, e.g. 5000 after five
                // seconds, and skips the shift while that date is unset. The timestamp is then
                // overwritten with now, so the next run measures from here.
                if (!android.support.v4.media.session.DateUtils.isUnset(summaryScreen.lastBackgroundTime)) {
                    long diff = currentDate.getTime() - summaryScreen.lastBackgroundTime.getTime();
                    summaryScreen.state.shiftSymbolDates(diff);
                }
                android.support.v4.media.session.DateUtils.setDateFrom(summaryScreen.lastBackgroundTime, currentDate, false);
                return;
            default:
                TradeLogAdapter tradeLogAdapter = (TradeLogAdapter) target;
                // lastIndex counts updates queued by UiActionRunnable kind 10. Nothing is done
                // when none are pending or while a swipe refresh is showing.
                if (tradeLogAdapter.lastIndex > 0 && !(tradeLogAdapter.swipeRefreshLayout != null && tradeLogAdapter.swipeRefreshLayout.isRefreshing())) {
                    // the row count and the rows are the list's: set on the UI thread, which the timer's isn't
                    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                        app.fields.AppUtils.runOnUiThread(this, tradeLogAdapter.activity);
                        return;
                    }
                    tradeLogAdapter.lastIndex = 0;
                    StockQuote stockQuote = tradeLogAdapter.log;
                    if (stockQuote != null) {
                        tradeLogAdapter.topIndex = stockQuote.lastTradeNo;
                        int i = 0;
                        int i2 = tradeLogAdapter.topIndex;
                        if (i2 > 0) {
                            // The row count spans the trade numbers inclusively: first 101 and
                            // last 150 give 50 rows. A last trade number of 0 or less gives 0
                            // rows.
                            i = (i2 - stockQuote.firstTradeNo) + 1;
                        }
                        tradeLogAdapter.rowCount = i;
                    }
                    tradeLogAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
