/*
 * List adapter that shows a header at position 0 followed by one row per SymbolKey in items.
 * getCount adds one for the header, getItem and getItemViewType shift positions by one, and both
 * view methods recycle holders through each view's tag. Each row holder is rebound to the Entry
 * that the trading cache returns for its key: it unregisters from its previous Entry, registers
 * its columns on the new one and fills its labels at once, so later Entry changes reach the row
 * through TradeRowHolder.onDataChanged.
 */
package app.portfolio.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.fields.AppUtils;

import app.lang.Language;

import app.model4.AppDataKey;

import app.ui2.SectionAdapter;

import app.layout.DispatchRunnable;

import app.account.Entry;
import app.account.SymbolKey;

import app.trade.settings.AppSettings;

import java.util.ArrayList;

/**
 * List adapter with a header row and one section of trade rows.
 *
 */

public class TradeBookAdapter extends SectionAdapter {

	/**
	 * Items source: keys of the trades in the list
	 */
	public final ArrayList items = new ArrayList();
	/**
	 * Compact mode handed to each new row holder.
	 */
	public boolean compactMode = false;	
	
	@Override
	public int getRowCount(int section) {
		return this.items.size();
	}

	/**
	 * Always 1
	 */
	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public View getHeaderView(ViewGroup parent, View currentView, int section) {
		HeaderViewHolder holder_ = null;
		// A recycled view carries its holder as tag; a missing view or a null tag leads to a new
		// holder and a fresh inflation.
		if (currentView != null) {
			holder_ = (HeaderViewHolder) currentView.getTag();
		}
		if (holder_ == null) {
			holder_ = new HeaderViewHolder(this.activity, parent);
			ViewGroup cellHolder = (ViewGroup) holder_.activity.getLayoutInflater()
					.inflate(LayoutRes.tradebook_header, holder_.container, false);
			// assign appearance info
			{
				// The header keeps its root in cellHolder.state, which HeaderViewHolder.applyStyle
				// reads back, whereas rows use cellHolder.view.
				holder_.cellHolder.state = cellHolder;
				cellHolder.setTag(holder_);
			}
			LabelHolder labels = holder_.labels;
			{
				labels.nameView = (TextView) cellHolder.findViewById(ViewIds.lbl_Name);
				labels.qtyView = (TextView) cellHolder.findViewById(ViewIds.lbl_Qty);
				labels.timeView = (TextView) cellHolder.findViewById(ViewIds.lbl_Time);
			}
			currentView = holder_.getCellView();
		}
		// Text and colors are reapplied on every call, so a recycled header follows the current
		// language and theme.
		holder_.selectedRow = section;
		{
			AppSettings source = this.appSettings;
			Language lang = source.language;
			holder_.onLanguageChanged(lang);
		}
		holder_.applyStyle(this.appSettings.theme);
		return currentView;
	}

	@Override
	public View getRowView(ViewGroup parent, View currentView, int section, int row) {
		TradeRowHolder holder_ = null;
		
		if (currentView != null) {
			holder_ = (TradeRowHolder) currentView.getTag();
		}
		if (holder_ == null) {
			holder_ = new TradeRowHolder(this.activity, parent);
			// compactMode is copied only when a holder is created; recycled holders keep the value
			// they were built with.
			holder_.compactMode = this.compactMode;
			ViewGroup cellHolder = (ViewGroup) holder_.activity.getLayoutInflater()
					.inflate(LayoutRes.tradebook_row, holder_.container, false);
			// assign appearance info
			{
				holder_.cellHolder.view = cellHolder;
				cellHolder.setTag(holder_);
			}
			RowLabels labels = holder_.labels;
			{
				labels.exchangeLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Exchg);
				labels.symbolLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Symbol);
				labels.nameLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Name);
				labels.priceLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Price);
				labels.qtyLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Qty);
				labels.timeLabel = (TextView) cellHolder.findViewById(ViewIds.lbl_Time);
			}
			currentView = holder_.getCellView();
		}
		
		{
			SymbolKey pChangingKey = null;
			// A row index past the end of items gets no key and therefore no trade.
			if (row < this.items.size())
				pChangingKey = (SymbolKey) this.items.get(row);
			Entry trade = null;
			if (pChangingKey != null) {
				trade = this.tradingCache.getTradeBook(pChangingKey.symbol, pChangingKey.market, pChangingKey.flag, true);
			}
			holder_.selectedRow = section;
			holder_.selectedColumn = row;
			{
				AppSettings source = this.appSettings;
				Language lang = source.language;
				holder_.applyHighlight(source.theme);
			}
			// The recycled holder stops observing its old Entry before taking the new one,
			// otherwise updates for the old trade would still redraw this row.
			if (holder_.trade != null) {
				holder_.trade.removeKey(holder_);
				holder_.trade = null;
			}
			if (trade != null) {
				holder_.trade = trade;
				
				holder_.initColumns();
				holder_.trade.registerAll(holder_, holder_.columns);
			}
		}
		holder_.enableAnimation = false;
		{
			Entry item = holder_.trade;
			if (item == null) {
				// With no trade bound, updateColumn still runs for every column, against an Entry
				// built from two empty strings.
				item = new Entry("", "");
			}
			final ArrayList columns = holder_.columns;
			synchronized (columns) {
				for (Object elem: columns) {
					AppDataKey column = (AppDataKey) elem;
					holder_.updateColumn(column, item);
				}
			}
		}
		DispatchRunnable task = new DispatchRunnable(holder_, 4);
		AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
		return currentView;
	}
	
	@Override
	public Object getItem(int position) {
		// Position 0 is the header and maps to null; position n maps to items.get(n - 1), so
		// position 3 returns the third key.
		return position == 0 ? null : this.items.get(position - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay consistent with getViewTypeCount's 2: type 0 for the header, 1 for every row.
		return position == 0 ? 0 : 1;
	}

	public TradeBookAdapter(Activity context, ListView view) {
		super(context, view);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return this.items.size() + 1;
	}

}
