/*
 * Turns a list of symbol strings into a one-section list with a header row on top. Header and row
 * cells are inflated once and their holders kept in each view's tag, so recycled views skip
 * inflation. Each bind copies the shared sort column, language and theme into the holder. A row
 * bind also moves the holder's quote subscription from the quote it showed before to the quote
 * fetched for the row's symbol.
 */
package app.equity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.ui2.SectionAdapter;

import java.util.ArrayList;

public class EquityListAdapter extends SectionAdapter {
    /**
     * Row symbols in display order; list position n maps to items[n - 1], because position 0 is
     * the header.
     */
    public final ArrayList/* <String> */ items = new ArrayList();
    /**
     * Copied into each header and row only when it is bound, so a new value shows up as cells are
     * rebound.
     */
    public AppDataKey sortColumn;

    public EquityListAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public View getHeaderView(ViewGroup viewGroup, View view, int section) {
        HeaderHolder holder = null;

        // A recycled view carries its holder as its tag; a view without one falls through to a
        // fresh inflation below.
        if (view != null) {
            holder = (HeaderHolder) view.getTag();
        }
        if (holder == null) {
            holder = new HeaderHolder(activity, viewGroup);
            ViewGroup cellView = (ViewGroup) holder.activity.getLayoutInflater().inflate(
                    LayoutRes.equity_hk_header_ctrl, holder.container, false);
            holder.cellHolder.state = cellView;
            // The tag lets the next call with this recycled view find the holder instead of
            // inflating again.
            cellView.setTag(holder);
            holder.views.name = (TextView) cellView.findViewById(ViewIds.txt_Name);
            holder.views.price = (TextView) cellView.findViewById(ViewIds.txt_Price);
            holder.views.other = (TextView) cellView.findViewById(ViewIds.txt_Other);
            holder.views.separator = cellView.findViewById(ViewIds.viewSep);
            view = holder.getCellView();
        }

        holder.sortColumn = sortColumn;
        holder.selectedRow = section;
        // Runs on every bind, not only on creation, so a reused header picks up the current
        // language and theme.
        holder.onLanguageChanged(appSettings.language);
        holder.applyStyle(appSettings.theme);
        return view;
    }

    @Override
    public int getRowCount(int i) {
        // The section index is not used, since getSectionCount always reports a single section.
        return items.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public View getRowView(ViewGroup viewGroup, View view, int section, int row) {
        RowHolder holder = null;

        if (view != null) {
            holder = (RowHolder) view.getTag();
        }
        if (holder == null) {
            holder = new RowHolder(activity, viewGroup);
            ViewGroup cellView = (ViewGroup) holder.activity.getLayoutInflater().inflate(
                    LayoutRes.equity_hk_row_ctrl, holder.container, false);
            holder.cellHolder.view = cellView;
            cellView.setTag(holder);
            holder.rowViews.priceButton = (Button) cellView.findViewById(ViewIds.btn_Price);
            holder.rowViews.otherButton = (CustButton) cellView.findViewById(ViewIds.btn_Other);
            holder.rowViews.exchange = (TextView) cellView.findViewById(ViewIds.txt_Exchg);
            holder.rowViews.name = (TextView) cellView.findViewById(ViewIds.txt_Name);
            holder.rowViews.symbol = (TextView) cellView.findViewById(ViewIds.txt_Symbol);
            holder.rowViews.otherText = (TextView) cellView.findViewById(ViewIds.txt_Other);
            holder.rowViews.priceText = (TextView) cellView.findViewById(ViewIds.txt_Price);
            holder.rowViews.separator = cellView.findViewById(ViewIds.viewSep);
            // The price button gets the kind-0 action only when permissions allow the Ticket
            // screen; otherwise it is set not clickable.
            if ((Button) holder.rowViews.priceButton != null) {
                if (app.trade.MarketPermissions.getInstance().isEnabledFor(app.model4.ScreenType.Ticket, app.model4.OrderKind.None, app.model4.MenuCategory.None)) {
                    ((Button) holder.rowViews.priceButton).setOnClickListener(new ActionClickListener(holder, 0));
                } else {
                    ((Button) holder.rowViews.priceButton).setClickable(false);
                }
            }
            Button otherButton = (CustButton) holder.rowViews.otherButton;
            if (otherButton != null) {
                // Kind 0 makes this button cycle the row's sort column.
                otherButton.setOnClickListener(new RowClickListener(holder, 0));
            }
            // A tap anywhere else on the cell goes to the holder's own cell handler.
            holder.cellHolder.view.setOnClickListener(holder::handleCellClick);
            view = holder.getCellView();
        }

        holder.sortColumn = sortColumn;
        holder.selectedRow = section;
        // The section goes into selectedRow and the row index into selectedColumn, as the holder's
        // fields are named.
        holder.selectedColumn = row;
        holder.onLanguageChanged(appSettings.language);
        holder.applyHighlight(appSettings.theme);
        if ((items != null) && (items.size() > 0)) {
            // Indexed by the row within its section, not by list position, so row 0 is items[0]
            // while getItem(0) is the header.
            String symbol = (String) items.get(row);
            StockQuote quote = tradeSettings.getQuote(symbol, true);
            // Unregisters the holder from the quote it showed before being recycled, so that
            // quote's updates stop reaching this row.
            if (holder.quote != null) {
                holder.quote.removeKey(holder);
                holder.quote = null;
            }
            if (quote != null) {
                holder.quote = quote;
                // Columns are reset before registerAll, so the subscription covers exactly the
                // keys that refresh paints.
                holder.fillColumns();
                holder.quote.registerAll(holder, holder.columns);
            }
            // Also runs when no quote was found, so the row is repainted blank instead of keeping
            // the previous symbol's text.
            holder.refresh();
        }
        return view;
    }

    @Override
    public int getCount() {
        // One extra position for the header: 3 symbols give 4 positions, and position 1 is
        // items[0].
        return items.size() + 1;
    }

    @Override
    public Object getItem(int n) {
        return (n == 0) ? null : items.get(n - 1);
    }

    @Override
    public int getItemViewType(int n) {
        // Header cells are type 0 and rows type 1, matching the two types reported below, so the
        // ListView recycles each kind only into its own type.
        return (n == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
