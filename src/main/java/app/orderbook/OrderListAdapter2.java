/*
 * Table adapter for a list of orders with one section: position 0 is a header row and each later
 * position an order row. refreshOrders swaps in the orders and a list of StockQuote entries
 * together on the UI thread. createRowView binds each order to an OrderPanel, attaching the quote
 * whose code matches the order's normalised symbol. It also sets the row's check state from
 * selectedOrderIds. hidePinSetting, fixed at construction from region and device type, hides part
 * of both the header and the rows.
 */
package app.orderbook;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.account.Order;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.model4.Region;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;

public class OrderListAdapter2 extends BaseTableAdapter {

	/**
	 * Order objects in row order, replaced only inside refreshOrders.
	 */
	public final ArrayList orders = new ArrayList();
	/**
	 * Holds StockQuote entries that createRowView casts and matches by code.
	 */
	public final ArrayList accounts = new ArrayList();
	/**
	 * Order keys as strings, read under this list's monitor.
	 */
	public final ArrayList selectedOrderIds = new ArrayList();
	public boolean hidePinSetting = true;

	public OrderListAdapter2(Activity activity, ListView table) {
		super(activity, table);
		// False only for region VN on device type 3; any other region or device type hides the
		// setting.
		hidePinSetting = (layoutUnits.region != Region.VN
			|| layoutUnits.deviceType != 3);
	}

	@Override
	public View createSectionHeader(ViewGroup root, View convertView, int position) {
		// A recycled header reuses its TableRowHolder from the view tag. Model, layout, scroll,
		// texts, style and sort state are re-applied every time, so recycled views show the
		// current sort.
		TableRowHolder view = convertView != null ?
			(TableRowHolder)convertView.getTag() : null;
		if (view == null) {
			view = new TableRowHolder(activity, root);
			view.setViewport(itemWidth, itemHeight);
			convertView = view.rowViews.rootView;
		}
		view.setHeaderHidden(hidePinSetting);
		view.setModel(position, model);
		view.layoutColumns(itemWidth, itemHeight);
		view.scrollToPosition(scrollX);
		view.refreshCellTexts();
		view.refreshHeaderStyle();
		view.setSortState(sortColumn, sortOrder);
		return convertView;
	}

	@Override
	public View createRowView(ViewGroup root, View convertView, int section, int position) {
		// As with the header, a recycled row keeps its OrderPanel and has all of its state
		// re-applied.
		OrderPanel row = convertView != null ? (OrderPanel)convertView.getTag() : null;
		if (row == null) {
			row = new OrderPanel(activity, root);
			row.setViewportSize(itemWidth, itemHeight);
			convertView = row.views.rootView;
		}
		row.setHidden(hidePinSetting);
		row.setRowData(section, position, model);
		row.layoutColumns(itemWidth, itemHeight);
		row.scrollTo(scrollX);
		row.fillCells();
		row.applyTextColors(layoutUnits.theme);
		final Order order = (position > -1 && position < orders.size()) ?
			(Order)orders.get(position) : null;
		final String stockCode = order.stockCode;
		final Exchange2 exchange = order.market;
		StockQuote info = null;
		/* Check if stockCode is availabe in local accounts list */
		if (!SharedHelpers.isEmpty(stockCode)) {
			// The first non-null quote whose code matches the normalised symbol wins; with none,
			// the row gets a null quote.
			final String symbol = AppUtils.normalizeSymbol(stockCode, exchange, 2);
			for (Object obj : accounts) {
				final StockQuote entry2 = (StockQuote)obj;
				if (entry2 == null || !AppUtils.isSameStock(entry2.code, symbol)) {
					continue;
				}
				info = entry2;
				break;
			} /* END for (StockQuote entry: accounts) */
		} /* END if (SharedHelpers.isEmpty(stockCode) == false) */
		/* Associate order data to renderer, with looked up stock info if found */
		row.setData(order, info, true);
		/* Check if order is among the selected order ids */
		final String orderId = order.key;
		boolean selected = false;
		// An empty order key is never shown as selected.
		if (!SharedHelpers.isEmpty(orderId)) {
			synchronized (selectedOrderIds) {
				for (Object obj : selectedOrderIds) {
					final String orderId_ = (String)obj;
					if (orderId_.equals(orderId)) {
						selected = true;
						break;
					}
				} /* END for (String orderId_: selectedOrderIds) */
			} /* END synchronized (selectedOrderIds); */
		} /* END if (orderId != null) */
		// setChecked is posted only when the check state differs, avoiding redundant UI work.
		if (row.checked != selected) {
			final OrderPanel checkedRow = row;
			final boolean checkedState = selected;
			AppUtils.runOnUiThread(() -> checkedRow.setChecked(checkedState),
				row.activity);
		}
		return convertView;
	}

	@Override
	public void bindData(Object holder) {
		// Clears the panel's order and quote, passing false where createRowView passes true.
		if (holder instanceof OrderPanel) {
			((OrderPanel)holder).setData(null, null, false);
		}
	}

	@Override
	public int sectionCount() {
		return 1;
	}

	@Override
	public int sectionRowCount(int section) {
		return orders.size();
	}

	@Override
	public int getCount() {
		// One more than the order count, to make room for the header. For example, 3 orders give a
		// count of 4, and getItem(2) returns orders.get(1).
		return orders.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position > 0 ? orders.get(position - 1) : null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/**
	 * keys fills orders and ids fills accounts; a null argument leaves that list empty.
	 */
	public void refreshOrders(ArrayList keys, ArrayList ids) {
		AppUtils.runOnUiThread(() -> {
			// The orders and their quotes are swapped in together on the UI thread, then the
			// table redraws.
			orders.clear();
			if (keys != null) {
				orders.addAll(keys);
			}
			accounts.clear();
			if (ids != null) {
				accounts.addAll(ids);
			}
			notifyDataSetChanged();
		}, activity);
	}
}
