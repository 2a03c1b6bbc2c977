/*
 * Adapts a list of futures quotes for a single-section list view: position 0 is a header row whose
 * third label names the current column, and each later position is a row tied to one Quote in
 * items. Header and row views each reuse the holder stored in a recycled view's tag, or inflate a
 * new cell. Every bind pushes the shared column and the appSettings language and theme into the
 * holder. Row views also subscribe their holder to the live StockQuote for the item's symbol.
 */
package app.futures.hkex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.quote.Quote;
import app.ui2.SectionAdapter;

import java.util.ArrayList;

public class FuturesListAdapter extends SectionAdapter {
	/**
	 * The column shown in the header's third label and in each row's otherLabel; it is read on
	 * every bind, so a change appears on the next refresh.
	 */
	public AppDataKey column;
	/**
	 * Raw list of Quote objects; getRowView casts each element to Quote.
	 */
	public final ArrayList items = new ArrayList();

	   public FuturesListAdapter(final Activity activity, final ListView listView) {
	      super(activity, listView);
	   }

	   @Override
	public int getSectionCount() {
	      return 1;
	   }

	   @Override
	public int getRowCount(final int section) {
	      return items.size();
	   }

	   // one extra position for the header row
	   @Override
	public int getCount() {
	      return getRowCount(0) + 1;
	   }

	   @Override
	public Object getItem(final int position) {
	      // Applies the one-row header offset used by getCount; the header position has no item.
	      return position == 0 ? null : items.get(position - 1);
	   }

	   @Override
	public int getItemViewType(final int position) {
	      // Type 0 marks the header and type 1 a data row, matching getViewTypeCount, so a header
	      // view is not recycled as a row or the reverse.
	      return position == 0 ? 0 : 1;
	   }

	   @Override
	public int getViewTypeCount() {
	      return 2;
	   }

	   @Override
	public View getHeaderView(ViewGroup parent, View v, int section) {
	      HeaderViewHolder holder = null;
	      if (v != null) {
	         // A recycled view without a holder tag falls through to inflating a new cell.
	         holder = (HeaderViewHolder)v.getTag();
	      }
	      if (holder == null) {
	         holder = new HeaderViewHolder(activity, parent);
	         // Inflated without attaching, so the list view adds it itself; the holder is stored
	         // as the tag so the next reuse finds it.
	         ViewGroup cell = (ViewGroup) holder.activity.getLayoutInflater().inflate(LayoutRes.futures_hkex_header_ctrl, holder.container, false);
	         holder.cellHolder.state = cell;
	         cell.setTag(holder);
	         holder.labels.nameLabel = (TextView) cell.findViewById(ViewIds.lbl_Name);
	         holder.labels.priceLabel = (TextView) cell.findViewById(ViewIds.lbl_Price);
	         holder.labels.otherLabel = (TextView) cell.findViewById(ViewIds.lbl_Other);
	         holder.labels.separator = cell.findViewById(ViewIds.viewSep);
	         v = holder.getCellView();
	      }

	      // These fields are reapplied even on a reused holder, since one holder serves whichever
	      // header the list asks for next.
	      holder.column = column;
	      holder.selectedRow = section;
	      holder.onLanguageChanged(appSettings.language);
	      holder.applyStyle(appSettings.theme);
	      return v;
	   }

	   @Override
	public View getRowView(final ViewGroup parent, View v, final int section, final int row) {
	      RowViewHolder holder = null;
	      if (v != null) {
	         holder = (RowViewHolder)v.getTag();
	      }
	      if (holder == null) {
	         holder = new RowViewHolder(activity, parent);

	         ViewGroup cell = (ViewGroup) holder.activity.getLayoutInflater().inflate(LayoutRes.futures_hkex_row_ctrl, holder.container, false);
	         holder.cellHolder.view = cell;
	         cell.setTag(holder);
	         holder.views.priceButton = (Button) cell.findViewById(ViewIds.btn_Price);
	         holder.views.otherButton = (CustButton) cell.findViewById(ViewIds.btn_Other);
	         holder.views.exchangeLabel = (TextView) cell.findViewById(ViewIds.lbl_Exchg);
	         holder.views.nameLabel = (TextView) cell.findViewById(ViewIds.lbl_Name);
	         holder.views.symbolLabel = (TextView) cell.findViewById(ViewIds.lbl_Symbol);
	         holder.views.otherLabel = (TextView) cell.findViewById(ViewIds.lbl_Other);
	         holder.views.priceLabel = (TextView) cell.findViewById(ViewIds.lbl_Price);
	         holder.views.separator = cell.findViewById(ViewIds.viewSep);

	         // The buttons are optional in the layout, so listeners are set only when the cell has
	         // them.
	         if (holder.views.priceButton != null) {
	        	 holder.views.priceButton.setOnClickListener(new ClickAction(holder, 7));
	         }
	         if (holder.views.otherButton != null) {
	        	 ((CustButton)holder.views.otherButton).setOnClickListener(new app.layout.ClickDispatcher(holder, 3));
	         }

	         // The whole cell is clickable as well, dispatched through the holder with its own
	         // code.
	         holder.cellHolder.view.setOnClickListener(new app.ids.ClickDispatcher(holder, 6));
	         v = holder.getCellView();
	      }

	      holder.sortColumn = column;
	      // The section is stored in selectedRow and the row index in selectedColumn.
	      holder.selectedRow = section;
	      holder.selectedColumn = row;
	      holder.onLanguageChanged(appSettings.language);
	      holder.applyHighlight(appSettings.theme);

	      // row indexes items directly; an index past the end gives null, and the cell keeps its
	      // previous contents.
	      final Quote item = row < items.size() ?
	               (Quote)items.get(row) : null;

	      if (item != null) {
	         final StockQuote quote = tradeSettings.getQuote(item.symbol, true);
	         // The holder first unsubscribes from the quote it showed before, so a recycled row
	         // stops getting another symbol's updates.
	         if (holder.quote != null) {
	            holder.quote.removeKey(holder);
	            holder.quote = null;
	         }
	         if (quote != null) {
	            holder.quote = quote;
	            // visibleColumns is rebuilt and passed to registerAll, subscribing the holder to
	            // exactly those keys; with no quote found, the holder stays unsubscribed and
	            // updateAll falls back to a blank StockQuote.
	            holder.initVisibleColumns();
	            holder.quote.registerAll(holder, holder.visibleColumns);
	         }
	         holder.futureItem = item;
	         holder.updateAll();
	      }
	      return v;
	   }
}
