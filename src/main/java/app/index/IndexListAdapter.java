/*
 * Feeds a table list with one header row followed by one row per quote. Position 0 is the section
 * header, built from a TableRowHolder; later positions are index rows built from IndexViewHolder
 * and bound to the quote at the same index in quotes. Both kinds of row reuse the holder stored in
 * the view's tag, and binding a row to a quote subscribes it to that quote's updates until the row
 * is rebound or cleared.
 */
package app.index;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.model4.ThemeColor;
import app.lang.Language;
import app.model2.StockQuote;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

public class IndexListAdapter extends BaseTableAdapter {

    //region Members
    public ArrayList quotes = new ArrayList<>();
    //endregion

    //region Constructor
    public IndexListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }
    //endregion

    //region BaseAdapter implementation
    @Override
    public int getViewTypeCount() {
        // One type for the header and one for quote rows, matching getItemViewType, so the list
        // recycles each kind only into its own kind.
        return 2;
        // Return the type of views that this adapter will be creating
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
        // return the type of view of specified item at position
    }

    //--------------------------------------------------------------------------------
    @Override
    public int getCount() {
        // The extra position is the header; for example three quotes give a count of four, and
        // getItem(1) returns the first quote.
        return (this.quotes.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Removes the header offset, so each position maps to its quote; the header has no item.
        return position == 0 ? null : this.quotes.get(position - 1);
    }

    //--------------------------------------------------------------------------------
    @Override
    public View createSectionHeader(ViewGroup parent, View convertView, int section) {
        TableRowHolder holder = null;
        // A recycled view carries its holder in its tag; when there is none, a new holder and root
        // view are created and that view is returned.
        if (convertView != null)
            holder = (TableRowHolder) convertView.getTag();
        if (holder == null) {
            holder = new TableRowHolder(activity, parent);
            holder.setViewport(itemWidth, itemHeight);
            convertView = holder.rowViews.rootView;
        }
        holder.setHeaderHidden(true);
        holder.setModel(section, this.model);
        holder.layoutColumns(itemWidth, itemHeight);
        holder.scrollToPosition(scrollX);
        Language language = this.layoutUnits.language;
        //reset to current language setting
        holder.refreshCellTexts();
        ThemeColor theme = this.layoutUnits.theme;
        holder.refreshHeaderStyle();
        holder.setSortState(sortColumn, sortOrder);
        return convertView;
    }

    @Override
    public int sectionCount() {
        return 1;
    }

    @Override
    public int sectionRowCount(int section) {
        return this.quotes.size();
    }

    @Override
    public void bindData(Object item) {
        // Clearing the quote drops the holder's subscription, so a row leaving the list stops
        // receiving quote changes.
        if (item instanceof IndexViewHolder)
            ((IndexViewHolder) item).setQuote(null, false);
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int section, int row) {
        IndexViewHolder holder = null;
        if (convertView != null)
            holder = (IndexViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new IndexViewHolder(activity, parent);
            holder.setViewportSize(itemWidth, itemHeight);
            convertView = holder.views.rootView;
        }
        holder.setHidden(true);
        //Map current item to model
        holder.setRowData(section, row, this.model);
        holder.layoutColumns(itemWidth, itemHeight);
        holder.scrollTo(scrollX);
        //reset to current language setting
        holder.onEvent(this.layoutUnits.language);
        holder.applyTextColors(this.layoutUnits.theme);
        // The row index is used directly here, unlike getItem, because section rows are counted
        // without the header; setQuote also unsubscribes the holder from the quote it showed
        // before it was recycled.
        holder.setQuote((StockQuote) this.quotes.get(row), true);
        return convertView;
    }
    //endregion

}
