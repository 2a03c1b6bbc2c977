/*
 * Adapts a list of stock quotes to a table list with a header row on top: position 0 is the header
 * and later positions map to items. Each row view is bound to one quote and observes it until it
 * is rebound or bindData unbinds it.
 */
package app.toprank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.lang.Language;
import app.model2.StockQuote;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;

public class QuoteListAdapter extends BaseTableAdapter {

    public ArrayList items = new ArrayList();

    public QuoteListAdapter(Activity activity, ListView parentView) {
        super(activity, parentView);
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycled header and quote rows apart: type 0 for position 0, type 1
        // for the rest.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One more than the item count for the header, e.g. 3 quotes give 4 positions;
        // sectionRowCount counts the quotes only.
        return this.items.size() + 1;
    }

    /**
     * Offsets for the header that getCount includes: position 0 has no item.
     */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : this.items.get(position - 1);
    }

    @Override
    public int sectionCount() {
        return 1;
    }

    @Override
    public int sectionRowCount(int sectionIndex) {
        return items.size();
    }

    @Override
    public void bindData(Object view) {
        // Unbinds the row from its quote, so it stops receiving that quote's changes.
        if (view instanceof QuoteRowView)
            ((QuoteRowView) view).setItem(null, false);
    }

    @Override
    public View createRowView(ViewGroup parent, View view, int sectionIndex, int rowIndex) {
        // A recycled view must carry a QuoteRowView tag or the cast fails; only new holders get
        // the viewport size, but every bind re-lays out and scrolls to the shared horizontal
        // offset so rows stay aligned with the header.
        QuoteRowView holder = view != null ? (QuoteRowView) view.getTag() : null;

        if (holder == null) {
            holder = new QuoteRowView(activity, parent);
            holder.setViewportSize(this.itemWidth, this.itemHeight);
            view = holder.views.rootView;
        }
        holder.setRowData(sectionIndex, rowIndex, this.model);
        holder.layoutColumns(this.itemWidth, this.itemHeight);
        holder.scrollTo(this.scrollX);
        holder.onEvent(this.layoutUnits.language);
        holder.applyTextColors(this.layoutUnits.theme);
        // rowIndex indexes items directly; setItem moves observation from the previous quote to
        // this one and refreshes the cells.
        holder.setItem((StockQuote) this.items.get(rowIndex), true);
        return view;
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View view, int sectionIndex) {
        TableRowHolder holder = view != null ? (TableRowHolder) view.getTag() : null;

        if (holder == null) {
            holder = new TableRowHolder(activity, parent);
            holder.setViewport(this.itemWidth, this.itemHeight);
            view = holder.rowViews.rootView;
        }
        holder.setModel(sectionIndex, this.model);
        holder.layoutColumns(this.itemWidth, this.itemHeight);
        holder.scrollToPosition(this.scrollX);
        Language language = this.layoutUnits.language;
        holder.refreshCellTexts();
        ThemeColor theme = this.layoutUnits.theme;
        holder.refreshHeaderStyle();
        holder.setSortState(this.sortColumn, this.sortOrder);
        return view;
    }
}
