/*
 * Runnable that sets a stored visibility value on the market label of a table row's combined name
 * view. bindQuote creates one and hands it to AppUtils.runOnUiThread.
 */
package app.stockholding;

import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

public final class SetVisibilityTask implements Runnable {
    public final PortfolioTableView table;
    public final int visibility;

    @Override
    public final void run() {
        PortfolioTableView tbv = this.table;
        int i = this.visibility;
        ViewCells viewCells = tbv.cells;
        StockNameView stockNameView = viewCells.nameHolder;
        // Does nothing when the row has no name holder or its market label is null.
        if (stockNameView != null) {
            TextView textView = (TextView) stockNameView.holder.marketLabel;
            if (textView != null) {
                textView.setVisibility(i);
            }
        }
    }

    public SetVisibilityTask(PortfolioTableView portfolioTableView, int i) {
        this.table = portfolioTableView;
        this.visibility = i;
    }
}
