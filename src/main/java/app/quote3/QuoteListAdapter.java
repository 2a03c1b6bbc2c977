/*
 * Adapts up to three NewsGroup lists into one table section of quote rows under a single header
 * row. The row count is the longest of the three ricList sizes. For each row, the entry at that
 * index in every list is looked up in rowCache and bound to a QuoteRowView, which then observes
 * those quotes. A list shorter than the longest leaves its role unbound in the extra rows, and
 * bindData unbinds a row's quotes when it is handed back.
 */
package app.quote3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;

import app.model4.ThemeColor;
import app.lang.Language;
import app.model2.NewsGroup;
import app.model2.StockQuote;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;
import app.text.LocalizedStrings;

public class QuoteListAdapter extends BaseTableAdapter {
    public static final int HEADER_TYPE = 0;
    public NewsGroup primaryList = null;
    public NewsGroup secondaryList = null;
    public NewsGroup tertiaryList = null;
    /**
     * Maps a ricList entry to its StockQuote; a missing entry binds null and that role's cells
     * show blanks.
     */
    public final HashMap rowCache = new HashMap();

    public QuoteListAdapter(Activity activity, ListView view) {
        super(activity, view);
    }

    @Override
    public int getCount() {
        // One extra position for the header at position 0. For example, lists of 5, 3 and none
        // give 6.
        return getMaxRows() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 every quote row, matching the two types reported above.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void bindData(Object data) {
        // Drops all three quote registrations of a row without repainting it.
        if (data instanceof QuoteRowView) {
            QuoteRowView qv = (QuoteRowView) data;
            qv.bindMainQuote(null, false);
            qv.bindSecondaryQuotes(null, null, false);
        }
    }

    @Override
    public int sectionCount() {
        return 1;
    }

    @Override
    public int sectionRowCount(int section) {
        return getMaxRows();
    }

    /**
     * Longest ricList among the three lists, with a null list counting as 0. The local names do
     * not match the list each one reads; only the maximum is used.
     */
    public final int getMaxRows() {
        int primaryCount = 0;
        int secondaryCount = this.primaryList != null ? this.primaryList.ricList.size() : 0;
        int tertiaryCount = this.secondaryList != null ? this.secondaryList.ricList.size() : 0;
        if (this.tertiaryList != null) {
            primaryCount = this.tertiaryList.ricList.size();
        }
        return Math.max(secondaryCount, Math.max(tertiaryCount, primaryCount));
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View convertView, int section) {
        TableRowHolder holder = null;
        // Reuses the holder stored in the recycled view's tag; a fresh holder is sized first and
        // its root view becomes the returned view.
        if (convertView != null) {
            holder = (TableRowHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new TableRowHolder(this.activity, parent);
            holder.setViewport(this.itemWidth, this.itemHeight);
            convertView = holder.rowViews.rootView;
        }
        holder.setModel(section, this.model);
        holder.layoutColumns(this.itemWidth, this.itemHeight);
        holder.scrollToPosition(this.scrollX);
        Language curMode = this.layoutUnits.language;
        holder.refreshCellTexts();
        ThemeColor curTheme = this.layoutUnits.theme;
        holder.refreshHeaderStyle();
        holder.setSortState(this.sortColumn, this.sortOrder);
        return convertView;
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int row, int col) {
        QuoteRowView qv = null;
        // The recycled view's tag carries its QuoteRowView; without one, a new row is built and
        // its root view is returned instead.
        if (convertView != null) {
            qv = (QuoteRowView) convertView.getTag();
        }
        if (qv == null) {
            qv = new QuoteRowView(this.activity, parent);
            qv.setViewportSize(this.itemWidth, this.itemHeight);
            convertView = qv.views.rootView;
        }
        // Called before binding, because setRowData decides whether the captured cell slots are
        // cleared for a new model.
        qv.setRowData(row, col, this.model);
        qv.layoutColumns(this.itemWidth, this.itemHeight);
        qv.scrollTo(this.scrollX);
        Language curMode = this.layoutUnits.language;
        qv.currentMode = curMode;
        qv.refreshTitle();
        ThemeColor curTheme = this.layoutUnits.theme;
        qv.applyTextColors(curTheme);
        StockQuote quotePrimary = null;
        StockQuote quoteSecondary = null;
        StockQuote quoteTertiary = null;
        LocalizedStrings strings = null;
        // The list index used here is col. A list that is too short contributes a null quote,
        // which unbinds that role in the row.
        if (this.primaryList != null && col < this.primaryList.ricList.size()) {
            quotePrimary = (StockQuote) this.rowCache.get(this.primaryList.ricList.get(col));
            // Title strings come from the first list, in primary, secondary, tertiary order, that
            // has an entry at col.
            strings = this.primaryList.getItem(col);
        }
        if (this.secondaryList != null && col < this.secondaryList.ricList.size()) {
            quoteSecondary = (StockQuote) this.rowCache.get(this.secondaryList.ricList.get(col));
            if (strings == null) {
                strings = this.secondaryList.getItem(col);
            }
        }
        if (this.tertiaryList != null && col < this.tertiaryList.ricList.size()) {
            quoteTertiary = (StockQuote) this.rowCache.get(this.tertiaryList.ricList.get(col));
            if (strings == null) {
                strings = this.tertiaryList.getItem(col);
            }
        }
        // Copied before binding, because both bind calls below repaint with updateUI true and
        // refresh the title from formatter.
        qv.formatter.copyFrom(strings);
        // The main quote is bound first: a non-null main quote rebuilds the column lists that
        // bindSecondaryQuotes then registers against.
        qv.bindMainQuote(quotePrimary, true);
        qv.bindSecondaryQuotes(quoteSecondary, quoteTertiary, true);
        return convertView;
    }
}
