/*
 * Handles clicks on the chart fragment by kind. Kind 0 is a chart-type click, kind 1 adds the
 * current quote to the watchlist, and other kinds are day-range clicks. Adding needs both a
 * watchlist state and a loaded quote; without either the click is ignored.
 */
package app.view;

import android.view.View;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model4.Exchange2;

public class ChartClickListener implements View.OnClickListener {
    public final int kind;
    public final StockChartFragment page;

    public ChartClickListener(StockChartFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                StockChartFragment.onChartTypeClicked(this.page, view);
                return;
            case 1:
                StockChartFragment page = this.page;
                if (page.watchlistState != null) {
                    StockQuote currentStock = page.currentStock;
                    if (currentStock != null) {
                        // The quote code is normalized first so the duplicate check and the add
                        // both use the same symbol form.
                        String symbol = AppUtils.normalizeSymbol(currentStock.code, Exchange2.None, 2);
                        // The checks run in order: duplicate, then selectable, then capacity. A
                        // symbol already in the list therefore gets the "exists" message even when
                        // the list is full. Only when all three checks pass is it added, the list
                        // re-requested and the save confirmed.
                        if (page.watchlistState.containsSymbol(symbol, false)) {
                            DialogHelper.showQuoteExists(symbol);
                        } else if (!AppUtils.isSelectableSymbol(symbol)) {
                            DialogHelper.showInvalidSymbol(symbol);
                        } else if (page.watchlistState.isFull()) {
                            DialogHelper.showQuoteFull();
                        } else {
                            page.watchlistState.addSymbol(symbol, false, false);
                            // The stock list is requested again after adding, so the list reflects
                            // the new symbol.
                            page.requestStockList(page.watchlistState, false);
                            DialogHelper.showQuoteSaved(symbol);
                        }
                    }
                }
                return;
            default:
                StockChartFragment.onDayRangeClicked(this.page, view);
                return;
        }
    }
}
