/*
 * Feeds a ListView with one section: a header row followed by one row per transaction. Raw
 * position 0 is the header, and every later position maps to transactions[position - 1]. Row views
 * are recycled through their tags. Each row gets its transaction plus the quote whose normalized
 * symbol matches the transaction's stock code, taken from stockItems. Both lists are filled by
 * ListRefreshTask.
 */
package app.table2;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.TradeOrder;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

public class TransactionListAdapter extends BaseTableAdapter {

    /**
     * Row data, read under its own monitor in createRowView.
     */
    public final ArrayList<TradeOrder> transactions = new ArrayList<>();
    /**
     * Quotes looked up by symbol when a row is built, not shown as rows.
     */
    public final ArrayList<StockQuote> stockItems = new ArrayList<>();

    public TransactionListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public int sectionCount() {
        return 1;
    }

    @Override
    public int sectionRowCount(int section) {
        return transactions.size();
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View content, int section) {
        TableRowHolder rv = null;
        // A recycled view carries its holder in its tag. A null view or a missing tag makes a
        // fresh holder.
        if (content != null) {
            rv = (TableRowHolder) content.getTag();
        }
        if (rv == null) {
            rv = new TableRowHolder(activity, parent);
            rv.setViewport(itemWidth, itemHeight);
            rv.setHeaderHidden(true);
            content = rv.rowViews.rootView;
        }
        // Model, layout, scroll position and sort state are reapplied on every call, because a
        // reused header may hold stale values.
        rv.setModel(section, model);
        rv.layoutColumns(itemWidth, itemHeight);
        rv.scrollToPosition(scrollX);
        rv.refreshCellTexts();
        rv.refreshHeaderStyle();
        rv.setSortState(sortColumn, sortOrder);
        return content;
    }

    @Override
    public View createRowView(ViewGroup parent, View content, int section, int row) {
        TransactionRowView rv = null;
        if (content != null) {
            rv = (TransactionRowView) content.getTag();
        }
        if (rv == null) {
            rv = new TransactionRowView(activity, parent);
            rv.setViewportSize(itemWidth, itemHeight);
            // New rows start hidden. The later setData(…, true) refreshes them.
            rv.setHidden(true);
            content = rv.views.rootView;
        }
        rv.setRowData(section, row, model);
        rv.layoutColumns(itemWidth, itemHeight);
        // The row scrolls to the shared horizontal offset so its columns line up with the header.
        rv.scrollTo(scrollX);

        // Language and theme are pushed on every bind, so a recycled row picks up any change made
        // while it was off screen.
        rv.onEvent(layoutUnits.language);
        rv.applyTextColors(layoutUnits.theme);

        TradeOrder transaction;
        synchronized (transactions) {
            // Here row is the section-relative index, so it indexes transactions directly, unlike
            // the raw position in getItem.
            if (row > -1 && row < transactions.size())
                transaction = transactions.get(row);
            else
                transaction = null;
        }

        StockQuote quote = null;
        String code = transaction.stockCode;
        if (!SharedHelpers.isEmpty(code)) {
            // The code is normalized before matching. For example, a stored code and a quote code
            // written in different forms can still match in isSameStock.
            code = AppUtils.normalizeSymbol(code, Exchange2.None, 2);

            // pick the quote whose symbol matches the transaction's stock
            for (StockQuote c : stockItems) {
                // The first matching quote wins. No match leaves quote null, and the row then
                // shows an empty index image.
                if (AppUtils.isSameStock(c.code, code)) {
                    quote = c;
                    break;
                }
            }
        }

        rv.setData(transaction, quote, true);
        return content;
    }

    @Override
    public void bindData(Object o) {
        // Detaches a row view from its order and quote without redrawing it. Any other object is
        // ignored.
        if (o instanceof TransactionRowView) {
            TransactionRowView r = (TransactionRowView) o;
            r.setData(null, null, false);
        }
    }

    @Override
    public int getCount() {
        // The extra slot is the header row. For example, 3 transactions give 4 positions.
        return transactions.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a transaction row, matching the two types above.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // The raw position counts the header, so position n returns transaction n-1.
        return (position == 0) ? null : transactions.get(position - 1);
    }

}
