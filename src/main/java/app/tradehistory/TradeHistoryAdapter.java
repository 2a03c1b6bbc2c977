/*
 * Feeds a ListView with one header followed by one row per order ID in items. Position 0 is the
 * header, and any later position p maps to items at p-1. Header and row views are recycled through
 * the holder stored as each view's tag. Each row looks its order up in tradingCache and registers
 * its holder as that order's observer, so later changes to the order redraw the row.
 */
package app.tradehistory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.account.Order;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui2.SectionAdapter;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class TradeHistoryAdapter extends SectionAdapter {
    /**
     * Order IDs as Strings, one per row, in display order.
     */
    public final ArrayList items = new ArrayList<>();

    public TradeHistoryAdapter(Activity activity, ListView list) {
        super(activity, list);
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return this.items.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        HeaderHolder holder = null;
        View view = convertView;
        // A recycled view carries its holder as its tag. A new holder inflates the layout and tags
        // the content so the next reuse finds it.
        if(convertView != null) {
            holder = (HeaderHolder)convertView.getTag();
        }

        if(holder == null) {
            holder = new HeaderHolder(this.activity, parent);
            ViewGroup content = (ViewGroup)holder.activity.getLayoutInflater().inflate(LayoutRes.equity_tradehistory_header_ctrl, holder.container, false);
            holder.cellHolder.state = content;
            content.setTag(holder);
            holder.views.valueSecondary = (TextView)content.findViewById(ViewIds.lbl_Name);
            holder.views.valuePrimary = (TextView)content.findViewById(ViewIds.lbl_Price);
            holder.views.value = (TextView)content.findViewById(ViewIds.lbl_Time);
            holder.views.caption = (TextView)content.findViewById(ViewIds.lbl_Status);
            holder.views.separatorView = content.findViewById(ViewIds.viewSep);
            view = holder.getCellView();
        }

        // Header text and separator colour are applied again on every call, whether the view is
        // recycled or new.
        holder.selectedRow = section;
        holder.onLanguageChanged(this.appSettings.language);
        holder.applyStyle(this.appSettings.theme);
        return view;
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
        RowHolder holder = null;
        View view = convertView;
        if(convertView != null) {
            holder = (RowHolder)convertView.getTag();
        }

        if(holder == null) {
            holder = new RowHolder(this.activity, parent);
            ViewGroup content = (ViewGroup)holder.activity.getLayoutInflater().inflate(LayoutRes.equity_tradehistory_row_ctrl, holder.container, false);
            holder.cellHolder.view = content;
            content.setTag(holder);
            holder.cells.rootView = (TextView)content.findViewById(ViewIds.lbl_Exchg);
            holder.cells.quoteBasicView = (TextView)content.findViewById(ViewIds.lbl_Symbol);
            holder.cells.chartView = (TextView)content.findViewById(ViewIds.lbl_Name);
            holder.cells.compositeCtrl = (TextView)content.findViewById(ViewIds.lbl_Price);
            holder.cells.orderQueueView = (TextView)content.findViewById(ViewIds.lbl_Status);
            holder.cells.frameView = (TextView)content.findViewById(ViewIds.lbl_Qty);
            holder.cells.tagView = (TextView)content.findViewById(ViewIds.lbl_BS);
            holder.cells.extraView = (TextView)content.findViewById(ViewIds.lbl_Time);
            holder.cells.infoView = content.findViewById(ViewIds.viewSep);
            view = holder.getCellView();
        }

        Order order = null;
        // An empty list leaves order null, and a row past the end leaves orderID null before the
        // cache lookup.
        if(this.items != null && this.items.size() > 0) {
            String orderID = null;
            if(row < this.items.size()) {
                orderID = (String)this.items.get(row);
            }

            order = this.tradingCache.getOrder(orderID, true, false, false);
        }

        // Section and row are stored on the holder before it redraws.
        holder.selectedRow = section;
        holder.selectedColumn = row;
        holder.onLanguageChanged(this.appSettings.language);
        holder.applyHighlight(this.appSettings.theme);
        ObserverRegistry registry = holder.order;
        // The holder stops observing the order from its previous use, so a recycled row no longer
        // receives that order's changes.
        if(registry != null) {
            registry.removeKey(holder);
            holder.order = null;
        }

        if(order != null) {
            holder.order = order;
            // Columns are reset before registering, so the holder observes the same keys that
            // refresh redraws.
            holder.initColumns();
            holder.order.registerAll(holder, holder.columns);
            holder.order.registerAll(holder, holder.columns);
        }

        // Runs even when no order was found, redrawing the cells from an empty Order.
        holder.refresh();
        return view;
    }

    @Override
    public int getCount() {
        int count = 0;
        // At least one section is counted. For example, 5 items gives 1 header + 5 rows = 6.
        int sectionCount = Math.max(1, this.getSectionCount());

        for(int i = 0; i < sectionCount; ++i) {
            ++count;
            count += this.getRowCount(i);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts the header offset; the header position has no item.
        return position == 0 ? null : this.items.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a row. getViewTypeCount returns 2 to match, so
        // ListView recycles header views and row views separately.
        return position == 0?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
