/*
 * Feeds a one-section order table to a ListView. Position 0 is a header row built from a
 * TableRowHolder, and each later position maps to an order key. Each key's Order is rendered by a
 * recycled OrderRow. replaceKeys swaps the whole key list and then asks the list to redraw. Each
 * row is bound to its order and, when a symbol can be derived, to the matching stock quote, so it
 * observes both.
 */
package app.orderbook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.Order;
import app.fields.AppUtils;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.model4.Region;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

public class OrderListAdapter extends BaseTableAdapter {
	/**
	 * String order keys; index i is drawn at list position i + 1.
	 */
	public final ArrayList orderKeys = new ArrayList();
	public boolean showDetails = true;

	public OrderListAdapter(Activity activity, ListView listView) {
		super(activity, listView);
		// Details are off only for VN layouts with deviceType 3; the flag is passed to the header
		// and rows as their hidden flag.
		showDetails = layoutUnits.region != Region.VN || layoutUnits.deviceType != 3;
	}

	/** Shows the given order keys in this order; the key list is changed under its own lock. */
	public void replaceKeys(ArrayList keys) {
		synchronized (orderKeys) {
			orderKeys.clear();
			// A null or empty list leaves the table with only its header.
			if (keys != null && keys.size() > 0) {
				orderKeys.addAll(keys);
			}
		}
		// The redraw request is made after the lock is released.
		notifyDataSetChanged();
	}

	@Override
	public int sectionCount() {
		return 1;
	}

	@Override
	public int sectionRowCount(int col) {
		return orderKeys.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header and type 1 every order row, matching the two types declared above.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// One extra for the header, so an empty key list still yields a count of 1.
		return orderKeys.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no item; position 3 returns orderKeys.get(2).
		return position > 0 ? orderKeys.get(position - 1) : null;
	}

	@Override
	public View createSectionHeader(ViewGroup parent, View view, int col) {
		// A recycled view brings its holder in its tag; without one, a new holder is made and its
		// root view is returned.
		TableRowHolder holder = view != null ? (TableRowHolder) view.getTag() : null;

		if (holder == null) {
			holder = new TableRowHolder(activity, parent);
			holder.setViewport(itemWidth, itemHeight);
			view = holder.rowViews.rootView;
		}

		holder.setHeaderHidden(showDetails);
		holder.setModel(col, model);
		holder.layoutColumns(itemWidth, itemHeight);
		holder.scrollToPosition(scrollX);
		Language language = layoutUnits.language;
		holder.refreshCellTexts();
		ThemeColor theme = layoutUnits.theme;
		holder.refreshHeaderStyle();
		holder.setSortState(sortColumn, sortOrder);
		return view;
	}

	@Override
	public View createRowView(ViewGroup parent, View view, int col, int row) {
		// Same reuse as the header: the OrderRow travels in the view's tag.
		OrderRow holder = view != null ? (OrderRow) view.getTag() : null;

		if (holder == null) {
			holder = new OrderRow(activity, parent);
			holder.setViewportSize(itemWidth, itemHeight);
			view = holder.views.rootView;
		}

		holder.setHidden(showDetails);
		holder.setRowData(col, row, model);
		holder.layoutColumns(itemWidth, itemHeight);
		holder.scrollTo(scrollX);
		Language language = layoutUnits.language;
		holder.fillCells();
		holder.applyTextColors(layoutUnits.theme);
		// A row index outside the key list gives a null order, so the row is bound with neither
		// order nor quote.
		Order order = row > -1 && row < orderKeys.size() ? styles.getOrder((String) orderKeys.get(row), false) : null;
		StockQuote quote = null;

		if (order != null) {
			String stockCode = order.stockCode;
			Exchange2 market = order.market;

			if (!android.support.v4.media.SharedHelpers.isEmpty(stockCode)) {
				// The code is normalized with the order's market before the quote lookup; an empty
				// code at either step leaves quote null.
				stockCode = AppUtils.normalizeSymbol(stockCode, market, 2);

				if (!android.support.v4.media.SharedHelpers.isEmpty(stockCode)) {
					quote = dimens.getStock(stockCode, false);
				}
			}
		}

		// Passing true re-registers the row on this order and quote and refills all its cells.
		holder.setData(order, quote, true);
		return view;
	}

	@Override
	public void bindData(Object data) {
		// Only OrderRow data is unbound, dropping its registrations without redrawing.
		if (data instanceof OrderRow) {
			((OrderRow) data).setData(null, null, false);
		}
	}
}
