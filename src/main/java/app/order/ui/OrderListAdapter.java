/*
 * Table adapter for the order list, with a single section whose rows are the orders in
 * primaryItems. Each row is shown with the quote in secondaryItems that has the same stock code.
 * Views are recycled through the tag of convertView, so each call either rebinds an existing
 * holder or creates one, then reapplies columns, scroll position, language and theme. getCount
 * reserves position 0 for the header row, which uses view type 0; order rows use type 1.
 */
package app.order.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.account.Order;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderListAdapter extends BaseTableAdapter {

	/**
	 * Order objects, one per row; ListUpdateTask kind 0 replaces them.
	 */
	public ArrayList primaryItems = new ArrayList();
	/**
	 * StockQuote objects, searched by code to find each row's quote.
	 */
	public ArrayList secondaryItems = new ArrayList();
    /**
     * False when layoutUnits.appMode is 3 and true otherwise; it is passed to the header and to
     * each row as their hidden flag.
     */
    public boolean detailed = true;
    
    public OrderListAdapter(Activity context, ListView listView) {
        super(context, listView);
        detailed = layoutUnits.appMode != 3;
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View convertView, int section) {
        TableRowHolder holder = null;
        // A recycled view carries its holder as its tag; if it has none, a new holder and view are
        // built.
        if (convertView != null) {
            holder = (TableRowHolder)convertView.getTag();
        }
        if (holder == null) {
            holder = new TableRowHolder(activity, parent);
            holder.setViewport(this.itemWidth, this.itemHeight);
            convertView = holder.rowViews.rootView;
        }
        holder.setHeaderHidden(detailed);
        holder.setModel(section, model);
        holder.layoutColumns(this.itemWidth, this.itemHeight);
        holder.scrollToPosition(this.scrollX);
        holder.refreshCellTexts();
        holder.refreshHeaderStyle();
        // Sort column and order are reapplied on every call so a recycled header shows the
        // adapter's current sort.
        holder.setSortState(this.sortColumn, this.sortOrder);
        return convertView;
    }
    @Override
    public int sectionCount(){
        return 1;
    }
    
    @Override
    public int sectionRowCount(int section) {
        int n = primaryItems.size();    
        return n;
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int section, int row) {
        OrderRowView rowView = null;
        if (convertView != null) {
            rowView = (OrderRowView)convertView.getTag();
        }
        if (rowView == null) {
            rowView = new OrderRowView(activity, parent);
            rowView.setViewportSize(this.itemWidth, this.itemHeight);
            convertView = rowView.views.rootView;
        }
        rowView.setHidden(detailed);
        rowView.setRowData(section, row, model);
        rowView.layoutColumns(this.itemWidth, this.itemHeight);
        rowView.scrollTo(this.scrollX);
        rowView.onEvent(layoutUnits.language);
        rowView.applyTextColors(layoutUnits.theme);
        Order order = null;
        if (row > -1 && row < primaryItems.size()) {
            order = (Order)primaryItems.get(row);
        }
        String code = order.stockCode;
        Exchange2 exchange = order.market;
        if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
            // The code is normalised with the order's market before matching. The scan keeps the
            // first quote for which AppUtils.isSameStock is true, and with no match the quote
            // stays null.
            code = AppUtils.normalizeSymbol(code, exchange, 2);
            StockQuote quote = null;
            Iterator iterator = secondaryItems.iterator();
            StockQuote driver=null;
            while(iterator.hasNext()) {
                 driver=(StockQuote)iterator.next();
                
                if (AppUtils.isSameStock(driver.code, code)) {
                    quote=driver;
                    break;
                }
            }
            rowView.setData(order, quote, true);
        } else {
            // An empty stock code skips the lookup and binds the order without a quote.
            rowView.setData(order, null, true);
        }
        return convertView;
    }

    @Override
    public void bindData(Object data) {
        // Unbinding an OrderRowView with null data detaches it from the order and quote it was
        // observing, without a redraw.
        if (data instanceof OrderRowView) {
            ((OrderRowView)data).setData(null, null, false);
        }
    }


    @Override
    public int getCount() {
        return this.primaryItems.size() + 1;
    }
    
    @Override
    public Object getItem(int position) {
        // Like getCount, this offsets for the header: position 0 has no item, and other positions
        // map to primaryItems at position - 1.
        return position == 0 ? null : this.primaryItems.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
