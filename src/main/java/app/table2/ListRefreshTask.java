/*
 * Replaces the adapter's transaction and quote lists with new contents and then asks the list to
 * redraw. Null or empty input leaves the matching adapter list empty.
 */
package app.table2;

import java.util.ArrayList;

public final class ListRefreshTask implements Runnable {

    public final TransactionListAdapter adapter;
    /**
     * Raw lists: their elements go into the adapter's typed lists unchecked.
     */
    public final ArrayList transactions;
    public final ArrayList stocks;

    public ListRefreshTask(TransactionListAdapter adapter, ArrayList transactions, ArrayList stocks) {
        this.adapter = adapter;
        this.transactions = transactions;
        this.stocks = stocks;
    }

    @Override
    public final void run() {
        this.adapter.transactions.clear();
        if (transactions != null && (transactions).size() > 0) {
            this.adapter.transactions.addAll(transactions);
        }
        this.adapter.stockItems.clear();
        if (stocks != null && (stocks).size() > 0) {
            this.adapter.stockItems.addAll(stocks);
        }
        // The adapter is notified only after both lists are replaced, so the redraw sees matching
        // transactions and quotes.
        this.adapter.notifyDataSetChanged();
    }

}
