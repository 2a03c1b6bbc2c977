/*
 * Single-section list adapter that shows a list of prices, one per row, below a single header.
 * Each bind reuses the holder stored as the view's tag or inflates a new layout, then sets the
 * row's nominal and repaints it. Positions count the header first, so position p maps to price p -
 * 1. Unlike the ladder adapter, rows are not bound to quotes and nothing listens for changes.
 */
package app.options;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.ui2.SectionAdapter;

import java.util.ArrayList;

public class UnderlyingListAdapter extends SectionAdapter {
    /**
     * Prices in row order. The adapter reads this list directly when it counts and binds rows.
     */
    public ArrayList<Double> items;

    public UnderlyingListAdapter(Activity activity, ListView parent) {
        super(activity, parent);
        new ArrayList<>();
        items = new ArrayList<>();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        //open a new cell
        UnderlyingHeaderHolder cellHolder = null;
        // A recycled header view keeps its holder as its tag. A missing holder leads to a new
        // holder and a freshly inflated layout.
        if (convertView != null) {
            cellHolder = (UnderlyingHeaderHolder) convertView.getTag();
        }

        if (cellHolder == null) {
            cellHolder = new UnderlyingHeaderHolder(activity, parent);

            // Inflated with attachToRoot false, so the list view adds the returned view itself.
            ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.options_udrly_header_ctrl, cellHolder.container, false);
            cellHolder.cellHolder.state = hostContainer;
            hostContainer.setTag(cellHolder);
            cellHolder.header.contractLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_Contract);
            cellHolder.header.exercisePriceLabel = (TextView) hostContainer.findViewById(ViewIds.lbl_ExPrice);
            convertView = cellHolder.getCellView();
        }

        cellHolder.selectedRow = section;
        cellHolder.onLanguageChanged(appSettings.language);
        cellHolder.applyStyle(appSettings.theme);
        return convertView;
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
        //open a new cell
        UnderlyingRowHolder cellHolder = null;
        // Reuses the row holder from the tag. Only a new holder inflates the layout and looks up
        // its price label.
        if (convertView != null) {
            cellHolder = (UnderlyingRowHolder) convertView.getTag();
        }

        if (cellHolder == null) {
            cellHolder = new UnderlyingRowHolder(activity, parent);

            ViewGroup hostContainer = (ViewGroup) cellHolder.activity.getLayoutInflater().inflate(LayoutRes.options_udrly_row_ctrl, cellHolder.container, false);
            cellHolder.cellHolder.view = hostContainer;
            hostContainer.setTag(cellHolder);
            cellHolder.cells.columnText = (TextView) hostContainer.findViewById(ViewIds.lbl_Price);
            convertView = cellHolder.getCellView();
        }

        // A row index past the end of items gives NaN rather than throwing.
        double price = (row < items.size()) ? items.get(row) : Double.NaN;

        cellHolder.selectedRow = section;
        cellHolder.selectedColumn = row;
        cellHolder.onLanguageChanged(appSettings.language);
        cellHolder.applyHighlight(appSettings.theme);

        // nominal must be set before updateCells, which formats it into the row's label. The
        // onLanguageChanged call above has already painted the previous nominal, and this call
        // replaces it.
        cellHolder.nominal = price;
        cellHolder.updateCells();
        return convertView;
    }

    @Override
    public int getRowCount(int section) {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header at position 0 is type 0 and each row is type 1, matching the two view types so
        // that headers and rows recycle separately.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // Price count plus one for the header, so 5 prices give positions 0 to 5.
        return items.size() + 1;
    }

    /**
     * Indexes items by list position including the header, so position p returns the price of
     * row p - 1, and the header position returns null.
     */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : items.get(position - 1);
    }
}
