/*
 * Feeds a ListView with one section of stock quote rows under a single header view. Adapter
 * positions are shifted by one: position 0 is the header (view type 0) and positions 1 onward map
 * to items. For example, with three quotes getCount returns 4 and getItem(2) returns items.get(1).
 * Row views are recycled through the holder kept in each view's tag. Every bind restores layout,
 * horizontal scroll, language, theme and quote, then derives the check mark from selectedCodes.
 */
package app.order.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.fields.AppUtils;
import app.model2.StockQuote;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;

public class OrderListAdapter extends BaseTableAdapter {
    /**
     * Raw list that createRowView reads by row index, casting each entry to StockQuote.
     */
    public final ArrayList items = new ArrayList();
    public final ArrayList<String> selectedCodes = new ArrayList<String>();
    /**
     * Read on every bind: when true, rows show their check buttons and the header is told to hide.
     */
    public boolean checkable = false;
    /** Set for lists whose rows keep the order the list gives them (index and futures lists). */
    public boolean fixedOrder = false;

    public OrderListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View convertView, int section) {
        TableRowHolder rh = null;
        // A recycled view whose tag holds no holder falls through, and a new holder and root view
        // are built.
        if(convertView != null)
            rh = (TableRowHolder)convertView.getTag();
        if(rh == null) {
            rh = new TableRowHolder(activity, parent);
            rh.setViewport(itemWidth, itemHeight);
            convertView = rh.rowViews.rootView;
        }

        rh.setHeaderHidden(checkable);

        rh.setModel(section, model);
        rh.layoutColumns(itemWidth, itemHeight);
        // The header and the rows use the same scrollX, so header columns stay lined up with rows
        // scrolled sideways.
        rh.scrollToPosition(scrollX);

        rh.refreshCellTexts();

        rh.refreshHeaderStyle();
        rh.setSortState(sortColumn, sortOrder);

        return convertView;
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int section, int row) {
        QuotePanel rh = null;
        if(convertView != null)
            rh = (QuotePanel)convertView.getTag();
        if(rh == null) {
            rh = new QuotePanel(activity, parent);
            rh.setViewportSize(itemWidth, itemHeight);
            convertView = rh.views.rootView;
        }

        rh.setCheckable(checkable);

        rh.setRowData(section, row, model);
        rh.layoutColumns(itemWidth, itemHeight);
        rh.scrollTo(scrollX);
        rh.onEvent(layoutUnits.language);
        rh.applyTextColors(layoutUnits.theme);

        // There is only section 0, so row indexes items directly.
        StockQuote quote = (StockQuote)items.get(row);
        rh.setQuote(quote, true);

        boolean matched = false;

        if(quote != null) {
            String stockCode = quote.code;
            if(!android.support.v4.media.SharedHelpers.isEmpty(stockCode)) {
                // Holding the lock keeps setSelectedCodes from clearing or refilling the list
                // during the scan. Codes are compared with AppUtils.isSameStock rather than by
                // string equality.
                synchronized (selectedCodes) {
                    for (String code : selectedCodes) {
                        if (AppUtils.isSameStock(code, stockCode)) {
                            matched = true;
                            break;
                        }
                    }
                }
            }
        }

        // Work is posted to the UI thread only when the check state differs. Rebinding a row whose
        // state is unchanged posts nothing.
        if(rh.checked != matched) {
            final QuotePanel panel = rh;
            final boolean check = matched;
            Runnable work = () -> panel.showChecked(check);
            AppUtils.runOnUiThread(work, rh.activity);
        }

        return convertView;
    }

    @Override
    public int sectionCount() {
        return 1;
    }

    @Override
    public int sectionRowCount(int section) {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header slot and has no data item.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void bindData(Object data) {
        if(data instanceof QuotePanel) {
            QuotePanel panel = (QuotePanel)data;
            // Only QuotePanel rows are affected: their quote is cleared, with false where
            // createRowView passes true.
            panel.setQuote(null, false);
        }
    }

    /**
     * Copies the given codes rather than keeping the caller's list; null or empty leaves nothing
     * selected. The clear and add here run under the same lock that the row binding uses.
     */
    public void setSelectedCodes(ArrayList<String> arrSelectedCodes) {
        synchronized (selectedCodes) {
            selectedCodes.clear();
            if(arrSelectedCodes != null && arrSelectedCodes.size() > 0) {
                selectedCodes.addAll(arrSelectedCodes);
            }
        }
    }
}
