/*
 * Feeds a ListView one header row followed by one row per OrderExecution in rows. The header
 * reuses a TableRowHolder and each data row reuses a TradeRowHolder, both stored in the recycled
 * view's tag. Each call lays the columns out again at itemWidth by itemHeight, scrolls to scrollX,
 * and reapplies colours and sort state. bindData unregisters a row from its execution without
 * refreshing it.
 */
package app.order.view2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.OrderExecution;
import app.lang.Language;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;
import app.trade.settings.AppSettings;

public class TradeListAdapter extends BaseTableAdapter
{
	public static final int HEADER_TYPE = 0;
	public final ArrayList rows = new ArrayList();

	public TradeListAdapter(Activity activity,
	                 ListView itemList)
	{
		super(activity, itemList);
	}
	@Override
	public void bindData(Object record) {
		if (record instanceof TradeRowHolder) {
			((TradeRowHolder)record).setRecord(null, false);
		}
	}

	@Override
	public int sectionRowCount(int section){
		return this.rows.size();
	}

	@Override
	public int sectionCount(){
		return 1;
	}

	@Override
	public View createSectionHeader(ViewGroup parent, View convertView, int section)
	{
		TableRowHolder holder = null;
		// A holder is created only when convertView is null or has no tag, and the new holder's
		// root view is then returned in its place.
		if (null != convertView) {
			holder = (TableRowHolder)convertView.getTag();
		}
		if (null == holder) {
			holder = new TableRowHolder(this.activity, parent);
			holder.setViewport(this.itemWidth, itemHeight);
			holder.setHeaderHidden(true);
			convertView = holder.rowViews.rootView;
		}

		holder.setModel(section, this.model);
		holder.layoutColumns(this.itemWidth, itemHeight);
		holder.scrollToPosition(scrollX);

		Language lang = this.layoutUnits.language;
		holder.refreshCellTexts();

		ThemeColor theme = this.layoutUnits.theme;
		holder.refreshHeaderStyle();
		holder.setSortState(this.sortColumn, this.sortOrder);
		return convertView;
	}

	@Override
	public View createRowView(ViewGroup parent, View convertView, int section, int row) {
		TradeRowHolder holder = null;
		if (null != convertView) {
			holder = (TradeRowHolder)convertView.getTag();
		}
		if (null == holder) {
			holder = new TradeRowHolder(this.activity, parent);
			holder.setViewportSize(this.itemWidth, itemHeight);
			convertView = holder.views.rootView;
		}
		holder.setHidden(true);
		holder.setRowData(section, row, this.model);
		holder.layoutColumns(this.itemWidth, itemHeight);
		holder.scrollTo(scrollX);

		AppSettings settings = this.layoutUnits;
		Language lang = settings.language;
		holder.applyTextColors(settings.theme);

		OrderExecution rowData = null;
		synchronized(rows) {
			// The index is checked while rows is locked, so a row past the end gets a null record
			// instead of an exception.
			if (row>-1 && row<rows.size()) {
				rowData = (OrderExecution) (rows.get(row));
			}
		}
		holder.setRecord(rowData, true);
		return convertView;
	}
	/**
	 * Reads the list directly without the lock; the header's position 0 has no item, as in
	 * getCount.
	 */
	@Override public Object getItem(int position) { return (position==0) ? null : rows.get(position - 1); }
	/**
	 * The count is the rows plus one for the header, so an empty list still shows the header on
	 * its own.
	 */
	@Override public int getCount() { return rows.size() + 1; }
	@Override public int getViewTypeCount() { return 2; }
	@Override public int getItemViewType(int position)
	{
		// Separate header and row types make the ListView recycle each kind only into its own
		// kind, which keeps the tag casts in the create methods valid.
		return (position==0) ? HEADER_TYPE : 1;
	}
}
