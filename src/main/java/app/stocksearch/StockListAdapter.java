/*
 * Feeds a list view in one of two shapes chosen by mode. In mode 0 it lists Stock search results,
 * one RowHolder per row, and codeList holds the typed keyword. In any other mode it shows a single
 * section of StockPosition rows under a header, each joined with the matching StockQuote from
 * codeList. New data goes through updateResults or updateData, which swap items and codeList on
 * the UI thread and then ask the view to redraw.
 */
package app.stocksearch;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.account.StockPosition;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.stock.Stock;
import app.stockholding.PortfolioTableView;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class StockListAdapter extends BaseTableAdapter implements RowOwner {

	/**
	 * Fixed at construction; every count, layout and row method below branches on it.
	 */
	public final int mode;

	public StockListAdapter(Activity activity, ListView listView, int mode) {
		super(activity, listView);
		this.mode = mode;
		// Mode 1 keeps the field initializers, which are two empty lists. Any other mode, mode 0
		// included, starts with codeList null.
		switch (this.mode) {
		case 1:
			break;
		default:
			this.items = new ArrayList<Object>();
			this.codeList = null;
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		switch (this.mode) {
		case 1:
			// In mode 1, list position 0 is the section header (type 0) and every later position
			// is a data row (type 1).
			if (position != 0) {
				return 1;
			}
			return 0;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		switch (this.mode) {
		case 1:
			return 2;
		}
		return 1;
	}

	@Override
	public int sectionCount() {
		switch (this.mode) {
		case 0:
			return 0;
		default:
			return 1;
		}
	}

	@Override
	public int sectionRowCount(int section) {
		switch (this.mode) {
		case 0:
			return 0;
		default:
			return items.size();

		}
	}

	@Override
	public int getCount() {
		switch (this.mode) {
		case 0:
			return this.items.size();
		default:
			// One extra position for the section header, so 3 items give a count of 4.
			return this.items.size() + 1;
		}
	}

	public ArrayList items = new ArrayList<Object>();

	@Override
	public Object getItem(int i) {
		switch (this.mode) {
		case 0:
			return this.items.get(i);
		default:
			// Position 0 is the header and has no item; position 3 maps to items.get(2).
			return i == 0 ? null : this.items.get(i - 1);
		}
	}

	@Override
	public View createSectionHeader(ViewGroup parent, View view, int section) {
		switch (this.mode) {
		case 0:
			return null;
		default:
			break;
		}
		TableRowHolder fields;
		if (view != null) {
			fields = (TableRowHolder) view.getTag();
		} else {
			fields = null;
		}
		// A recycled view's TableRowHolder is reused; otherwise a new one is built and sized to
		// the item width and height.
		if (fields == null) {
			fields = new TableRowHolder(activity, parent);
			fields.setViewport(itemWidth, itemHeight);
			view = fields.rowViews.rootView;
		}
		fields.setHeaderHidden(true);
		fields.setModel(section, this.model);
		fields.layoutColumns(this.itemWidth, itemHeight);
		fields.scrollToPosition(this.scrollX);
		Language language = this.layoutUnits.language;
		fields.refreshCellTexts();
		ThemeColor theme = this.layoutUnits.theme;
		fields.refreshHeaderStyle();
		fields.setSortState(sortColumn, sortOrder);
		return view;
	}

	@Override
	public View createRowView(ViewGroup parent, View view, int section, int row) {
		switch (mode) {
		case 0: {
			RowHolder holder = null;
			SearchRowViews rowViews = null;
			if (view != null) {
				holder = (RowHolder) view.getTag();
			}
			// A view with no holder is built from scratch. The row is inflated, its clicks go to
			// this holder with code 26, and its separators and labels are cached in the holder's
			// views so later binds skip findViewById.
			if (holder == null) {
				holder = new RowHolder();
				Activity activity = this.activity;
				ListView listView = this.listView;
				holder.activity = activity;
				LayoutInflater flater = activity.getLayoutInflater();
				ViewGroup root = (ViewGroup) flater.inflate(LayoutRes.stock_search_row_ctrl, listView, false);
				root.setClickable(true);
				root.setOnClickListener(new ClickDispatcher(holder, 26));
				rowViews = holder.views; 
				rowViews.root = root;
				{
					View icon = root.findViewById(ViewIds.viewSepH);
					rowViews.sepH = icon;
				}
				{
					View icon = root.findViewById(ViewIds.viewSepV);
					rowViews.sepV = icon;
				}
				{
					View icon = root.findViewById(ViewIds.viewSepV2);
					rowViews.sepV2 = icon;
				}
				TextView label;
				label = (TextView) root.findViewById(ViewIds.lblSymbol);
				rowViews.symbol = label;
				label = (TextView) root.findViewById(ViewIds.lblNameEn);
				rowViews.nameEn = label;
				label = (TextView) root.findViewById(ViewIds.lblNameLocal);
				rowViews.nameLocal = label;
				label = (TextView) root.findViewById(ViewIds.lblVal_Market);
				rowViews.market = label;
				((ViewGroup) rowViews.root).setTag(holder);
				holder.owner = this;
				view = (ViewGroup) rowViews.root;
			}
			// Rows beyond items get their view back unchanged, still showing what was last bound.
			if (row < items.size()) {
				holder.position = row;
				holder.language = this.layoutUnits.language;
				// This first bind uses whatever item and keyword the holder still carries; the
				// second bind below uses this row's.
				holder.bind();
				ThemeColor theme = this.layoutUnits.theme;
				int subTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
				int mainTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
				int separatorColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
				RowColorUpdater runnable = new RowColorUpdater(holder, separatorColor, subTextColor, mainTextColor);
				AppUtils.runOnUiThread(runnable, holder.activity);
				// A null entry leaves item null, so bind falls back to a blank Stock.
				Stock data = (Stock) this.items.get(row);
				String seachCode = (String) this.codeList;
				if (holder.item != null) {
					holder.item = null;
				}
				if (data != null) {
					holder.item = data;
				}
				holder.symbol = seachCode;
				holder.bind();
			}
			return view;
		}
		default: {
			PortfolioTableView ctrl = null;
			if (view != null) {
				ctrl = (PortfolioTableView) view.getTag();
			}
			if (ctrl == null) {
				ctrl = new PortfolioTableView(activity, parent);
				ctrl.setViewportSize(itemWidth, itemHeight);
				view = ctrl.views.rootView;
			}
			ctrl.setHidden(true);
			ctrl.setRowData(section, row, this.model);
			ctrl.layoutColumns(this.itemWidth, itemHeight);
			ctrl.scrollTo(this.scrollX);
			ctrl.onEvent(this.layoutUnits.language);
			ctrl.applyTextColors(this.layoutUnits.theme);
			// Positions are paired with quotes by raw code and market; a position with no matching
			// quote is shown with a null quote.
			StockPosition position = getEntry(row);
			StockQuote quote = findMatch(position.rawCode, position.market);

			ctrl.setData(position, quote, true);
			return view;
		}
		}
	}

	public StockQuote findMatch(String code, Exchange2 market) {
		// An empty code finds nothing. Otherwise the code is normalized with its market and a
		// market-code length of 2, and the first quote that isSameStock accepts is returned, or
		// null if none does.
		if (SharedHelpers.isEmpty(code) == true) {
			return null;
		}
		int marketCodeLen = 2;
		String cs = AppUtils.normalizeSymbol(code, market, marketCodeLen);
		StockQuote quote = null;
		for (Iterator stocks = ((ArrayList) codeList).iterator(); stocks.hasNext();) {
			StockQuote entry = (StockQuote) stocks.next();
			if (AppUtils.isSameStock(entry.code, cs) == true) {
				quote = entry;
				break;
			}
		}
		return quote;
	}

	/**
	 * Mode 0 keeps the keyword String here and other modes keep an ArrayList of StockQuote. Its
	 * type depends on which update method ran last.
	 */
	public Object codeList = new ArrayList<Object>();

	public StockPosition getEntry(int position) {
		// An index outside items returns null rather than throwing.
		if (position <= -1 || position >= items.size()) {
			return null;
		}
		return (StockPosition) items.get(position);
	}

	public void updateData(ArrayList newStocks, ArrayList newSymbols) {
		ArrayList newStocks1 = newStocks;
		// Null lists become empty ones, so the view then shows no data rows.
		if (newStocks == null) {
			newStocks1 = new ArrayList();
		}
		ArrayList newSymbols1 = newSymbols;
		if (newSymbols == null) {
			newSymbols1 = new ArrayList();
		}
		// a copy: the caller goes on changing its own list off the UI thread (the holdings' filter)
		showRows(new ArrayList(newStocks1), newSymbols1);
	}

	/** The lists are swapped on the UI thread, where the table reads them. */
	void showRows(final ArrayList stocks, final Object codes) {
		AppUtils.runOnUiThread(() -> {
			this.items = stocks;
			this.codeList = codes;
			notifyDataSetChanged();
		}, activity);
	}

	/**
	 * The search's rows (mode 0) and its keyword, which the rows' names highlight (codeList holds it
	 * in this mode: createRowView reads it as a String).
	 */
	public void updateResults(ArrayList newStocks, String keyword) {
		showRows(new ArrayList(newStocks), keyword);
	}

	@Override
	public void bindData(Object cell) {
		// Clears a row's content. In mode 0 that is the holder's item and keyword; otherwise it is
		// the portfolio row's position and quote.
		switch (this.mode) {
		case 0:
			if (cell instanceof RowHolder) {
				RowHolder holder = (RowHolder) cell;
				if (holder.item != null) {
					holder.item = null;
				}
				holder.symbol = null;
			}
			break;
		default:
			if (cell instanceof PortfolioTableView) {
				PortfolioTableView ctrl = (PortfolioTableView) cell;
				ctrl.setData((StockPosition) null, (StockQuote) null, false);
			}
			break;
		}
	}

}
