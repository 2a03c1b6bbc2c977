/*
 * Backs a single-section table whose position 0 is a header row and whose later positions each
 * show one Position from items. createRowView pairs each position with the first StockQuote in
 * groupedItems whose code matches the position's normalised symbol. createSectionHeader refreshes
 * the column header with the current sort state. Both lists are final, so their contents are
 * replaced in place, as ListsRefreshRunnable does under each list's monitor.
 */
package app.caldalio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.account.Position;
import app.fields.AppUtils;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;

/**
 * Adapter for the auto-portfolio screen: one header row followed by one row
 * per position, each matched with its quote by symbol.
 */
public class HeaderListAdapter extends BaseTableAdapter {

    /**
     * Positions shown as data rows; data row r reads items.get(r).
     */
    public final ArrayList items          = new ArrayList<>();
    /**
     * Quotes searched by symbol for every row; only the first match is used.
     */
    public final ArrayList groupedItems   = new ArrayList<>();

    // ─────────────────────────────────────────────────────────────
    // Construction
    // ─────────────────────────────────────────────────────────────

    public HeaderListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    // ─────────────────────────────────────────────────────────────
    // BaseAdapter
    // ─────────────────────────────────────────────────────────────

    @Override public int  getCount()              { return items.size() + 1; }
    /**
     * Gets the item at pos, offset for the header at pos 0, which has none.
     */
    @Override public Object getItem(int pos)      { return pos == 0 ? null : items.get(pos - 1); }

    // ─────────────────────────────────────────────────────────────
    // Two view types: type 0 = header row (pos 0),
    //                 type 1 = data rows (pos 1..n)
    // ─────────────────────────────────────────────────────────────
    @Override public int getViewTypeCount() { return 2; }
    /**
     * Position 0 gets type 0 for the header, and every other position gets type 1, matching
     * getViewTypeCount of 2.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0) return 0;
        return 1;
    }
    /** Single section. */
    @Override public int sectionCount()     { return 1; }
    /**
     * Counts only items; the header row is left out here, although getCount adds 1 for it.
     */
    @Override public int sectionRowCount(int s) { return items.size(); }

    // ─────────────────────────────────────────────────────────────
    // Cell view creation
    // ─────────────────────────────────────────────────────────────

    @Override
    public View createRowView(
            ViewGroup parent, View cell, int s, int r) {

        // Reuse: the StockTableRow holder is stored on the view tag
        StockTableRow row;
        // A recycled cell holds its StockTableRow in the tag; viewport sizing and root-view
        // selection run only when a new holder is created.
        if (cell != null) {
            row = (StockTableRow) cell.getTag();
        } else {
            row = null;
        }

        if (row == null) {
            row = new StockTableRow(activity, parent);
            row.setViewportSize(itemWidth, itemHeight);
            cell = row.views.rootView;
        }

        // Runs on every call, in this order: data, column layout for the current size, horizontal
        // scroll, then language and theme text colours.
        row.enabled = true;
        row.setRowData(s, r, model);
        row.layoutColumns(itemWidth, itemHeight);
        row.scrollTo(scrollX);
        row.onEvent(layoutUnits.language);
        row.applyTextColors(layoutUnits.theme);

        Position item = (0 <= r && r < items.size()) ? (Position) items.get(r) : null;

        StockQuote grouped = null;
        String symbol = item.symbol;
        if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
            // The symbol is normalised with Exchange2.None and mode 2, and quote codes are
            // compared through AppUtils.isSameStock rather than plain string equality. An empty
            // symbol skips the search and leaves the row with a null quote.
            String code = AppUtils.normalizeSymbol(
                    symbol, Exchange2.None, 2);
            // Linear scan; when several quotes match, the earliest one in groupedItems wins.
            for (int i = 0, n = groupedItems.size(); i < n; i++) {
                StockQuote quote = (StockQuote) groupedItems.get(i);
                if (AppUtils.isSameStock(quote.code, code)) { grouped = quote; break; }
            }
        }
        row.setQuotes(item, grouped, true);

        return cell;
    }

    @Override
    public void bindData(Object holder) {
        // Clears a row by passing null position, null quote and false, the reverse of the binding
        // done in createRowView.
        if (holder instanceof StockTableRow) {
            ((StockTableRow) holder).setQuotes(null, null, false);
        }
    }

    @Override
    public View createSectionHeader(
            ViewGroup parent, View cell, int s) {
        TableRowHolder header;
        if (cell != null) {
            header = (TableRowHolder) cell.getTag();
        } else {
            header = null;
        }

        if (header == null) {
            header = new TableRowHolder(activity, parent);
            header.setViewport(itemWidth, itemHeight);
            cell = header.rowViews.rootView;
        }

        // The holder's header is hidden, and the base adapter's sortColumn and sortOrder are
        // applied as the final step.
        header.setHeaderHidden(true);
        header.setModel(s, model);
        header.layoutColumns(itemWidth, itemHeight);
        header.scrollToPosition(scrollX);
        Language language = layoutUnits.language;
        header.refreshCellTexts();
        ThemeColor themeColor = layoutUnits.theme;
        header.refreshHeaderStyle();
        header.setSortState(sortColumn, sortOrder);
        return cell;
    }
}
